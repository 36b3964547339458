/*
 * Implementers supply two no-argument hooks: scrollToLast and scrollToNext.
 */
package com.galderio.system.callback;

/**
 * 用于滚动时的返回调用
 */

public interface ImageScrollManagerListener {
    public abstract void scrollToLast();
    public abstract void scrollToNext();
}
