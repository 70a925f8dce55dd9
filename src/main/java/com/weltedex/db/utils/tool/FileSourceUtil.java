/*
 * Tests whether a path appears in a catalog list after normalising both sides: backslashes become
 * forward slashes and one trailing slash is dropped.
 */
package com.weltedex.db.utils.tool;

import com.weltedex.entity.db.FileCatalog;

import java.util.List;

public class FileSourceUtil {

    public static boolean isChecked(String path, List<FileCatalog> catalogList) {
        boolean check = false;
        // A null list returns false without touching the path.
        if(catalogList!=null){
            path = path.replaceAll("\\\\","/");
            if(path.endsWith("/")){
                // For example, data\in\ becomes data/in, which matches a catalog path of data/in/.
                path = path.substring(0,path.length()-1);
            }
            for(FileCatalog catalog : catalogList){
                String  catalogPath = catalog.getPath();
                // Catalog entries with a null path stay null and never match.
                if(null!= catalogPath){
                    catalogPath = catalogPath.replaceAll("\\\\","/");
                }
                if(null!= catalogPath && (catalogPath.endsWith("/")|| catalogPath.endsWith("\\"))){
                    catalogPath = catalogPath.substring(0,catalogPath.length()-1);
                }
                if (path.equals(catalogPath)){
                    check = true;
                    break;
                }
            }

        }

        return check;
    }
}
