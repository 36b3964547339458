/*
 * Receives each datagram payload from SocketBase.receive, trimmed to its length.
 */
package com.galderio.system.socket.udp;

public interface SocketCallback {
    int UDP_DATA = 1;

    void receive(byte[] data);
}
