/*
 * Holds an inbound plan header as string fields, plus the list of GrndataInfo detail rows under
 * it. The class is Serializable but not Parcelable, so it moves between components through Java
 * serialization, which carries the list and every field of each GrndataInfo in it.
 */
package com.galderio.plugin_stock.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 入库计划数据
 */
public class InboundPlan implements Serializable {

    String GUID;//GUID	String	入库主子表GUID
    String COMPANY_GUID;//GUID	String	单位ID
    String MODE;//	String	模式(饲料/种子)
    String NO;//	String	入库单号
    String NAME;//	String	入库单名称
    String STATUSNAME;//	String	状态名称
    String YEARNAME;//	String	年度名称
    String SEASONNAME;//	String	季节名称
    String AREANAME;//	String	区域名称
    String COMPANYNAME;//	String	公司名称
    String USERNAME;//	String	创建人名称
    /**
     * Creation and update times are plain strings, stored as received with no parsing or format
     * check.
     */
    String CDATE;//	String	创建时间
    String UDATE;//	String	更新时间

    public String getCOMPANY_GUID() {
        return COMPANY_GUID;
    }

    public void setCOMPANY_GUID(String COMPANY_GUID) {
        this.COMPANY_GUID = COMPANY_GUID;
    }

    public String getMODE() {
        return MODE;
    }

    public void setMODE(String MODE) {
        this.MODE = MODE;
    }

    public String getYEARNAME() {
        return YEARNAME;
    }

    public void setYEARNAME(String YEARNAME) {
        this.YEARNAME = YEARNAME;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getNO() {
        return NO;
    }

    public void setNO(String NO) {
        this.NO = NO;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSTATUSNAME() {
        return STATUSNAME;
    }

    public void setSTATUSNAME(String STATUSNAME) {
        this.STATUSNAME = STATUSNAME;
    }

    public String getSEASONNAME() {
        return SEASONNAME;
    }

    public void setSEASONNAME(String SEASONNAME) {
        this.SEASONNAME = SEASONNAME;
    }

    public String getAREANAME() {
        return AREANAME;
    }

    public void setAREANAME(String AREANAME) {
        this.AREANAME = AREANAME;
    }

    public String getCOMPANYNAME() {
        return COMPANYNAME;
    }

    public void setCOMPANYNAME(String COMPANYNAME) {
        this.COMPANYNAME = COMPANYNAME;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getCDATE() {
        return CDATE;
    }

    public void setCDATE(String CDATE) {
        this.CDATE = CDATE;
    }

    public String getUDATE() {
        return UDATE;
    }

    public void setUDATE(String UDATE) {
        this.UDATE = UDATE;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes to it change this plan.
     */
    public ArrayList<GrndataInfo> getGrndataInfoList() {
        return grndataInfoList;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default, and
     * getGrndataInfoList then returns null.
     */
    public void setGrndataInfoList(ArrayList<GrndataInfo> grndataInfoList) {
        this.grndataInfoList = grndataInfoList;
    }

    /**
     * Starts as an empty list, so a new plan has zero detail rows, and the getter returns non-null
     * until the setter is given null.
     */
    ArrayList<GrndataInfo> grndataInfoList = new ArrayList<>();
}
