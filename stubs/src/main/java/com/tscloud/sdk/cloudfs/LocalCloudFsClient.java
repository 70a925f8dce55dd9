/*
 * Part of the stand-in for the TSCloud cloud file system SDK (com.tscloud.sdk.cloudfs), which no
 * registry serves: the client FsClientFactory returns. Written from the callers in this project.
 */
package com.tscloud.sdk.cloudfs;

import com.tscloud.sdk.cloudfs.bigfile.BigFileConfig;
import com.tscloud.sdk.cloudfs.ignite.IgfsApiConfig;
import com.tscloud.sdk.cloudfs.smallfile.SmallFileConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Keeps the cloud file system in a folder of this machine. The folder comes from the config:
 * an absolute local path (or file: URI) given as host, nsip or hdfsUri is used as it is;
 * otherwise it is a folder named after that address (and the index or IGFS name) under the root
 * folder, the system property weltedex.cloudfs.root (default /tmp/weltedex-cloudfs). Clients
 * without folders (types 2 and 4) list every file under a path as one flat level.
 */
class LocalCloudFsClient implements ICloudFsClient {

    static final String ROOT_PROPERTY = "weltedex.cloudfs.root";

    static final String DEFAULT_ROOT = "/tmp/weltedex-cloudfs";

    private static final Comparator<File> ORDER = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareTo(b.getName());
        }
    };

    private final int type;

    private final boolean noDir;

    private File root;

    LocalCloudFsClient(int type, boolean noDir) {
        this.type = type;
        this.noDir = noDir;
    }

    @Override
    public void setConfig(BigFileConfig config) {
        root = folderFor(config.getHost(), config.getEsIndex());
    }

    @Override
    public void setConfig(SmallFileConfig config) {
        root = folderFor(config.getNsip(), config.getEsIndex());
    }

    @Override
    public void setConfig(IgfsApiConfig config) {
        String address = config.getHdfsUri();
        if (address != null && !address.startsWith("file:") && !address.startsWith("/")) {
            URI uri = URI.create(address);
            address = uri.getAuthority() != null ? uri.getAuthority() : address;
        }
        if (address == null || address.trim().isEmpty()) {
            address = config.getZkConnectionString();
        }
        root = folderFor(address, config.getIgfsName());
    }

    @Override
    public boolean exist(String path) throws IOException {
        return resolve(path).exists();
    }

    @Override
    public List<CloudFile> listFileAndDir(String path) throws IOException {
        File dir = folder(path);
        List<CloudFile> list = new ArrayList<CloudFile>();
        if (noDir) {
            collectFiles(dir, null, list);
            return list;
        }
        for (File f : children(dir)) {
            list.add(toCloudFile(f));
        }
        return list;
    }

    @Override
    public List<CloudFile> listFileAndDirById(String id) throws IOException {
        return listFileAndDir(id);
    }

    @Override
    public List<CloudFile> listFiles(String path) throws IOException {
        return listFiles(path, null);
    }

    @Override
    public List<CloudFile> listFiles(String path, String nameFilter) throws IOException {
        List<CloudFile> list = new ArrayList<CloudFile>();
        collectFiles(folder(path), nameFilter, list);
        return list;
    }

    @Override
    public List<CloudFile> listDir(String path) throws IOException {
        List<CloudFile> list = new ArrayList<CloudFile>();
        if (noDir) {
            return list;
        }
        for (File f : children(folder(path))) {
            if (f.isDirectory()) {
                list.add(toCloudFile(f));
            }
        }
        return list;
    }

    @Override
    public void mkDirs(String dirs) throws IOException {
        Files.createDirectories(resolve(dirs).toPath());
    }

    @Override
    public long count(String dir, String filter) throws IOException {
        List<CloudFile> list = new ArrayList<CloudFile>();
        collectFiles(folder(dir), filter, list);
        return list.size();
    }

    @Override
    public InputStream getInputStream(String path) throws IOException {
        File file = resolve(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("no such file: " + path);
        }
        return Files.newInputStream(file.toPath());
    }

    @Override
    public void writeFile(String path, InputStream in) throws IOException {
        File file = resolve(path);
        if (file.equals(root()) || file.isDirectory()) {
            throw new IOException("not a file path: " + path);
        }
        Files.createDirectories(file.getParentFile().toPath());
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public boolean deleteFile(String idOrPath) throws IOException {
        File file = resolve(idOrPath);
        if (!file.exists() || file.equals(root())) {
            return false;
        }
        delete(file);
        return true;
    }

    @Override
    public CloudFile getFile(String idOrPath) throws IOException {
        File file = resolve(idOrPath);
        return file.exists() ? toCloudFile(file) : null;
    }

    @Override
    public FSStatus getStatus() throws IOException {
        File dir = root();
        List<CloudFile> files = new ArrayList<CloudFile>();
        collectFiles(dir, null, files);
        long used = 0;
        for (CloudFile f : files) {
            used += f.getLength();
        }
        return new FSStatus(dir.getTotalSpace(), used);
    }

    @Override
    public void close() {
        // Nothing is held open between calls.
    }

    @Override
    public String toString() {
        return "LocalCloudFsClient{type=" + type + ", root=" + root + "}";
    }

    /** The folder of an address: a local path as it is, else a folder under the root folder. */
    private static File folderFor(String address, String sub) {
        if (address == null || address.trim().isEmpty()) {
            throw new IllegalArgumentException("the cloud file system config names no host");
        }
        address = address.trim();
        if (address.startsWith("file:")) {
            return new File(URI.create(address).getPath());
        }
        if (address.startsWith("/")) {
            return new File(address);
        }
        File folder = new File(System.getProperty(ROOT_PROPERTY, DEFAULT_ROOT), safe(address));
        return sub == null || sub.trim().isEmpty() ? folder : new File(folder, safe(sub.trim()));
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private File root() throws IOException {
        if (root == null) {
            throw new IllegalStateException("setConfig was not called on the cloud file system client");
        }
        // Safe when several threads make the folder at once.
        Files.createDirectories(root.toPath());
        return root;
    }

    /** The local file of a path or id; paths may not leave the root. */
    private File resolve(String path) throws IOException {
        File base = root();
        if (path == null || path.trim().isEmpty() || path.trim().equals("/")) {
            return base;
        }
        Path resolved = base.toPath().resolve(path.trim().replace('\\', '/').replaceAll("^/+", "")).normalize();
        if (!resolved.startsWith(base.toPath())) {
            throw new IOException("path outside the file system: " + path);
        }
        return resolved.toFile();
    }

    private File folder(String path) throws IOException {
        File dir = resolve(path);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("no such folder: " + path);
        }
        return dir;
    }

    private static File[] children(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, ORDER);
        return files;
    }

    private void collectFiles(File dir, String nameFilter, List<CloudFile> list) throws IOException {
        for (File f : children(dir)) {
            if (f.isDirectory()) {
                collectFiles(f, nameFilter, list);
            } else if (nameFilter == null || f.getName().contains(nameFilter)) {
                list.add(toCloudFile(f));
            }
        }
    }

    private String idOf(File f) throws IOException {
        String rel = root().toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + rel;
    }

    private CloudFile toCloudFile(File f) throws IOException {
        CloudFile cf = new CloudFile();
        String id = idOf(f);
        cf.setId(id);
        cf.setPath(id);
        cf.setName(f.getName());
        File parent = f.getParentFile();
        cf.setParent(parent == null || parent.equals(root()) ? "" : idOf(parent));
        cf.setFile(f.isFile());
        cf.setDate(new Date(f.lastModified()));
        cf.setLength(f.isFile() ? f.length() : 0L);
        return cf;
    }

    private static void delete(File file) throws IOException {
        if (file.isDirectory()) {
            for (File child : children(file)) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
