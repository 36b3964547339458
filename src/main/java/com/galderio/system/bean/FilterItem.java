/*
 * Holds one filter condition in three independent mutable fields: the characteristic tested, the
 * Comparison operator and the compared value as text. Nothing here checks that they are set or fit
 * together.
 */
package com.galderio.system.bean;

/**
 * One filter condition: the characteristic, the comparison and the compared value.
 */
public class FilterItem {
    private CharacterItem characterItem;
    private Comparison comparison;
    private String value;

    public CharacterItem getCharacterItem() {
        return characterItem;
    }

    public void setCharacterItem(CharacterItem characterItem) {
        this.characterItem = characterItem;
    }

    public Comparison getComparison() {
        return comparison;
    }

    public void setComparison(Comparison comparison) {
        this.comparison = comparison;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
