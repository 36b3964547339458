/*
 * Holds one detail row that InboundPlan keeps in its list, as plain string fields with getters and
 * setters, and lets the row travel between Android components by Java serialization or as a
 * Parcelable. Java serialization carries every non-transient field. The Parcel path carries only
 * the group starting at DEALWAY: writeToParcel writes that group and the Parcel constructor reads
 * it back in the same fixed order. CREATOR is the entry the platform uses to rebuild single
 * instances and arrays from a Parcel.
 */
package com.galderio.plugin_stock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GrndataInfo implements Serializable, Parcelable {

    /**
     * These nine fields sit outside the Parcel format: writeToParcel never writes them and the
     * Parcel constructor never reads them, so an instance rebuilt from a Parcel has them null,
     * while Java serialization still carries them. All fields are package-private, so classes in
     * this package can reach them without the getters.
     */
    String GRN_ID;//GUID	String	主子表GUID
    String RESOURCE_ID;//GUID	String	资源GUID
    String COMPANY_GUID;//GUID	String	公司ID（单位ID）
    String MODE; //	String	模式（饲料/种子）
    String RESOURCE_TYPE;//GUID	String	资源类型ID
    String RESOURCE_TYPE_NAME;//GUID	String	资源类型Code
    String UNIT_ID; //GUID	String	单位ID
    String WHITEM_NAME; //	String	仓库项名称
    String WHITEM_ID; //GUID	String	仓库项ID

    /**
     * From here down to FromType, the declaration order matches the Parcel order used by
     * writeToParcel and the Parcel constructor; keep all three in step when adding or moving a
     * field.
     */
    String DEALWAY; //	String	处理方式(加入仓库)
    String GUID;//GUID	String	主子表GUID
    String RESOURCE_CODE;//	String	资源主数据的CODE(种子，果园 批号)
    String RESOURCE_NAME;//	String	资源主数据的Name(种子，果园 名称)
    String USID;//	String	单位ID
    String SEEDTYPE;//	String	种子类型id (仅关联种子模块时有此字段值)
    /**
     * Quantities and the rate are kept as strings, so any arithmetic needs parsing by the caller,
     * and the values are not validated here.
     */
    String ORIQTY;//	 	 	原始数量
    String ORIUNIT;//	String	原始单位
    String RATE;//	String	系数
    String QTY;//	String	数量
    String UNIT;//	String	单位(filter服务取到的单位名称)
    String STATUSID;//	String	状态ID
    String STATUSNAME;//	String	状态名称
    String WHBOX;//	String	项目箱号（为手机端存储仓库箱号服务）
    String FromType;//	String	手机端标识新增还是修改（为手机端空间分配）

    /**
     * Leaves every field null until the setters fill it.
     */
    public GrndataInfo() {
    }

    /**
     * Android finds this public static field by name to rebuild GrndataInfo from a Parcel;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of the given size with null entries.
     */
    public static final Creator<GrndataInfo> CREATOR = new Creator<GrndataInfo>() {
        public GrndataInfo createFromParcel(Parcel in) {
            return new GrndataInfo(in);
        }

        public GrndataInfo[] newArray(int size) {
            return new GrndataInfo[size];
        }
    };

    /**
     * Reads the fifteen Parcel strings in exactly the order writeToParcel wrote them; a Parcel
     * stores values without names, so reading one out of turn shifts every later value into the
     * wrong field. A null written by writeString comes back as null.
     */
    public GrndataInfo(Parcel in) {
        DEALWAY = in.readString();
        GUID = in.readString();
        RESOURCE_CODE = in.readString();
        RESOURCE_NAME = in.readString();
        USID = in.readString();
        SEEDTYPE = in.readString();
        ORIQTY = in.readString();
        ORIUNIT = in.readString();
        RATE = in.readString();
        QTY = in.readString();
        UNIT = in.readString();
        STATUSID = in.readString();
        STATUSNAME = in.readString();
        WHBOX = in.readString();
        FromType = in.readString();
    }

    public String getGRN_ID() {
        return GRN_ID;
    }

    public void setGRN_ID(String GRN_ID) {
        this.GRN_ID = GRN_ID;
    }

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public void setRESOURCE_ID(String RESOURCE_ID) {
        this.RESOURCE_ID = RESOURCE_ID;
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

    public String getWHITEM_NAME() {
        return WHITEM_NAME;
    }

    public void setWHITEM_NAME(String WHITEM_NAME) {
        this.WHITEM_NAME = WHITEM_NAME;
    }

    public String getWHITEM_ID() {
        return WHITEM_ID;
    }

    public void setWHITEM_ID(String WHITEM_ID) {
        this.WHITEM_ID = WHITEM_ID;
    }

    /**
     * Static accessor that returns the same shared CREATOR instance.
     */
    public static Creator<GrndataInfo> getCREATOR() {
        return CREATOR;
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

    public String getRESOURCE_CODE() {
        return RESOURCE_CODE;
    }

    public void setRESOURCE_CODE(String RESOURCE_CODE) {
        this.RESOURCE_CODE = RESOURCE_CODE;
    }

    public String getRESOURCE_NAME() {
        return RESOURCE_NAME;
    }

    public void setRESOURCE_NAME(String RESOURCE_NAME) {
        this.RESOURCE_NAME = RESOURCE_NAME;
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

    public String getORIQTY() {
        return ORIQTY;
    }

    public void setORIQTY(String ORIQTY) {
        this.ORIQTY = ORIQTY;
    }

    public String getORIUNIT() {
        return ORIUNIT;
    }

    public void setORIUNIT(String ORIUNIT) {
        this.ORIUNIT = ORIUNIT;
    }

    public String getRATE() {
        return RATE;
    }

    public void setRATE(String RATE) {
        this.RATE = RATE;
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
     * The parameter is lower-case, so the bare assignment targets the field FromType.
     */
    public void setFromType(String fromType) {
        FromType = fromType;
    }

    /**
     * Writes fifteen strings, DEALWAY first and FromType last, and ignores flags; any change here
     * must be mirrored at the same position in the Parcel constructor, or instances read back will
     * have shifted values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DEALWAY);
        dest.writeString(GUID);
        dest.writeString(RESOURCE_CODE);
        dest.writeString(RESOURCE_NAME);
        dest.writeString(USID);
        dest.writeString(SEEDTYPE);
        dest.writeString(ORIQTY);
        dest.writeString(ORIUNIT);
        dest.writeString(RATE);
        dest.writeString(QTY);
        dest.writeString(UNIT);
        dest.writeString(STATUSID);
        dest.writeString(STATUSNAME);
        dest.writeString(WHBOX);
        dest.writeString(FromType);
    }

    /**
     * Returns 0 because the Parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
