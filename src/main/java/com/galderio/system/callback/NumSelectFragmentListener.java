/*
 * Implementers receive the selected number as a String, not numeric, via getData.
 */
package com.galderio.system.callback;

/**
 * 监听数值选择结果
 */

public interface NumSelectFragmentListener {
    public abstract void getData(String str);
}
