/*
 * Keeps a UDP link running on the thread that calls run(). Each cycle creates a SocketBase,
 * retrying every 6 seconds if that fails, and starts a second thread that drains the datas queue
 * through SendRunnable. It then blocks in receive until receive throws, stops and joins the
 * sender, closes the socket, and repeats while isConnect is true. setRemoteAddress must be called
 * before run(). send() can be called from any thread, and disconnect() ends the loop by closing
 * the socket under the blocked receive.
 */
package com.galderio.system.socket.udp;

import java.io.IOException;
import java.net.SocketException;
import java.util.Vector;

public class SocketConnect implements Runnable{
    private String host = null;
    private int port = -1;

    private boolean isConnect = false;
    private SocketBase mSocket;

    private boolean isReceive = false;
    private boolean isSend = false;

    private SendRunnable sendRunnable;
    private SocketCallback callback;

    /**
     * The queue belongs to this instance.
     */
    private final Vector<byte[]> datas = new Vector<byte[]>();

    public SocketConnect(SocketCallback callback){
        this.callback = callback;
        this.sendRunnable = new SendRunnable();
    }

    @Override
    public void run() {
        if (host == null || port == -1){
            throw new NullPointerException("new set address");
        }

        isConnect = true;
        while (isConnect){
            try {
                System.out.println("UDP正在连接");
                mSocket = new SocketBase(callback);
            } catch (SocketException e) {

                try {
                    Thread.sleep(6000);
                } catch (InterruptedException ex) {

                }
                continue;
            }
            mSocket.setSendAddress(host,port);

            isReceive = true;
            // The single SendRunnable is reused every cycle and stop() clears isSend, so the flag
            // must be set again before the new sender thread starts.
            isSend = true;

            System.out.println("UDP连接成功");

            Thread sendThread = new Thread(sendRunnable);
            sendThread.start();

            System.out.println("开始接受UDP消息");

            while (isReceive){
                try {
                    mSocket.receive();
                } catch (IOException e) {
                    break;
                }
            }

            // Stopping and joining the sender first means that thread has ended before mSocket is
            // closed and set to null.
            sendRunnable.stop();
            try {
                sendThread.join();
            } catch (InterruptedException e) {

            }

            mSocket.close();
            isReceive = false;
            mSocket = null;
        }

    }

    public void setRemoteAddress(String host,int port){
        this.host = host;
        this.port = port;
    }

    public void send(byte[] data){
        sendRunnable.send(data);
    }

    public void disconnect(){
        isConnect = false;
        isReceive = false;
        // Read once into a local, since run() may set mSocket to null at the same time.
        SocketBase socket = mSocket;
        if (socket != null){
            socket.close();
        }
        sendRunnable.stop();
    }

    private class SendRunnable implements Runnable{

        @Override
        public void run() {

            // The whole loop holds the SendRunnable monitor; wait() releases it so that send() and
            // stop() can enqueue or clear isSend and then notify.
            synchronized (SendRunnable.this){
                while (isSend){

                    if(datas.size() < 1){
                        try {

                            SendRunnable.this.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }

                    byte[] data = null;
                    // Packets go out oldest first; once isSend is false the rest are removed
                    // without sending, and a failed send drops that packet.
                    while (datas.size() > 0){
                        data = datas.remove(0);

                        if (isSend){
                            try {
                                mSocket.send(data);
                            } catch (IOException e) {

                            }
                        }
                        else {
                            notify();
                        }
                    }

                }
            }
        }

        public synchronized void stop(){
            isSend = false;
            notify();
        }

        public synchronized void send(byte[] data){
            datas.add(data);
            notify();
        }

    }

}
