/*
 * Single-method callback that passes the new color as an int.
 */
package com.galderio.system.callback;

/*
 * 颜色改变监听对象
 * */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
