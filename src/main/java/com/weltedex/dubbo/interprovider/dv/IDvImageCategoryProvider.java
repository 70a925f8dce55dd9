package com.weltedex.dubbo.interprovider.dv;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.DubboBaseInterface;
import com.weltedex.entity.dv.DvImageCategory;
import java.util.List;

public interface IDvImageCategoryProvider extends DubboBaseInterface<DvImageCategory> {

    List getImageCatagoryTree() throws DubboProviderException;
    void savechartGalleryToDB() throws DubboProviderException;
}
