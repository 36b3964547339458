/*
 * Holds one detail row that OutboundPlan keeps in its list, as string fields with getters and
 * setters, and lets the row travel by Java serialization or as a Parcelable. Java serialization
 * carries every field. The Parcel path carries only the thirteen fields from DEALWAY to FromType,
 * which writeToParcel writes and the Parcel constructor reads in the same fixed order. Unlike
 * GrndataInfo, its Parcel format has BINLOC between WHBOX and FromType, and it has no original
 * quantity, original unit or rate.
 */
package com.galderio.plugin_stock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 出库计划数据
 */
public class InvoicedataInfo implements Serializable, Parcelable {
    /**
     * None of these nine fields is part of the Parcel format, so after a Parcel round trip through
     * CREATOR they are null; Java serialization keeps them. Being package-private, all fields are
     * reachable directly from this package.
     */
    String INV_ID;//GUID	String	主子表GUID
    String RESOURCE_ID;//GUID	String	资源GUID
    String COMPANY_GUID;//GUID	String	公司ID（单位ID）
    String MODE;//	String	模式（饲料/种子）
    String RESOURCE_TYPE;//GUID	String	资源类型ID
    String RESOURCE_TYPE_NAME;//GUID	String	资源类型Code
    String UNIT_ID;//GUID	String	单位ID
    String WHITEM_NAME;//	String	仓库项名称
    String WHITEM_ID;//GUID	String	仓库项ID

    /**
     * Declaration order from here down matches the Parcel order; keep the fields, writeToParcel
     * and the Parcel constructor in step when adding or moving one.
     */
    String DEALWAY;//	String	处理方式(开放，冻结)
    String GUID;//GUID	String	主子表GUID
    String RESOURCE_CODE;//	String	资源主数据的CODE
    String RESOURCE_NAME;//	String	资源主数据的NAME
    String USID;//	String	单位ID
    String SEEDTYPE;//	String	种子类型id (仅关联种子模块时有此字段值)
    /**
     * Quantity is kept as a string; callers must parse it, and it is not validated here.
     */
    String QTY;//	 	 	数量
    String UNIT;//	String	单位
    String STATUSID;//	String	状态ID
    String STATUSNAME;//	String	状态名称
    String WHBOX;//	String	WH箱号
    String BINLOC;//	String	BIN箱号
    String FromType;//	String	手机端标识新增还是修改（为手机端空间分配）


    public String getRESOURCE_NAME() {
        return RESOURCE_NAME;
    }

    public void setRESOURCE_NAME(String RESOURCE_NAME) {
        this.RESOURCE_NAME = RESOURCE_NAME;
    }

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public void setRESOURCE_ID(String RESOURCE_ID) {
        this.RESOURCE_ID = RESOURCE_ID;
    }

    public String getINV_ID() {
        return INV_ID;
    }

    public void setINV_ID(String INV_ID) {
        this.INV_ID = INV_ID;
    }

    public String getRESOURCE_CODE() {
        return RESOURCE_CODE;
    }

    public void setRESOURCE_CODE(String RESOURCE_CODE) {
        this.RESOURCE_CODE = RESOURCE_CODE;
    }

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

    public String getRESOURCE_TYPE() {
        return RESOURCE_TYPE;
    }

    public void setRESOURCE_TYPE(String RESOURCE_TYPE) {
        this.RESOURCE_TYPE = RESOURCE_TYPE;
    }

    public String getRESOURCE_TYPE_NAME() {
        return RESOURCE_TYPE_NAME;
    }

    public void setRESOURCE_TYPE_NAME(String RESOURCE_TYPE_NAME) {
        this.RESOURCE_TYPE_NAME = RESOURCE_TYPE_NAME;
    }

    public String getUNIT_ID() {
        return UNIT_ID;
    }

    public void setUNIT_ID(String UNIT_ID) {
        this.UNIT_ID = UNIT_ID;
    }

    public String getWHITEM_ID() {
        return WHITEM_ID;
    }

    public void setWHITEM_ID(String WHITEM_ID) {
        this.WHITEM_ID = WHITEM_ID;
    }

    public String getWHITEM_NAME() {
        return WHITEM_NAME;
    }

    public void setWHITEM_NAME(String WHITEM_NAME) {
        this.WHITEM_NAME = WHITEM_NAME;
    }

    /**
     * Leaves all fields null until the setters fill them.
     */
    public InvoicedataInfo() {
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * Parcel to the Parcel constructor, and newArray returns an array of the given size with null
     * entries.
     */
    public static final Creator<InvoicedataInfo> CREATOR = new Creator<InvoicedataInfo>() {
        public InvoicedataInfo createFromParcel(Parcel in) {
            return new InvoicedataInfo(in);
        }

        public InvoicedataInfo[] newArray(int size) {
            return new InvoicedataInfo[size];
        }
    };

    /**
     * Reads thirteen strings in writeToParcel's order; a Parcel records no field names, so a read
     * out of order would put every later value in the wrong field. A null that was written comes
     * back as null.
     */
    public InvoicedataInfo(Parcel in) {
        DEALWAY = in.readString();
        GUID = in.readString();
        RESOURCE_CODE = in.readString();
        RESOURCE_NAME = in.readString();
        USID = in.readString();
        SEEDTYPE = in.readString();
        QTY = in.readString();
        UNIT = in.readString();
        STATUSID = in.readString();
        STATUSNAME = in.readString();
        WHBOX = in.readString();
        BINLOC = in.readString();
        FromType = in.readString();
    }

    public String getDEALWAY() {
        return DEALWAY;
    }

    public void setDEALWAY(String DEALWAY) {
        this.DEALWAY = DEALWAY;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getUSID() {
        return USID;
    }

    public void setUSID(String USID) {
        this.USID = USID;
    }

    public String getSEEDTYPE() {
        return SEEDTYPE;
    }

    public void setSEEDTYPE(String SEEDTYPE) {
        this.SEEDTYPE = SEEDTYPE;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getSTATUSID() {
        return STATUSID;
    }

    public void setSTATUSID(String STATUSID) {
        this.STATUSID = STATUSID;
    }

    public String getSTATUSNAME() {
        return STATUSNAME;
    }

    public void setSTATUSNAME(String STATUSNAME) {
        this.STATUSNAME = STATUSNAME;
    }

    public String getWHBOX() {
        return WHBOX;
    }

    public void setWHBOX(String WHBOX) {
        this.WHBOX = WHBOX;
    }

    public String getFromType() {
        return FromType;
    }

    /**
     * The lower-case parameter lets the bare name FromType refer to the field.
     */
    public void setFromType(String fromType) {
        FromType = fromType;
    }

    public String getBINLOC() {
        return BINLOC;
    }

    public void setBINLOC(String BINLOC) {
        this.BINLOC = BINLOC;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes DEALWAY first and FromType last and ignores flags; any field added here must be read
     * at the same position in the Parcel constructor, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DEALWAY);
        dest.writeString(GUID);
        dest.writeString(RESOURCE_CODE);
        dest.writeString(RESOURCE_NAME);
        dest.writeString(USID);
        dest.writeString(SEEDTYPE);
        dest.writeString(QTY);
        dest.writeString(UNIT);
        dest.writeString(STATUSID);
        dest.writeString(STATUSNAME);
        dest.writeString(WHBOX);
        dest.writeString(BINLOC);
        dest.writeString(FromType);
    }
}
