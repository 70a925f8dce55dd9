/*
 * Manages resource applications and their detail rows, whose resId holds the application id. save
 * ties an application to the single publish-data record matching its item and applying
 * organisation, then writes the application and its columns. update rewrites the application and,
 * on status "1", has the data-auth provider mark the requested columns as published before the
 * detail rows are replaced. The paged search counts first and then adds paging keys to the
 * caller's map.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthProvider;
import com.weltedex.dubbo.interprovider.resource.IRsRpResourceAppProvider;
import com.weltedex.entity.resource.RsRpPublishData;
import com.weltedex.entity.resource.RsRpResourceApp;
import com.weltedex.entity.resource.RsRpResourceAppDetail;
import com.weltedex.resource.mapper.RsRpPublishDataMapper;
import com.weltedex.resource.mapper.RsRpResourceAppDetailMapper;
import com.weltedex.resource.mapper.RsRpResourceAppMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 资源应用申请信息
 *
 */
public class RsRpResourceAppProviderImpl extends DubboBaseInterfaceImpl<RsRpResourceApp> implements IRsRpResourceAppProvider {

    @Autowired
    @Qualifier(value = "rsRpResourceAppMapper")
    private RsRpResourceAppMapper rsRpResourceAppMapper;

    @Autowired
    @Qualifier(value = "rsRpResourceAppDetailMapper")
    private RsRpResourceAppDetailMapper rsRpResourceAppDetailMapper;

    @Autowired
    @Qualifier(value = "rsRpPublishDataMapper")
    private RsRpPublishDataMapper rsRpPublishDataMapper;

    /**
     * Called from update on status "1"; it reads the publish-data id and the columns from the
     * entity passed in, so both must be set on it.
     */
    @Autowired
    @Qualifier(value = "rsRpDataAuthProvider")
    private IRsRpDataAuthProvider rsRpDataAuthProvider;

    public BaseInterfaceMapper<RsRpResourceApp> getBaseInterfaceMapper() {
        return rsRpResourceAppMapper;
    }

    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        Page pageLoad = page;
        try {
            // The total is counted from the caller's filters before the paging keys are added to
            // the same map; the Page passed in is filled and returned.
            pageLoad.setTotal(rsRpResourceAppMapper.getCount(map));
            map.put("startRowNum", page.getStartRowNum());
            map.put("pageSize", page.getPageSize());
            pageLoad.setRows(rsRpResourceAppMapper.findByPage(map));
        } catch (Exception ex) {
            log.error("DubboBaseInterfaceImpl findByPage ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return pageLoad;
    }

    @Override
    public String save(RsRpResourceApp entity) throws DubboProviderException {
        // An id is always generated, but it is kept only when the entity's id is blank or "0";
        // otherwise the entity's own id is used and returned.
        String id = IDGenerator.getID();
        try {
            if (StringUtils.isBlank(entity.getId()) || (entity.getId().equalsIgnoreCase("0"))) {
                entity.setId(id);
            } else {
                id = entity.getId();
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("dcItemId", entity.getItemId());
            map.put("dgCatalogId", entity.getAppOrgId());
            List<RsRpPublishData> list = rsRpPublishDataMapper.findByMap(map);
            // Exactly one publish-data record must match the item id and organisation; zero or
            // several matches throw, and the catch below wraps that exception again with the same
            // message.
            if (list != null && list.size() == 1) {
                RsRpPublishData publishData = list.get(0);
                entity.setPublishDataId(publishData.getId());
                // The matching record's id and datasource type are copied onto the application
                // before it is saved.
                entity.setPublishDataType(publishData.getDatasourceType());
            } else {
                throw new DubboProviderException("无有效数据");
            }

            entity.setCreateDate(new Date());
            rsRpResourceAppMapper.save(entity);

            List<RsRpResourceAppDetail> columns = entity.getColumns();
            // The application is saved first; each detail then gets a fresh id and points to it
            // through resId.
            for (RsRpResourceAppDetail appDetail : columns) {
                appDetail.setId(IDGenerator.getID());
                appDetail.setResId(id);
                rsRpResourceAppDetailMapper.save(appDetail);

            }
        } catch (Exception ex) {
            log.error("DubboBaseInterfaceImpl save ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return id;
    }

    @Override
    public boolean update(RsRpResourceApp entity) throws DubboProviderException {
        boolean flag = true;
        try {
            entity.setUpdateDate(new Date());
            rsRpResourceAppMapper.update(entity);

            // Status "1" runs updateDataAuth before the detail rows are touched, matching against
            // the columns sent with this update.
            if (("1").equals(entity.getStatus())) {
                rsRpDataAuthProvider.updateDataAuth(entity);
            }
            List<RsRpResourceAppDetail> columns = entity.getColumns();
            // Details are replaced only when columns are sent: the detail mapper's deleteById is
            // called with the application id, and each column is then saved with a new id. A null
            // or empty list leaves the stored details alone.
            if (columns != null && columns.size() > 0) {
                rsRpResourceAppDetailMapper.deleteById(entity.getId());
                for (RsRpResourceAppDetail appDetail : columns) {
                    appDetail.setId(IDGenerator.getID());
                    appDetail.setResId(entity.getId());
                    rsRpResourceAppDetailMapper.save(appDetail);
                }
            }

        } catch (Exception ex) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return flag;

    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            rsRpResourceAppMapper.deleteById(id);
            // The same id is passed to the detail mapper's deleteById after the application row is
            // deleted.
            rsRpResourceAppDetailMapper.deleteById(id);
        } catch (Exception ex) {
            flag = false;
            log.error("DubboBaseInterfaceImpl deleteById ", ex);
            throw new DubboProviderException(ex.getMessage(), ex);
        }
        return flag;
    }


}
