/*
 * Exercises the UDP link SocketConnect against a local peer socket. The link runs on its own
 * thread, sends the bytes queued by send, and hands incoming datagrams to its callback. The first
 * test closes the link's inner socket through reflection and expects run() to build a new socket
 * on a new port and keep exchanging data. The second test expects a link to send only what was
 * queued on itself. Both tests end with disconnect, which lets the run thread finish.
 */
package com.galderio.system.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.galderio.system.socket.udp.SocketBase;
import com.galderio.system.socket.udp.SocketCallback;
import com.galderio.system.socket.udp.SocketConnect;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UdpLinkTest {
    /**
     * One receive buffer is shared across calls: each receive() overwrites it and records the
     * sender's address, and the replies are sent back to that address.
     */
    private final DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);

    @Test(timeout = 30000)
    public void exchangesDatagramsAndReconnectsAfterAFailure() throws Exception {
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        peer.setSoTimeout(10000);
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        SocketConnect link = new SocketConnect(new SocketCallback() {
            public void receive(byte[] data) {
                received.add(new String(data, StandardCharsets.UTF_8));
            }
        });
        link.setRemoteAddress("127.0.0.1", peer.getLocalPort());
        Thread thread = new Thread(link);
        thread.start();

        link.send("ping".getBytes(StandardCharsets.UTF_8));
        assertEquals("ping", receive(peer));
        // The port is the link's local port, kept so it can be compared after the link reconnects.
        int firstPort = packet.getPort();
        peer.send(new DatagramPacket("pong".getBytes(StandardCharsets.UTF_8), 4, packet.getSocketAddress()));
        assertEquals("pong", received.poll(10, TimeUnit.SECONDS));

        // The network drops the link's socket: run() builds a new one and goes on.
        Object broken = field(SocketConnect.class, "mSocket").get(link);
        ((DatagramSocket) field(SocketBase.class, "mSocket").get(broken)).close();
        // The loop waits until the field holds a non-null object other than the broken one,
        // because the field may be null in between.
        for (Object now = broken; now == broken || now == null; now = field(SocketConnect.class, "mSocket").get(link)) {
            Thread.sleep(10);
        }
        link.send("again".getBytes(StandardCharsets.UTF_8));
        assertEquals("again", receive(peer));
        // The new socket is bound to a different local port, which shows that run() really
        // replaced it.
        assertNotEquals(firstPort, packet.getPort());
        peer.send(new DatagramPacket("back".getBytes(StandardCharsets.UTF_8), 4, packet.getSocketAddress()));
        assertEquals("back", received.poll(10, TimeUnit.SECONDS));

        link.disconnect();
        thread.join(10000);
        assertFalse(thread.isAlive());
        peer.close();
    }

    @Test(timeout = 30000)
    public void sendsOnlyTheDataQueuedOnItself() throws Exception {
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        peer.setSoTimeout(10000);
        // Data queued on a second instance that never runs must not reach the peer, so the first
        // datagram the peer reads has to be "mine".
        new SocketConnect(null).send("other".getBytes(StandardCharsets.UTF_8));
        SocketConnect link = new SocketConnect(null);
        link.setRemoteAddress("127.0.0.1", peer.getLocalPort());
        Thread thread = new Thread(link);
        thread.start();

        link.send("mine".getBytes(StandardCharsets.UTF_8));
        assertEquals("mine", receive(peer));

        link.disconnect();
        thread.join(10000);
        peer.close();
    }

    /**
     * Blocks up to the peer's 10-second timeout and decodes only the packet's length, not the
     * whole 1024-byte buffer.
     */
    private String receive(DatagramSocket peer) throws Exception {
        peer.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
