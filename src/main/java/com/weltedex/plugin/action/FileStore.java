/*
 * Gives the file plugins one way to list, read and write files for any kind of file source. The
 * method of picks a subclass from the map's db_type, and each subclass opens its connection or
 * client in its constructor and keeps it in a field for every later call. A caller lists paths
 * with files, reads each one through open, stores it through write on another store, and then
 * closes the store, as try-with-resources does. Paths are slash-separated strings, and the static
 * helpers parent, join and port build paths and ports for the subclasses. On FTP, each stream from
 * open must be closed before the next command is sent.
 */
package com.weltedex.plugin.action;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.tscloud.sdk.cloudfs.CloudFile;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.bigfile.BigFileConfig;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;
import com.weltedex.common.tool.hdfs.HDFSUtils;
import com.weltedex.common.tool.sshtool.SSH2Utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.RemoteIterator;

/**
 * A file store of a workflow file source map (dg/etl FileDataSource: db_type LOCALFILE, FTPFILE,
 * REMOTFILE (Windows share), linux_ssh, hadoop_hdfs, BIGFILE, SMALLFILE; ip, port, userName, password,
 * filepath; file_es_* for the cloud file system): lists, reads and writes files, through the file tools
 * of common.tool (SSH2Utils, HDFSUtils), commons-net, JCIFS and the cloud file system client.
 */
public abstract class FileStore implements AutoCloseable {

    /** The store of a file source map; connects at once. */
    public static FileStore of(Map<String, String> map) throws Exception {
        // A map without db_type is read as the local disk, so a map holding only a filepath works;
        // an unknown type fails here rather than returning null.
        String type = map.get("db_type") == null ? "LOCALFILE" : map.get("db_type");
        switch (type) {
            case "LOCALFILE":
                return new Local();
            case "FTPFILE":
                return new Ftp(map);
            case "REMOTFILE":
                return new Smb(map);
            case "linux_ssh":
                return new Sftp(map);
            case "hadoop_hdfs":
                return new Hdfs(map);
            case "BIGFILE":
            case "SMALLFILE":
                // Both cloud kinds share one class, and the flag picks the configuration: BIGFILE
                // gives true and SMALLFILE gives false.
                return new Cloud(map, "BIGFILE".equals(type));
            default:
                throw new IllegalArgumentException("unknown file source type " + type);
        }
    }

    /** The regular files at path: the file itself, or all files below the folder, sorted. */
    public abstract List<String> files(String path) throws Exception;

    /**
     * Returns a stream of the file's bytes, which the caller must close.
     */
    public abstract InputStream open(String path) throws Exception;

    /** Stores the stream as the file path, making its folders. */
    public abstract void write(String path, InputStream in) throws Exception;

    /**
     * Stores with nothing to release keep this no-op; Local and Smb hold no open connection
     * between calls.
     */
    @Override
    public void close() {
    }

