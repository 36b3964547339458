/*
 * Mutable bean of string fields, shared unchanged by HyInfo and ResInfo. The fields are
 * package-private, so code in this package can read them directly. Code, name, strain, group type
 * and generation have getters, while the ids, seed type and checked flag only have setters.
 */
package com.galderio.plugin_nursery.bean;

/**
 * One material row of dtResInfo or dtHyInfo.
 */
public class DataInfo {
    /**
     * Id and display-name pairs: seedTypeId with seedType, groupTypeId with groupType, and
     * generationId with generation.
     */
    String seedTypeId;
    String seedType;
    String code;
    String name;
    String strain;
    String groupTypeId;
    String groupType;
    String generationId;
    String generation;
    /**
     * Kept as text rather than as a boolean.
     */
    String checked;
    String id;

    public void setSeedTypeId(String seedTypeId) {
        this.seedTypeId = seedTypeId;
    }

    public void setSeedType(String seedType) {
        this.seedType = seedType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrain() {
        return strain;
    }

    public void setStrain(String strain) {
        this.strain = strain;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGenerationId(String generationId) {
        this.generationId = generationId;
    }

    public String getGeneration() {
        return generation;
    }

    public void setGeneration(String generation) {
        this.generation = generation;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }
}
