package com.weltedex.common.tool.sshtool;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSH sessions and commands over JSch.
 */
public class SSH2Utils {

    private static final Logger log = LoggerFactory.getLogger(SSH2Utils.class);

    private static final SSH2Utils INSTANCE = new SSH2Utils();

    public static SSH2Utils getInstance() {
        return INSTANCE;
    }

    /** A connected session with password login. */
    public Session getJSchSession(String ip, int port, String user, String pwd) throws JSchException {
        Session session = new JSch().getSession(user, ip, port);
        session.setPassword(pwd);
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(30000);
        return session;
    }

    /** Runs a shell command; true when it exits with status 0. */
    public boolean actionShell(Session session, String cmd) throws Exception {
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        try {
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            channel.setCommand(cmd);
            channel.setErrStream(err);
            channel.setOutputStream(new ByteArrayOutputStream());
            channel.connect(30000);
            while (!channel.isClosed()) {
                Thread.sleep(50);
            }
            if (channel.getExitStatus() != 0) {
                log.error("command failed: " + cmd + " " + err);
            }
            return channel.getExitStatus() == 0;
        } finally {
            channel.disconnect();
        }
    }
}
