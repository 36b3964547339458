/*
 * Serializable bean describing one trait entry: its code, title, type, unit, option values,
 * display and selection flags, numeric and string value bounds, and a remark. It only stores
 * values through getters and setters with no checks, so callers must keep bounds and flags
 * consistent themselves.
 */
package com.galderio.system.bean;

import java.io.Serializable;

public class CharacterItem implements Serializable {
	private String code; // 性状代码
	private String title; // 标题
	private int type; // 类型
	private String id; // 专题id
	private String unit; // 单位
	private String mode; //权重
	private boolean isDisplay; // 是否展示
	private boolean doSelect; // 是否展示选项值
	private String valueList; // 选项值
	private int sort;//这里的sort用来代表是否需要搜索字段
	/**
	 * Defaults to -1 here and in maxvalue, while the String bounds minDataValue and maxDataValue
	 * start null; the two pairs are set independently.
	 */
	private int minvalue = -1;
	private int maxvalue = -1;
	/**
	 * Held as a String defaulting to "0", not a boolean, so callers compare text.
	 */
	private String isdecimal="0";
	private String minDataValue; // 最小数据值
	private String maxDataValue; // 最大数据值
	private boolean isOnlyRead;
	/**
	 * The only flag defaulting to true; isDisplay, doSelect, isOnlyRead and isFixed start false.
	 */
	private boolean isMainInvestigate=true;
	private boolean isFixed =false;//是否为固定值
	/**
	 * Starts as "" so getRemark never returns null unless setRemark(null) is called.
	 */
	private String remark = "";//公共代码的备注
	
	
	public String getIsdecimal() {
		return isdecimal;
	}

	public void setIsdecimal(String isdecimal) {
		this.isdecimal = isdecimal;
	}

	public boolean isMainInvestigate() {
		return isMainInvestigate;
	}

	/**
	 * Accessor names drop the field's is prefix, as in isMainInvestigate and setMainInvestigate,
	 * which bean tools map to a property named mainInvestigate.
	 */
	public void setMainInvestigate(boolean isMainInvestigate) {
		this.isMainInvestigate = isMainInvestigate;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isOnlyRead() {
		return isOnlyRead;
	}
	public void setOnlyRead(boolean isOnlyRead) {
		this.isOnlyRead = isOnlyRead;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getMinvalue() {
		return minvalue;
	}
	public void setMinvalue(int minvalue) {
		this.minvalue = minvalue;
	}
	public int getMaxvalue() {
		return maxvalue;
	}
	public void setMaxvalue(int maxvalue) {
		this.maxvalue = maxvalue;
	}
	public String getValueList() {
		return valueList;
	}
	public void setValueList(String valueList) {
		this.valueList = valueList;
	}
	public boolean isDoSelect() {
		return doSelect;
	}
	public void setDoSelect(boolean doSelect) {
		this.doSelect = doSelect;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isDisplay() {
		return isDisplay;
	}
	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getMinDataValue() {
		return minDataValue;
	}
	public void setMinDataValue(String minDataValue) {
		this.minDataValue = minDataValue;
	}
	public String getMaxDataValue() {
		return maxDataValue;
	}
	public void setMaxDataValue(String maxDataValue) {
		this.maxDataValue = maxDataValue;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setFixed(boolean fixed) {
		isFixed = fixed;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
