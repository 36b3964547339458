/*
 * Wraps one DatagramSocket on a free local port: send() writes a payload to the address set by
 * setSendAddress, receive() blocks for one datagram and hands a trimmed copy to the callback, and
 * close() releases the socket so that a receive blocked in another thread ends with an exception.
 */
package com.galderio.system.socket.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class SocketBase {

    private DatagramSocket mSocket;
    private DatagramPacket receivePacket;
    private SocketCallback callback;
    private SocketAddress sendAddress;

    /**
     * Size of the receive buffer and also the send limit, so send accepts at most 1023 bytes.
     */
    private int dataLength = 1024;

    public SocketBase(SocketCallback callback) throws SocketException {
        this.receivePacket = new DatagramPacket(new byte[dataLength], dataLength);
        this.mSocket = new DatagramSocket();
        this.callback = callback;
    }

    public void receive() throws IOException {
        mSocket.receive(receivePacket);

        if (callback != null){
            // The packet buffer is shared by every receive, so only getLength() bytes go into a
            // new array the callback can keep; a 10-byte datagram yields 10 bytes.
            byte[] data = new byte[receivePacket.getLength()];
            System.arraycopy(receivePacket.getData(),0,data,0,data.length);
            callback.receive(data);
        }
    }

    public void setSendAddress(String host,int port){
        sendAddress = new InetSocketAddress(host,port);
    }

    public void send(byte[] data) throws IOException {

        if (data.length >= dataLength){
            throw new IOException("发送数据包大于限定长度");
        }

        DatagramPacket packet = new DatagramPacket(data,data.length,sendAddress);

        mSocket.send(packet);
    }

    public synchronized void close(){
        if (mSocket != null){

            if (!mSocket.isClosed()){
                mSocket.close();
            }

            if (mSocket.isConnected()){
                mSocket.disconnect();
            }

        }

        mSocket = null;
    }

}
