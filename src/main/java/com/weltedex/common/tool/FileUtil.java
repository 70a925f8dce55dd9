package com.weltedex.common.tool;

import java.io.File;
import java.net.URL;

public class FileUtil {

    /**
     * A configuration file under dir (e.g. "configs/"): the classpath resource when there is one, else the
     * path under the working directory.
     */
    public static File getFile(String fileName, String dir) {
        URL url = FileUtil.class.getClassLoader().getResource(dir + fileName);
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI());
            } catch (Exception e) {
                return new File(url.getPath());
            }
        }
        return new File(dir, fileName);
    }

    public static String getFilePath(String fileName, String dir) {
        return getFile(fileName, dir).getAbsolutePath();
    }
}
