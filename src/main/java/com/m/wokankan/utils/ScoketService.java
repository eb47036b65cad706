/*
 * Opens a TCP connection on its own thread, sends a fixed UTF-8 greeting, and counts the
 * connection as logged in only when the first reply starts with "+LAND". After login it reads raw
 * chunks in a loop and passes each chunk longer than five characters to mssg. Failures of every
 * kind reach error, and both callbacks are posted to the main looper. A subclass supplies the two
 * callbacks and calls start(); it may call sendmsg once the streams exist, and close to end the
 * loop.
 */
package com.m.wokankan.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Socket 消息处理
 */
public abstract class ScoketService extends Thread {

    private Socket socket;
    private DataInputStream din;
    private DataOutputStream dout;
    private int len = 0;
    /**
     * This receive buffer is reused, so one read delivers at most 1024 bytes. A message may arrive
     * split over several chunks, or several messages may arrive joined in one.
     */
    private byte[] arr = new byte[1024];
    /**
     * Gates both read loops. close() clears it, which is how another thread stops the receive
     * loop.
     */
    public boolean islogin = false;
    private String ip;
    private int port;
    private String start = "";
    private String end = "";

    public ScoketService(String ip, int port) {
        this.ip = ip;
        this.port = port;

    }

    @Override
    public void run() {
        try {
            socket = new Socket(ip, port);

            // With a 10-second read timeout, a silent server makes read throw
            // SocketTimeoutException, which is an IOException, so the catch below reports the
            // failure and the thread ends.
            socket.setSoTimeout(10000);
            din = new DataInputStream(socket.getInputStream());
            dout = new DataOutputStream(socket.getOutputStream());

            if (!islogin) {
                dout.write("第一次登陆传输包确认身份".getBytes("UTF-8"));
                dout.flush();
                while (!islogin) {
                    StringBuffer buffer = new StringBuffer();
                    if ((len = din.read(arr)) != -1) {
                        String readString = new String(arr, 0, len);
                        buffer.append(readString);
                    }
                    // Each pass builds a fresh buffer from one read, so the login reply must
                    // arrive in a single chunk of at least five characters. A shorter reply, or
                    // end of stream, counts as a failed login.
                    if (buffer.length() >= 5) {
                        final String sLand = buffer.substring(0, 5);
                        if ("+LAND".equals(sLand)) {
                            islogin = true;
                        } else {
                            // run() normally executes on this worker thread, so the check passes
                            // and the callback is posted. Only a direct call to run() on the main
                            // thread would skip it.
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        error(sLand);
                                    }
                                });
                            }
                            break;
                        }
                    } else {
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    error("Socket连接登陆失败");
                                }
                            });
                        }
                        break;
                    }
                }
            }
            if (islogin) {
                while (islogin) {
                    final StringBuffer str = new StringBuffer();
                    if ((len = din.read(arr)) != -1) {
                        str.append(new String(arr, 0, len));
                    } else {
                        // At end of stream, close() clears islogin so the loop ends after this
                        // pass, and the empty buffer means nothing is forwarded.
                        close();
                    }
                    // Chunks of five characters or fewer are dropped and never reach mssg.
                    if (str.length() > 5) {
                        // 包头包尾比较结果未使用，消息总会转发
                        String head = str.substring(0, 5);
                        String end1 = str.substring(str.length() - 5, str.length() - 1);
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mssg(str.toString());
                                }
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Also reached when close() shuts the socket under a blocked read, so error is called
            // after a deliberate close as well.
            e.printStackTrace();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        error("Socket连接失败" + e.getMessage());
                    }
                });
            }
        }
    }

    abstract void mssg(String str);

    abstract void error(String str);


    /**
     * Needs run() to have created dout first. Before that, the write throws a
     * NullPointerException, which is caught and only printed, so the text is not sent.
     */
    public void sendmsg(String str) {
        try {
            dout.write(str.getBytes("UTF-8"));
            dout.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        islogin = false;
        try {
            dout.close();
            din.close();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
