/*
 * Holds an image file name together with a set id and set name; the image name can be set but has
 * no getter here.
 */
package com.galderio.plugin_common.bean;

/**
 * 图片与形状集的对应
 */
public class ImageSet {
    private String imgName;
    private String setID;
    private String setName;

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getSetID() {
        return setID;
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
