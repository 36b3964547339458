/*
 * Implementers receive the entered text as a String through getData.
 */
package com.galderio.system.callback;

/**
 * 监听文本内容输入结果
 */

public interface StringContentInputFragmentListener {
    public abstract void getData(String str);
}
