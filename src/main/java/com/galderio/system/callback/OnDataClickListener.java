/*
 * Implementers get the clicked value as a String through select.
 */
package com.galderio.system.callback;

/**
 * 点击后进行字符串值的获取
 */

public interface OnDataClickListener {
    public abstract void select(String str);
}
