/*
 * Holds fourteen String values for one record, sharing the hybrid, USID and resource fields seen
 * in PlanInfo and adding TYPE, LINE, QLINE, QQTY, QUARTERQTY, NEWNO and UNITNAME. It is marked
 * Serializable and every field is a String, which is itself serializable, so the whole state goes
 * into a Java object stream.
 */
package com.galderio.plugin_nursery.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or renaming a field changes it and copies serialized earlier then fail to load.
 */
public class ZzInfo implements Serializable {
    String HYBRID_CODE;
    String HYBRID_NAME;
    String HYBRID_TYPE_NAME;
    String RESOURCE_TYPE_NAME;
    /**
     * QLINE and LINE, and QQTY and QUARTERQTY, are separate fields with no link in code; setting
     * one never updates the other.
     */
    String QLINE;
    String QQTY;
    String USID;
    String NEWNO;
    String RESOURCE_CODE;
    String RESOURCE_NAME;
    String TYPE;
    String LINE;
    String QUARTERQTY;
    String UNITNAME;




    public String getHYBRID_CODE() {
        return HYBRID_CODE;
    }



    public void setHYBRID_CODE(String HYBRID_CODE){ this.HYBRID_CODE=HYBRID_CODE;}

    public String getHYBRID_NAME() {
        return HYBRID_NAME;
    }



    public void setHYBRID_NAME(String HYBRID_NAME){ this.HYBRID_NAME=HYBRID_NAME;}

    public String getHYBRID_TYPE_NAME() {
        return HYBRID_TYPE_NAME;
    }



    public void setHYBRID_TYPE_NAME(String HYBRID_TYPE_NAME){ this.HYBRID_TYPE_NAME=HYBRID_TYPE_NAME;}

    public String getRESOURCE_TYPE_NAME() {
        return RESOURCE_TYPE_NAME;
    }



    public void setRESOURCE_TYPE_NAME(String RESOURCE_TYPE_NAME){ this.RESOURCE_TYPE_NAME=RESOURCE_TYPE_NAME;}

    public String getQLINE() {
        return QLINE;
    }



    public void setQLINE(String QLINE){ this.QLINE=QLINE;}

    public String getQQTY() {
        return QQTY;
    }



    public void setQQTY(String QQTY){ this.QQTY=QQTY;}

    public String getUSID() {
        return USID;
    }



    public void setUSID(String USID){ this.USID=USID;}

    public String getNEWNO() {
        return NEWNO;
    }



    public void setNEWNO(String NEWNO){ this.NEWNO=NEWNO;}

    public String getRESOURCE_CODE() {
        return RESOURCE_CODE;
    }



    public void setRESOURCE_CODE(String RESOURCE_CODE){ this.RESOURCE_CODE=RESOURCE_CODE;}

    public String getRESOURCE_NAME() {
        return RESOURCE_NAME;
    }



    public void setRESOURCE_NAME(String RESOURCE_NAME){ this.RESOURCE_NAME=RESOURCE_NAME;}

    public String getTYPE() {
        return TYPE;
    }



    public void setTYPE(String TYPE){ this.TYPE=TYPE;}

    public String getLINE() {
        return LINE;
    }



    public void setLINE(String LINE){ this.LINE=LINE;}

    public String getQUARTERQTY() {
        return QUARTERQTY;
    }



    public void setQUARTERQTY(String QUARTERQTY){ this.QUARTERQTY=QUARTERQTY;}

    public String getUNITNAME() {
        return UNITNAME;
    }



    public void setUNITNAME(String UNITNAME){ this.UNITNAME=UNITNAME;}
}
