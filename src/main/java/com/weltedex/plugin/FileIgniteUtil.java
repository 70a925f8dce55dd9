package com.weltedex.plugin;

import com.weltedex.common.tool.FileInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.ignite.Ignite;
import org.apache.ignite.cluster.ClusterGroup;
import org.apache.ignite.lang.IgniteCallable;
import org.apache.log4j.Logger;

/**
 * Runs file operations on the host that owns a local directory: the job is broadcast through
 * Ignite compute to the cluster node(s) bound to the given IP, and each node answers with its own
 * list. An IP of this machine (any local interface) is served by the local node, so a single
 * server works whatever address the file source names.
 */
public class FileIgniteUtil {

    private static final Logger log = Logger.getLogger(FileIgniteUtil.class);

    /**
     * Entries (files and directories, not recursive) of dir on the host ip: one List of FileInfo
     * per node. A missing directory gives an empty list.
     */
    @SuppressWarnings("rawtypes")
    public Collection<List> listFile(String dir, String ip) {
        ClusterGroup group = nodes(ip);
        return new ArrayList<List>(group.ignite().compute(group).broadcast(new ListJob(dir)));
    }

    /**
     * Creates the directories dirs on the host ip. Each node that succeeded adds a list holding
     * the directory's FileInfo; nodes that failed add nothing, so an empty result means failure.
     */
    @SuppressWarnings("rawtypes")
    public Collection<List> createDir(String dirs, String ip) {
        ClusterGroup group = nodes(ip);
        Collection<List> results = group.ignite().compute(group).broadcast(new MkdirJob(dirs));
        List<List> created = new ArrayList<>();
        for (List result : results) {
            if (result != null) {
                created.add(result);
            }
        }
        return created;
    }

    /**
     * The cluster group of the host ip; throws if no node runs there.
     */
    private ClusterGroup nodes(String ip) {
        Ignite ignite = BaseIgniteUtil.getZkpIgniteClient();
        ClusterGroup group;
        if (ip == null || ip.trim().isEmpty() || isLocalAddress(ip.trim())) {
            group = ignite.cluster().forLocal();
        } else {
            final String host = ip.trim();
            group = ignite.cluster().forPredicate(node -> BaseIgniteUtil.matches(node, host));
        }
        if (group.nodes().isEmpty()) {
            throw new IllegalStateException("no Ignite node runs on host " + ip);
        }
        return group;
    }

    private static boolean isLocalAddress(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            return address.isLoopbackAddress() || address.isAnyLocalAddress()
                    || NetworkInterface.getByInetAddress(address) != null;
        } catch (Exception e) {
            log.warn("cannot resolve host " + ip + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * FileInfo of one file or directory, with the tree fields filled in: id and path are the
     * absolute path, parentId the parent directory.
     */
    static FileInfo toFileInfo(File file) {
        FileInfo info = new FileInfo();
        String path = file.getAbsolutePath();
        String parent = file.getParent();
        String name = file.getName();
        info.setId(path);
        info.setFileName(name);
        info.setName(name);
        info.setFilePath(path);
        info.setPath(path);
        info.setFileDir(parent);
        info.setParentId(parent);
        info.setDir(file.isDirectory());
        info.setIsParent(file.isDirectory());
        info.setFileSize(String.valueOf(file.isDirectory() ? 0L : file.length()));
        info.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
        int dot = name.lastIndexOf('.');
        info.setFileFormat(file.isDirectory() || dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
        return info;
    }

    /**
     * Lists one directory on the node it runs on; directories first, then by name.
     */
    static class ListJob implements IgniteCallable<List> {
        private static final long serialVersionUID = 1L;
        private final String dir;

        ListJob(String dir) {
            this.dir = dir;
        }

        @Override
        public List call() {
            List<FileInfo> list = new ArrayList<>();
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files == null) {
                return list;
            }
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
            for (File file : files) {
                list.add(toFileInfo(file));
            }
            return list;
        }
    }

    /**
     * Creates the directories on the node it runs on; null when that fails.
     */
    static class MkdirJob implements IgniteCallable<List> {
        private static final long serialVersionUID = 1L;
        private final String dirs;

        MkdirJob(String dirs) {
            this.dirs = dirs;
        }

        @Override
        public List call() {
            File dir = new File(dirs);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                log.error("cannot create directory " + dirs);
                return null;
            }
            return Collections.singletonList(toFileInfo(dir));
        }
    }
}
