package com.weltedex.platform.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A plain TCP session for four-letter-word commands (ZooKeeper's mntr and the like): the server answers and
 * closes, so the reply is read to its end.
 */
public class TelnetTools {

    private Socket socket;

    public void login(String ip, int port) throws Exception {
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), 10000);
        socket.setSoTimeout(10000);
    }

    public String sendCommand(String cmd) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write(cmd.getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            reply.write(buf, 0, n);
        }
        return reply.toString("UTF-8");
    }

    public void distinct() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }
}