    /**
     * Returns the folder part of a slash path, or "/" when there is no slash past the first
     * character: "/a/b/c.txt" gives "/a/b", while "/c.txt" and "c.txt" both give "/".
     */
    static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    /**
     * Puts exactly one slash between a folder and a name: join("/in", "a.csv") and join("/in/",
     * "a.csv") both give "/in/a.csv". A leading slash on name is not trimmed.
     */
    static String join(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /**
     * A missing or blank port takes the kind's default, for example 21 for FTP; a port that is not
     * a number throws NumberFormatException.
     */
    static int port(Map<String, String> map, int def) {
        String port = map.get("port");
        return port == null || port.trim().isEmpty() ? def : Integer.parseInt(port.trim());
    }

    /** The local disk. */
    static class Local extends FileStore {
        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            Path root = Paths.get(path);
            // A path that is neither a regular file nor a folder, such as one that does not exist,
            // gives an empty list instead of an error.
            if (Files.isRegularFile(root)) {
                files.add(root.toString());
            } else if (Files.isDirectory(root)) {
                // Files.walk descends all levels and holds directory handles open, so the stream
                // has to be closed by try-with-resources.
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.filter(Files::isRegularFile).forEach(f -> files.add(f.toString()));
                }
            }
            // Sorting the paths as strings keeps the order of copies and output rows the same from
            // one run to the next.
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            return Files.newInputStream(Paths.get(path));
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            Path target = Paths.get(path);
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            // REPLACE_EXISTING overwrites a file already at the target; without it, Files.copy
            // would fail when the same file is written a second time.
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** An FTP server. */
    static class Ftp extends FileStore {
        private final FTPClient ftp = new FTPClient();

        Ftp(Map<String, String> map) throws IOException {
            // A UTF-8 control encoding lets file names with non-ASCII characters pass in listings
            // and commands.
            ftp.setControlEncoding("UTF-8");
            ftp.setConnectTimeout(10000);
            ftp.connect(map.get("ip"), port(map, 21));
            if (!ftp.login(map.get("userName"), map.get("password") == null ? "" : map.get("password"))) {
                // A refused login closes the socket before throwing, so a failed constructor
                // leaves no connection open.
                close();
                throw new IOException("FTP login refused for " + map.get("userName") + "@" + map.get("ip"));
            }
            // In passive mode the client opens the data connections itself. Binary type keeps the
            // bytes unchanged, where ASCII mode would rewrite line ends.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
        }

        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            FTPFile[] here = ftp.listFiles(path);
            // Listing a plain file returns that one entry, so a single file entry whose name ends
            // the path is taken to mean the path names the file itself.
            if (here.length == 1 && here[0].isFile() && path.endsWith(here[0].getName())) {
                files.add(path);
                return files;
            }
            for (FTPFile f : here) {
                // Some servers list the current and parent entries, and following them would make
                // the recursion loop.
                if (".".equals(f.getName()) || "..".equals(f.getName())) {
                    continue;
                }
                if (f.isDirectory()) {
                    files.addAll(files(join(path, f.getName())));
                } else if (f.isFile()) {
                    files.add(join(path, f.getName()));
                }
            }
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            // A null stream means the server refused the transfer, so its reply text goes into the
            // error.
            InputStream in = ftp.retrieveFileStream(path);
            if (in == null) {
                throw new IOException("cannot read " + path + ": " + ftp.getReplyString());
            }
            // On close, the wrapper calls completePendingCommand to read the server's closing
            // reply for the transfer; other commands on this client fail until that reply has been
            // read.
            return new FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    super.close();
                    ftp.completePendingCommand();
                }
            };
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            String dir = "";
            // Makes each ancestor folder in turn, so "/a/b/f.csv" gives "/a" and then "/a/b". The
            // result of makeDirectory is ignored, so folders that already exist do not stop the
            // write.
            for (String part : parent(path).split("/")) {
                if (!part.isEmpty()) {
                    dir = dir + "/" + part;
                    ftp.makeDirectory(dir);
                }
            }
            // storeFile returns false on a refused transfer, and that is turned into an exception
            // carrying the server's reply.
            if (!ftp.storeFile(path, in)) {
                throw new IOException("cannot write " + path + ": " + ftp.getReplyString());
            }
        }

        @Override
        public void close() {
            // Errors on logout are swallowed so that close never throws, including when it is
            // called from the constructor after a refused login.
            try {
                if (ftp.isConnected()) {
                    ftp.logout();
                    ftp.disconnect();
                }
            } catch (IOException ignored) {
                // the connection is gone either way
            }
        }
    }

    /** An SSH host (SFTP). */
    static class Sftp extends FileStore {
        private final Session session;
        private final ChannelSftp sftp;

        Sftp(Map<String, String> map) throws Exception {
            // The session and its SFTP channel come from SSH2Utils and stay open until close.
            session = SSH2Utils.getInstance().getJSchSession(map.get("ip"), port(map, 22), map.get("userName"), map.get("password"));
            sftp = SSH2Utils.getInstance().getFtpConnect(session);
        }

        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            // stat throws when the path does not exist; any path that is not a folder is returned
            // as the one file.
            SftpATTRS attrs = sftp.stat(path);
            if (!attrs.isDir()) {
                files.add(path);
                return files;
            }
            // JSch's ls returns an untyped Vector of LsEntry, which is why the entries are cast
            // one by one.
            for (Object o : (Vector<?>) sftp.ls(path)) {
                ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) o;
                if (".".equals(e.getFilename()) || "..".equals(e.getFilename())) {
                    continue;
                }
                if (e.getAttrs().isDir()) {
                    files.addAll(files(join(path, e.getFilename())));
                } else {
                    files.add(join(path, e.getFilename()));
                }
            }
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            return sftp.get(path);
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            String dir = "";
            for (String part : parent(path).split("/")) {
                if (!part.isEmpty()) {
                    dir = dir + "/" + part;
                    // Makes each missing ancestor in turn, as in the FTP store, but checks for it
                    // first because mkdir on an existing folder fails.
                    if (!SSH2Utils.getInstance().isDirOrFileExist(dir, sftp)) {
                        sftp.mkdir(dir);
                    }
                }
            }
            sftp.put(in, path);
        }

        @Override
        public void close() {
            // The channel is closed before the session that carries it.
            sftp.disconnect();
            session.disconnect();
        }
    }

    /** A Windows share (SMB); paths are "/share/folder/file". */
    static class Smb extends FileStore {
        private final String ip;
        private final NtlmPasswordAuthentication auth;

        /**
         * Keeps only the host and credentials; each call builds its own SmbFile from them.
         */
        Smb(Map<String, String> map) {
            ip = map.get("ip");
            auth = new NtlmPasswordAuthentication(null, map.get("userName"), map.get("password"));
        }

        private SmbFile file(String path) throws IOException {
            return new SmbFile("smb://" + ip + "/" + path.replace('\\', '/').replaceAll("^/+", ""), auth);
        }

        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            SmbFile f = file(path);
            if (f.isFile()) {
                files.add(path);
                return files;
            }
            // JCIFS lists a folder only through a URL that ends in "/". The names of child folders
            // also end in "/", and that slash is cut before joining.
            SmbFile dir = file(path.endsWith("/") ? path : path + "/");
            for (SmbFile child : dir.listFiles()) {
                String name = child.getName().replaceAll("/$", "");
                if (child.isDirectory()) {
                    files.addAll(files(join(path, name)));
                } else {
                    files.add(join(path, name));
                }
            }
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            return new SmbFileInputStream(file(path));
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            // The trailing slash marks the URL as a folder, and mkdirs then makes the whole folder
            // chain.
            SmbFile dir = file(parent(path) + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // try-with-resources closes the output stream, while the input stream stays the
            // caller's to close.
            try (OutputStream out = new SmbFileOutputStream(file(path))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /** An HDFS name node. */
    static class Hdfs extends FileStore {
        private final FileSystem fs;

        Hdfs(Map<String, String> map) throws IOException {
            fs = HDFSUtils.getInstance().getFileSystem(map.get("ip"), port(map, 9000));
        }

        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            org.apache.hadoop.fs.Path root = new org.apache.hadoop.fs.Path(path);
            // A missing path gives an empty list. listFiles with true walks all levels and yields
            // files only, and toUri().getPath() drops the scheme and host so the paths have the
            // same form as the path given in.
            if (!fs.exists(root)) {
                return files;
            }
            RemoteIterator<LocatedFileStatus> it = fs.listFiles(root, true);
            while (it.hasNext()) {
                files.add(it.next().getPath().toUri().getPath());
            }
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            return fs.open(new org.apache.hadoop.fs.Path(path));
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            // The argument true makes create overwrite an existing file.
            try (FSDataOutputStream out = fs.create(new org.apache.hadoop.fs.Path(path), true)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /** The cloud file system (big or small files). */
    static class Cloud extends FileStore {
        private final ICloudFsClient client;

        Cloud(Map<String, String> map, boolean big) {
            // Both host strings take the form "ip:port", one for the file system and one for its
            // Elasticsearch hosts; both configurations turn ES on with the same cluster, index and
            // doc type settings.
            String host = map.get("ip") + ":" + map.get("port");
            String es = map.get("file_es_ip") + ":" + map.get("file_es_port");
            if (big) {
                BigFileConfig config = new BigFileConfig();
                config.setUseEs(true);
                config.setEsHosts(es);
                config.setEsClusterName(map.get("file_es_cluster"));
                config.setEsIndex(map.get("file_es_index"));
                config.setEsDocType(map.get("file_es_docType"));
                config.setHost(host);
                client = FsClientFactory.getClient(3);
                client.setConfig(config);
            } else {
                SmallFileConfig config = new SmallFileConfig();
                config.setUseEs(true);
                config.setEsHosts(es);
                config.setEsClusterName(map.get("file_es_cluster"));
                config.setEsIndex(map.get("file_es_index"));
                config.setEsDocType(map.get("file_es_docType"));
                config.setNsip(host);
                client = FsClientFactory.getClient(5);
                client.setConfig(config);
            }
        }

        @Override
        public List<String> files(String path) throws Exception {
            List<String> files = new ArrayList<String>();
            // A path that exists and is a file is returned alone; for any other path, the client's
            // listFiles supplies the paths.
            CloudFile one = client.exist(path) ? client.getFile(path) : null;
            if (one != null && one.getFile()) {
                files.add(path);
                return files;
            }
            for (CloudFile f : client.listFiles(path)) {
                files.add(f.getPath());
            }
            Collections.sort(files);
            return files;
        }

        @Override
        public InputStream open(String path) throws Exception {
            return client.getInputStream(path);
        }

        @Override
        public void write(String path, InputStream in) throws Exception {
            client.writeFile(path, in);
        }

        @Override
        public void close() {
            // Releases the client built in the constructor.
            client.close();
        }
    }
}
