package com.galderio.system.bean;

/**
 * A downloadable survey table: its GUID and NAME from dataDownLoadList, the last local update
 * time, and whether it is checked in the table list.
 */
public class TableInfo {
    private String GUID = "";
    private String NAME = "";
    private String updateTime;
    public boolean isSelect;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
