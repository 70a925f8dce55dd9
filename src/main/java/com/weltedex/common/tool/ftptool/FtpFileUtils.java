package com.weltedex.common.tool.ftptool;

import com.weltedex.common.tool.FileInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The FTP client the file adapters use. It is com.weltedex.db.utils.tool.FtpFileUtils (connect on
 * construction, GBK names, listings as FileInfo) with the members the adapters add: the transfer
 * mode, a live connection check, whole-tree and one-level listings, nested directory creation and
 * reading a file.
 */
public class FtpFileUtils extends com.weltedex.db.utils.tool.FtpFileUtils {

    private static final Logger log = LogManager.getLogger(FtpFileUtils.class);

    public FtpFileUtils(String username, String password, String ip, String port) {
        this(username, password, ip, port, null);
    }

    /**
     * ftpMode "active" or "port" (any case) makes the server open data connections to this host;
     * anything else, null included, uses passive mode.
     */
    public FtpFileUtils(String username, String password, String ip, String port, String ftpMode) {
        super(username, password, ip, port);
        FTPClient client = getFtpClient();
        if (ftpMode != null && (ftpMode.trim().equalsIgnoreCase("active") || ftpMode.trim().equalsIgnoreCase("port"))) {
            client.enterLocalActiveMode();
        } else {
            client.enterLocalPassiveMode();
        }
    }

    /** True when the server is logged in and answers a NOOP. */
    public boolean checkConn() {
        FTPClient client = getFtpClient();
        try {
            return client.isConnected() && client.sendNoOp();
        } catch (IOException e) {
            log.error("ftp connection check failed", e);
            return false;
        }
    }

    /** Every file and directory under the path, at any depth, each directory before its contents. */
    public List<FileInfo> listFileAndDirAll(String path) throws IOException {
        List<FileInfo> list = listFiles(root(path));
        for (FileInfo info : list) {
            // Entries under the root "/" come back as "//name".
            if (info.getFilePath() != null && info.getFilePath().startsWith("//")) {
                info.setFilePath(info.getFilePath().substring(1));
                info.setFileDir(info.getFilePath());
            }
        }
        return list;
    }

    /** The files and directories directly under the path; blank or "/" is the root. */
    public List<FileInfo> listFileAndDirDB(String path) throws IOException {
        return listFileAndDir(root(path));
    }

    /** Creates the directory and any missing parents; true when it exists afterwards. */
    public Boolean mkdirs(String dirs) throws IOException {
        FTPClient client = getFtpClient();
        String pwd = client.printWorkingDirectory();
        try {
            String path = dirs.replace('\\', '/');
            // a relative path is resolved from the folder the session started in, not from the last one entered
            StringBuilder current = new StringBuilder(path.startsWith("/") ? "/" : pwd == null ? "" : pwd.endsWith("/") ? pwd : pwd + "/");
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                current.append(part);
                if (!client.changeWorkingDirectory(current.toString()) && !client.makeDirectory(current.toString())) {
                    log.error("could not create ftp directory " + current + ": " + client.getReplyString());
                    return false;
                }
                current.append('/');
            }
            return client.changeWorkingDirectory(current.length() == 0 ? "/" : current.toString());
        } finally {
            if (pwd != null) {
                client.changeWorkingDirectory(pwd);
            }
        }
    }

    /** The whole file, read in binary mode; null when the server cannot send it. */
    public InputStream readFile(String filePath) throws IOException {
        FTPClient client = getFtpClient();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!client.retrieveFile(filePath, out)) {
            log.error("could not read ftp file " + filePath + ": " + client.getReplyString());
            return null;
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static String root(String path) {
        return path == null || path.trim().isEmpty() ? "/" : path;
    }
}
