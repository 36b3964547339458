/*
 * Holds a video file name with a set id and set name; only the set name can be read back, while
 * the other two are write-only.
 */
package com.galderio.plugin_common.bean;

/**
 * 视频与形状集的对应
 */
public class VideoSet {
    private String videoName;
    private String setID;
    private String setName;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setSetID(String setID) {
        this.setID = setID;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }
}
