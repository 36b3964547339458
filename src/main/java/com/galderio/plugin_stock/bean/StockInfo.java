/*
 * A serializable holder whose id, number and name can only be set, while info can be both set and
 * read back; it has no other state or behaviour.
 */
package com.galderio.plugin_stock.bean;

import java.io.Serializable;

/**
 * One stock row; info holds the row's JSON text.
 */
public class StockInfo implements Serializable {
    String id;
    String number;
    String name;
    String info;

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
