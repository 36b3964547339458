package com.galderio.system.bean;

/**
 * A filter operator. id: 1 =, 2 !=, 3 >, 4 >=, 5 <, 6 <=, 7 contains, 8 not contains,
 * 9 ends with, 10 starts with, 11 starts or ends with, 12 not ends with, 13 empty, 14 not empty.
 * type: 1 generic, 2 numeric, 5 takes no value.
 */
public class Comparison {
    private int id;
    private String title;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
