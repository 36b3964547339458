/*
 * Implementers receive the selected list entry as a String via getData.
 */
package com.galderio.system.callback;

/**
 * 监听列表选择结果
 */

public interface ListSelectFragmentListener {
    public abstract void getData(String str);
}
