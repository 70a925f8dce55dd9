package com.weltedex.dubbo.interprovider.resource;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.resource.RsDgFileDir;
import java.io.InputStream;

public interface IRsDgFileDirProvider extends DubboBaseInterface<RsDgFileDir> {

    String uploadTemplate(String fileName, InputStream is);
    InputStream downloadTemplate(String ioId);
    String getTemplateFileName(String ioId) throws DubboProviderException;
}
