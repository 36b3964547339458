/*
 * Implementers receive the chosen type as an int through getType.
 */
package com.galderio.system.callback;

/**
 * 绘制列表类型选择
 */

public interface LineDirectionTypeListener {
    public abstract void getType(int type);
}
