/*
 * Gives the header readers one way to list and open files on the local disk, an FTP server, an SSH
 * host over SFTP or HDFS, chosen by kind from the type keys of the map. For remote kinds every
 * listFiles, exists and open call makes a fresh connection from the host, port and credentials in
 * the same map and tears it down when done. For open, that teardown waits until the returned
 * stream is closed, so the caller owns the stream. All key lookups go through first, which skips
 * blank values and trims the rest.
 */
package com.weltedex.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Lists and opens the files of a file source for the header readers. The map has the keys of
 * the workflow file sources (dg/etl FileDataSource): db_type (LOCALFILE, FTPFILE, linux_ssh,
 * hadoop_hdfs; or the source type code in fileType/sourceType: 00000105 local, 00000102 FTP,
 * 00000104 SSH, 00000101 HDFS; anything else reads the local disk), filepath (the directory or
 * file), ip, port, userName, password, and pathName (the file to read).
 */
class FileSourceAccess {

    private FileSourceAccess() {
    }

    private enum Kind { LOCAL, FTP, SFTP, HDFS }

    /**
     * The first non-blank of db_type, fileType and sourceType decides, matched case-sensitively; a
     * missing or unlisted value means the local disk, e.g. "ftpfile" reads locally.
     */
    private static Kind kind(Map<String, String> map) {
        String type = first(map, "db_type", "fileType", "sourceType");
        if (type == null) {
            return Kind.LOCAL;
        }
        switch (type) {
            case "FTPFILE":
            case "00000102":
                return Kind.FTP;
            case "linux_ssh":
            case "00000104":
                return Kind.SFTP;
            case "hadoop_hdfs":
            case "00000101":
                return Kind.HDFS;
            default:
                return Kind.LOCAL;
        }
    }

    /**
     * The file to read: pathName, else filepath.
     */
    static String target(Map<String, String> map) {
        // Also falls back to filePath and fileDir; when all four are blank or missing it throws
        // before any connection is made.
        String path = first(map, "pathName", "filepath", "filePath", "fileDir");
        if (path == null) {
            throw new IllegalArgumentException("no file named: pathName and filepath are empty");
        }
        return path;
    }

