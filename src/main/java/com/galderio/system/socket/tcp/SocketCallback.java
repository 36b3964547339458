/*
 * Callback for received socket bytes with their length, and for connect and disconnect events.
 */
package com.galderio.system.socket.tcp;

public interface SocketCallback {
    void receive(byte[] data, int lenth);

    void connected();

    void disconnect();
}
