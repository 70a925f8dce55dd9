/*
 * Tells whether a path matches any catalog entry once both sides use forward slashes and have one
 * trailing slash removed.
 */
package com.weltedex.dg.utils.tool;

import com.weltedex.entity.dg.DgFileCatalog;

import java.util.List;

public class FileSourceUtil {

    /**
     * 判断路径是否在选择的路径列表中
     * @param path
     * @param catalogList
     * @return
     */
    public static boolean isChecked(String path, List<DgFileCatalog> catalogList) {
        boolean check = false;
        // A null list gives false, and a null path with a non-null list throws.
        if (catalogList != null) {
            // Example: "C:\data\" becomes "C:/data", matching a catalog path "C:/data/". Only one
            // trailing slash is removed, so "a//" stays "a/".
            path = path.replaceAll("\\\\","/");
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            for (DgFileCatalog catalog : catalogList) {
                String catalogPath = catalog.getPath() == null ? null : catalog.getPath().replaceAll("\\\\","/");
                if(null != catalogPath && (catalogPath.endsWith("/") || catalogPath.endsWith("\\"))){
                    catalogPath = catalogPath.substring(0,catalogPath.length() - 1);
                }
                if (path.equals(catalogPath)) {
                    check = true;
                    break;
                }
            }
        } else {
            return check;
        }
        return check;
    }


}
