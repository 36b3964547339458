package com.galderio.system.callback;

/**
 * 蓝牙连接状态的回调接口
 */
public interface BluetoothConnectionStateListener {
    /**
     * 开始请求蓝牙连接
     */
    public abstract void onConnecting();

}
