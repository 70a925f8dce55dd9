package com.weltedex.common.tool.sshtool;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.utils.DateUtil;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSH sessions, commands and SFTP file access over JSch. Listings give FileInfo rows whose
 * filePath and fileDir are the entry's full path; a FilenameFilter, when given, picks entries by
 * name (its directory argument is the remote directory).
 */
public class SSH2Utils {

    private static final Logger log = LoggerFactory.getLogger(SSH2Utils.class);

    private static final SSH2Utils INSTANCE = new SSH2Utils();

    public static SSH2Utils getInstance() {
        return INSTANCE;
    }

    /**
     * A connected session with password login, to a host whose key is in the known_hosts of the
     * user that runs the server.
     */
    public Session getJSchSession(String ip, int port, String user, String pwd) throws JSchException {
        JSch jsch = new JSch();
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
        Session session = jsch.getSession(user, ip, port);
        session.setPassword(pwd);
        session.setConfig("StrictHostKeyChecking", "yes");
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

    /** An open SFTP channel on the session. */
    public ChannelSftp getFtpConnect(Session session) throws JSchException {
        ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect(30000);
        return sftp;
    }

    /** True when a session and an SFTP channel can be opened with these credentials. */
    public boolean checkConn(String ip, int port, String user, String pwd) {
        Session session = null;
        try {
            session = getJSchSession(ip, port, user, pwd);
            ChannelSftp sftp = getFtpConnect(session);
            sftp.disconnect();
            return true;
        } catch (JSchException e) {
            log.error("ssh connection to " + ip + ":" + port + " failed: " + e.getMessage());
            return false;
        } finally {
            if (session != null) {
                session.disconnect();
            }
        }
    }

    /** The files and directories directly in dir. */
    public List<FileInfo> getFileAndDirList(ChannelSftp sftp, String dir, FilenameFilter filter) throws SftpException {
        return list(sftp, dir, filter, false, false);
    }

    /** The directories directly in dir. */
    public List<FileInfo> getFileDirList(ChannelSftp sftp, String dir, FilenameFilter filter) throws SftpException {
        return list(sftp, dir, filter, true, false);
    }

    /** Every file and directory under dir, at any depth, each directory before its contents. */
    public List<FileInfo> getFileAndDirAllForJustTake(ChannelSftp sftp, String dir, FilenameFilter filter)
            throws SftpException {
        return list(sftp, dir, filter, false, true);
    }

    public boolean isDirOrFileExist(String path, ChannelSftp sftp) {
        try {
            sftp.lstat(path);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    /**
     * Creates the directory and any missing parents; true when it is a directory afterwards. The
     * path is taken from the root, with or without its leading "/", as the file catalogs pass it.
     */
    public Boolean createDir(String path, ChannelSftp sftp) throws SftpException {
        String normal = path.replace('\\', '/');
        normal = normal.startsWith("/") ? normal : "/" + normal;
        StringBuilder current = new StringBuilder("/");
        for (String part : normal.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            current.append(part);
            if (!isDirOrFileExist(current.toString(), sftp)) {
                sftp.mkdir(current.toString());
            }
            current.append('/');
        }
        return sftp.stat(normal).isDir();
    }

    /** The whole remote file, read into memory, so the stream stays valid after the channel closes. */
    public InputStream getFile(ChannelSftp sftp, String path) throws SftpException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sftp.get(path, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Deletes a file, or a directory with everything in it; false when the path is missing. */
    public boolean deleteFile(ChannelSftp sftp, String path) {
        try {
            SftpATTRS attrs = sftp.lstat(path);
            if (attrs.isDir()) {
                for (FileInfo child : list(sftp, path, null, false, false)) {
                    deleteFile(sftp, child.getFilePath());
                }
                sftp.rmdir(path);
            } else {
                sftp.rm(path);
            }
            return true;
        } catch (SftpException e) {
            log.error("could not delete " + path + ": " + e.getMessage());
            return false;
        }
    }

    private List<FileInfo> list(ChannelSftp sftp, String dir, FilenameFilter filter, boolean dirsOnly,
            boolean recursive) throws SftpException {
        List<FileInfo> result = new ArrayList<FileInfo>();
        collect(sftp, dir == null || dir.isEmpty() ? "/" : dir, filter, dirsOnly, recursive, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    private void collect(ChannelSftp sftp, String dir, FilenameFilter filter, boolean dirsOnly, boolean recursive,
            List<FileInfo> result) throws SftpException {
        String base = dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
        Vector<ChannelSftp.LsEntry> entries = sftp.ls(dir);
        for (ChannelSftp.LsEntry entry : entries) {
            String name = entry.getFilename();
            if (".".equals(name) || "..".equals(name)) {
                continue;
            }
            SftpATTRS attrs = entry.getAttrs();
            String path = base + "/" + name;
            if ((dirsOnly && !attrs.isDir()) || (filter != null && !filter.accept(new File(dir), name))) {
                if (recursive && attrs.isDir()) {
                    collect(sftp, path, filter, dirsOnly, true, result);
                }
                continue;
            }
            FileInfo info = new FileInfo();
            info.setFileName(name);
            info.setFilePath(path);
            info.setFileDir(path);
            info.setDir(attrs.isDir());
            info.setFileSize(attrs.getSize() + "");
            info.setDate(DateUtil.longToDate(attrs.getMTime() * 1000L));
            result.add(info);
            if (recursive && attrs.isDir()) {
                collect(sftp, path, filter, dirsOnly, true, result);
            }
        }
    }
}
