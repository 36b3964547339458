/*
 * Implementers receive the chosen date as one String through getData.
 */
package com.galderio.system.callback;

/**
 * 监听日期选择
 */

public interface DateSelectFragmentListener {
    public abstract void getData(String date);

}
