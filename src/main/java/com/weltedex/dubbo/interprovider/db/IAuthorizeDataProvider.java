package com.weltedex.dubbo.interprovider.db;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.db.AuthorizeData;
import java.util.List;

public interface IAuthorizeDataProvider extends DubboBaseInterface<AuthorizeData> {

    boolean isAuth(String dsCode, String un, String pw, List<String> tableNameList) throws DubboProviderException;
    boolean deploy(String ids) throws DubboProviderException;
    boolean undeploy(String ids) throws DubboProviderException;
}
