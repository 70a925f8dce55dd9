/*
 * Declares the Dubbo provider contract for RsDgFileDir: the usual save, update, delete and find
 * methods, plus three template methods that move a file by stream and look up its name.
 */
package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.entity.resource.RsDgFileDir;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IRsDgFileDirProvider extends DubboBaseInterface<RsDgFileDir> {

    String save(RsDgFileDir entity) throws DubboProviderException;
    boolean update(RsDgFileDir entity) throws DubboProviderException;
    boolean deleteById(String id) throws DubboProviderException;
    RsDgFileDir findById(String id) throws DubboProviderException;
    List<RsDgFileDir> findAll() throws DubboProviderException;
    List<RsDgFileDir> findByMap(Map<String, Object> map) throws DubboProviderException;
    Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException;

    /**
     * Unlike every other method here, uploadTemplate and downloadTemplate declare no
     * DubboProviderException. Upload takes a file name with an InputStream and returns a String.
     */
    String uploadTemplate(String fileName, InputStream is);
    InputStream downloadTemplate(String ioId);
    /**
     * Takes a String ioId, the same parameter that downloadTemplate takes, so a caller can pair a
     * returned stream with its file name.
     */
    String getTemplateFileName(String ioId) throws DubboProviderException;
}
