/*
 * Runs ScoketService as a thread against a local ServerSocket that acts as the peer. It checks the
 * handshake bytes, the login, delivery of one message, and that closing the peer ends the thread.
 */
package com.m.wokankan.utils;

import static org.junit.Assert.*;

import com.m.wokankan.ServerTest;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoketServiceTest extends ServerTest {

    /** The handshake goes out as UTF-8, the login reply and each message count on an open connection, and a close ends the session. */
    @Test
    public void logsInAndDeliversEachMessageOnAnOpenConnection() throws Exception {
        List<String> got = new ArrayList<>();
        // Port 0 picks a free port, and the loopback address with a backlog of 1 keeps the single
        // peer connection local.
        try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // mssg and error are overridden to collect what the session reports. Error entries get
            // a prefix, so any error call shows up in the final list.
            ScoketService session = new ScoketService(listen.getInetAddress().getHostAddress(), listen.getLocalPort()) {
                @Override
                void mssg(String str) {
                    got.add(str);
                }

                @Override
                void error(String str) {
                    got.add("error " + str);
                }
            };
            session.start();
            Socket peer = listen.accept();
            // A five-second read timeout makes a missing handshake fail the test instead of
            // blocking it.
            peer.setSoTimeout(5000);
            byte[] hello = "第一次登陆传输包确认身份".getBytes(StandardCharsets.UTF_8);
            byte[] read = new byte[hello.length];
            new DataInputStream(peer.getInputStream()).readFully(read);
            assertArrayEquals(hello, read);
            peer.getOutputStream().write("+LAND".getBytes());
            // +LAND has to set islogin before the message is sent.
            waitFor(() -> session.islogin);
            peer.getOutputStream().write("+MSG 1 alarm".getBytes());
            waitFor(() -> got.size() == 1);
            peer.close();
            session.join(5000);
            assertFalse(session.isAlive());
            // Only the message is delivered; neither the login reply nor the close causes a mssg
            // or error call.
            assertEquals(Arrays.asList("+MSG 1 alarm"), got);
        }
    }
}
