/*
 * Tells whether a file path is among the selected catalog entries. Both sides are compared after
 * backslashes become slashes and one trailing separator is dropped.
 */
package com.weltedex.etl.utils.tool;

import com.weltedex.entity.etl.EtlFileCatalog;

import java.util.List;

public class FileSourceUtil {

    /**
     * 判断是否选中
     *
     * @param path
     * @param catalogList
     * @return
     */
    public static boolean isChecked(String path, List<EtlFileCatalog> catalogList) {
        boolean check = false;

        // A null catalog list gives false; path itself must not be null.
        if (catalogList != null) {
            // 路径比较之前，统一转换为 / 斜杠。
            path = path.replaceAll("\\\\", "/");
            // Example: D:\data\in\ becomes D:/data/in. A catalog path D:/data/in/ normalises to
            // the same value and matches.
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            for (EtlFileCatalog catalog : catalogList) {
                String catalogPath = catalog.getPath();

                if (null != catalogPath) {
                    // Only one trailing separator is removed. Backslashes inside catalogPath are
                    // converted to / as well.
                    catalogPath = catalogPath.replaceAll("\\\\", "/");
                    if (catalogPath.endsWith("/") || catalogPath.endsWith("\\")) {
                        catalogPath = catalogPath.substring(0, catalogPath.length() - 1);
                    }
                }

                // A catalog entry with a null path never matches, because path is non-null.
                if (path.equals(catalogPath)) {
                    check = true;
                    break;
                }
            }
        }

        return check;
    }

}
