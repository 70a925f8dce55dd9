/*
 * Stores and serves template files on local disk. uploadTemplate copies an incoming stream into
 * the configured template directory under a name prefixed with a random UUID and reports the
 * stored absolute path as JSON. downloadTemplate and getTemplateFileName look up a file-directory
 * row by id and use its stored path, the latter recovering the original name by dropping the
 * 36-character UUID prefix.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsDgFileDirProvider;
import com.weltedex.entity.resource.RsDgFileDir;
import com.weltedex.resource.mapper.RsDgFileDirMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RsDgFileDirProviderImpl extends DubboBaseInterfaceImpl<RsDgFileDir> implements IRsDgFileDirProvider {

    @Autowired
    @Qualifier("rsDgFileDirMapper")
    private RsDgFileDirMapper rsDgFileDirMapper;

    public BaseInterfaceMapper<RsDgFileDir> getBaseInterfaceMapper() {
        return rsDgFileDirMapper;
    }

    public String uploadTemplate(String fileName, InputStream is) {
        // Read on every call; the directory, including any missing parents, is created on demand.
        String templateDir = ConfigHelper.getValue("template.dir");
        File dir = new File(templateDir);
        if(!dir.exists()){
            dir.mkdirs();
        }
        // getName keeps only the last path segment, so "C:\docs\plan.xlsx" and "docs/plan.xlsx"
        // are both stored as "plan.xlsx" inside templateDir; the UUID in front keeps repeated
        // uploads of one name from overwriting each other.
        String baseName = fileName == null ? null : FilenameUtils.getName(fileName);
        String newFileName = UUID.randomUUID().toString() + baseName;
        File file = new File(templateDir, newFileName);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            IOUtils.copy(is, os);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to write template file " + newFileName, e);
        } finally {
            // Both streams are closed whether or not the copy succeeds, so the caller's input
            // stream is consumed and closed here.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        JSONObject jsonObject = new JSONObject();
        // fileName is the name as received, not the stored name; templatePath is the absolute
        // location of the written file.
        jsonObject.put("fileName", fileName);
        jsonObject.put("templatePath", file.getAbsolutePath());
        String result = jsonObject.toString();
        return result;
    }

    public InputStream downloadTemplate(String fileDirId) {
        try {
            RsDgFileDir fileDir = rsDgFileDirMapper.findById(fileDirId);
            // The stream comes back open and the caller must close it; any failure, such as no row
            // for the id or a missing file, is printed and turns into a null return instead of an
            // exception.
            return new FileInputStream(new File(fileDir.getPath()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTemplateFileName(String fileDirId) throws DubboProviderException {
        RsDgFileDir fileDir = rsDgFileDirMapper.findById(fileDirId);
        String path = fileDir.getPath();

        // stored names carry a 36-character UUID prefix
        if(path.contains("/")){
            // Example: a path of "/data/tpl/" plus a 36-character UUID plus "plan.xlsx" keeps the
            // text after the last slash, then drops 36 characters, leaving "plan.xlsx"; a final
            // segment shorter than 36 characters makes substring throw.
            return path.substring(path.lastIndexOf("/") + 1).substring(36);
        }else{
            return path.substring(36);
        }
    }

}
