/*
 * Overloaded select takes a group position, optionally plus a child position; flush takes nothing.
 */
package com.galderio.system.callback;

/**
 * 从测量当前数据的弹窗中接收到当前已经涂写完成需要刷新界面的请求时调用的
 */

public interface OnDataListViewFlushListener {

    public abstract void select(int groupPosition);

    public abstract void select(int groupPosition, int childPosition);

    public abstract void flush();

}
