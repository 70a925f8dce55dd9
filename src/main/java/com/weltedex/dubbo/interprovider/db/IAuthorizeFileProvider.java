package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.AuthorizeFile;
import java.util.Map;

public interface IAuthorizeFileProvider extends DubboBaseInterface<AuthorizeFile> {

    Map<Object, Object> saveOrUpdate(String jsonStr);
    boolean deploy(String ids) throws DubboProviderException;
    boolean undeploy(String ids) throws DubboProviderException;
}
