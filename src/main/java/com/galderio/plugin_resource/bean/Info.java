/*
 * Serializable holder of five string values, each read and written through its own getter and
 * setter, with no logic or validation of its own.
 */
package com.galderio.plugin_resource.bean;

import java.io.Serializable;

public class Info implements Serializable {

    /**
     * The fields are package-private and start as null, since the empty constructor sets nothing.
     */
    String CODE;
    String NAME;
    String TYPE;
    String CON;
    String VALUE;

    public  Info() {

    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getCON() {
        return CON;
    }

    public void setCON(String CON) {
        this.CON = CON;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

}