    /**
     * Paths of the files directly in the directory filepath whose names end with one of the
     * suffixes (case ignored), sorted.
     */
    static List<String> listFiles(Map<String, String> map, String... suffixes) throws Exception {
        // Keys are tried in a different order than in target, filepath before pathName, so a map
        // holding both lists the directory while target reads the file.
        String dir = first(map, "filepath", "filePath", "fileDir", "pathName");
        if (dir == null) {
            throw new IllegalArgumentException("no directory named: filepath is empty");
        }
        List<String> names = new ArrayList<>();
        switch (kind(map)) {
            case FTP: {
                FTPClient ftp = ftp(map);
                try {
                    // Only regular files are kept, joined to dir, so results are paths as written
                    // in filepath rather than resolved ones.
                    for (FTPFile f : ftp.listFiles(dir)) {
                        if (f.isFile()) {
                            names.add(join(dir, f.getName()));
                        }
                    }
                } finally {
                    closeFtp(ftp);
                }
                break;
            }
            case SFTP: {
                ChannelSftp sftp = sftp(map);
                try {
                    // ls returns a raw Vector, so each element is cast to LsEntry; every entry not
                    // flagged as a directory is kept.
                    for (Object o : (Vector<?>) sftp.ls(dir)) {
                        ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) o;
                        if (!e.getAttrs().isDir()) {
                            names.add(join(dir, e.getFilename()));
                        }
                    }
                } finally {
                    closeSftp(sftp);
                }
                break;
            }
            case HDFS: {
                // try-with-resources closes this uncached FileSystem after listing; only the URI
                // path is kept, without scheme and host, e.g. /data/a.shp.
                try (FileSystem fs = hdfs(map)) {
                    for (FileStatus st : fs.listStatus(new Path(dir))) {
                        if (st.isFile()) {
                            names.add(st.getPath().toUri().getPath());
                        }
                    }
                }
                break;
            }
            default: {
                // listFiles returns null when dir is not a readable directory, which yields an
                // empty list rather than an error.
                File[] files = new File(dir).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            names.add(f.getAbsolutePath());
                        }
                    }
                }
            }
        }
        // Filtering is the same for every source kind: suffixes match case-insensitively, a name
        // matching several suffixes is added once, and with no suffixes nothing is returned.
        List<String> result = new ArrayList<>();
        for (String name : names) {
            String lower = name.toLowerCase();
            for (String suffix : suffixes) {
                if (lower.endsWith(suffix.toLowerCase())) {
                    result.add(name);
                    break;
                }
            }
        }
        // String order is case-sensitive, so upper-case names sort before lower-case ones.
        Collections.sort(result);
        return result;
    }

    /**
     * True when the file exists on the source (used for the optional side files of a shapefile).
     */
    static boolean exists(Map<String, String> map, String path) {
        // Locally only a regular file counts; remote kinds open and at once close the file, so
        // each check costs a full connection, and any failure, a refused login included, counts as
        // absent.
        if (kind(map) == Kind.LOCAL) {
            return new File(path).isFile();
        }
        try (InputStream in = open(map, path)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A stream of the file; closing it also closes the connection to the source.
     */
    static InputStream open(Map<String, String> map, String path) throws Exception {
        switch (kind(map)) {
            case FTP: {
                final FTPClient ftp = ftp(map);
                // retrieveFileStream gives null when the transfer cannot start; the connection is
                // closed before throwing since no stream will own it.
                InputStream in = ftp.retrieveFileStream(path);
                if (in == null) {
                    closeFtp(ftp);
                    throw new IOException("cannot read " + path + " on FTP: " + ftp.getReplyString());
                }
                return new FilterInputStream(in) {
                    @Override
                    public void close() throws IOException {
                        // The data stream is closed before completePendingCommand, which reads the
                        // server's transfer-complete reply; logout and disconnect still run in
                        // finally if either fails.
                        try {
                            super.close();
                            ftp.completePendingCommand();
                        } finally {
                            closeFtp(ftp);
                        }
                    }
                };
            }
            case SFTP: {
                final ChannelSftp sftp = sftp(map);
                final InputStream in;
                // If get fails, the channel and its session are closed here because no wrapper
                // stream exists yet to close them.
                try {
                    in = sftp.get(path);
                } catch (Exception e) {
                    closeSftp(sftp);
                    throw e;
                }
                return new FilterInputStream(in) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            closeSftp(sftp);
                        }
                    }
                };
            }
            case HDFS: {
                final FileSystem fs = hdfs(map);
                final InputStream in;
                try {
                    in = fs.open(new Path(path));
                } catch (Exception e) {
                    // A failed open closes the uncached FileSystem before rethrowing, for the same
                    // reason.
                    fs.close();
                    throw e;
                }
                return new FilterInputStream(in) {
                    @Override
                    public void close() throws IOException {
                        try {
                            super.close();
                        } finally {
                            fs.close();
                        }
                    }
                };
            }
            default:
                // Local files need no connection, so the plain stream is returned and
                // FileNotFoundException reaches the caller.
                return new FileInputStream(path);
        }
    }

    private static FTPClient ftp(Map<String, String> map) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.setControlEncoding("UTF-8");
        ftp.setConnectTimeout(10000);
        ftp.connect(map.get("ip"), port(map, 21));
        // A missing userName logs in as anonymous and a missing password as empty; a refused login
        // closes the connection before throwing.
        if (!ftp.login(nvl(map.get("userName"), "anonymous"), nvl(map.get("password"), ""))) {
            closeFtp(ftp);
            throw new IOException("FTP login refused for " + map.get("userName") + "@" + map.get("ip"));
        }
        // Passive mode lets the client open the data connection, and binary type keeps the bytes
        // unchanged, which the byte-level header readers depend on.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        return ftp;
    }

    /**
     * Logs out and disconnects only while connected and swallows IOException, so it can run in
     * finally blocks and after a failed login without throwing.
     */
    private static void closeFtp(FTPClient ftp) {
        try {
            if (ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        } catch (IOException ignored) {
            // the connection is gone either way
        }
    }

    private static ChannelSftp sftp(Map<String, String> map) throws Exception {
        JSch jsch = new JSch();
        // Host keys come from known_hosts in the user's home directory; with StrictHostKeyChecking
        // set to yes, connect fails unless the host's key is already listed there.
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
        Session session = jsch.getSession(map.get("userName"), map.get("ip"), port(map, 22));
        session.setPassword(map.get("password"));
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "yes");
        session.setConfig(config);
        // Both the session and the channel wait at most 10 seconds to connect.
        session.connect(10000);
        ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect(10000);
        return sftp;
    }

    private static void closeSftp(ChannelSftp sftp) {
        try {
            // The session is fetched before the channel is disconnected, and both are dropped
            // because each sftp call creates its own session.
            Session session = sftp.getSession();
            sftp.disconnect();
            session.disconnect();
        } catch (Exception ignored) {
            // the connection is gone either way
        }
    }

    private static FileSystem hdfs(Map<String, String> map) throws Exception {
        Configuration conf = new Configuration();
        // With caching off, FileSystem.get returns a new instance each call, so closing it in
        // listFiles or in a stream's close cannot close an instance shared with other users of the
        // same URI.
        conf.setBoolean("fs.hdfs.impl.disable.cache", true);
        URI uri = new URI("hdfs://" + map.get("ip") + ":" + port(map, 8020));
        String user = map.get("userName");
        // A blank userName connects as the current Hadoop user; otherwise HDFS is accessed as the
        // named user.
        return user == null || user.isEmpty() ? FileSystem.get(uri, conf) : FileSystem.get(uri, conf, user);
    }

    private static int port(Map<String, String> map, int def) {
        String port = map.get("port");
        // A blank or missing port gives the protocol default passed in (21, 22 or 8020); a
        // non-numeric value throws NumberFormatException.
        return port == null || port.trim().isEmpty() ? def : Integer.parseInt(port.trim());
    }

    private static String join(String dir, String name) {
        // Adds a slash only when dir lacks one, e.g. /in/ and /in both join with a.shp to
        // /in/a.shp.
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /**
     * Returns the first value that is neither null nor blank, trimmed, or null when none, so
     * callers treat a blank value like a missing key.
     */
    static String first(Map<String, String> map, String... keys) {
        for (String key : keys) {
            String value = map.get(key);
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return null;
    }

    private static String nvl(String s, String def) {
        return s == null ? def : s;
    }
}
