/*
 * Stores database source definitions for a Dubbo provider. Passwords are encrypted with CryptUtil
 * in Base64 mode before writing and decrypted on read. save and update derive the driver name and
 * connection URL from the source type through DataSourceUtil. findByPage adds a display name for
 * each source type, and findById returns a decrypted copy of the entity. getConn opens a JDBC
 * connection through DataSourceTool from a map of settings.
 */
package com.weltedex.etl.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.etl.IEtlDbSourceProvider;
import com.weltedex.entity.contants.DbType;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.etl.mapper.EtlDbSourceMapper;
import com.weltedex.etl.utils.tool.DataSourceUtil;
import com.weltedex.plugin.DataSourceTool;

import common.iov.encrypt.Utils.CryptUtil;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlDbSourceProviderImpl extends DubboBaseInterfaceImpl<EtlDbSource>
        implements IEtlDbSourceProvider{

    @Autowired
    @Qualifier("etlDbSourceMapper")
    private EtlDbSourceMapper etlDbSourceMapper;

    @Override
    public BaseInterfaceMapper<EtlDbSource> getBaseInterfaceMapper() {
        return this.etlDbSourceMapper;
    }

    /**
     * Fills the page in place and returns the same Page object, setting total and rows.
     */
    @Override
    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        try{
            // Total is counted with only the caller's filters, before the paging keys go into the
            // same map, so it covers all matching rows and not just one page.
            page.setTotal(etlDbSourceMapper.getCount(map));
            // The caller's map is changed in place, and afterwards it holds startRowNum and
            // pageSize.
            map.put("startRowNum", page.getStartRowNum());
            map.put("pageSize", page.getPageSize());
            List<EtlDbSource> list = etlDbSourceMapper.findByPage(map);
            for (EtlDbSource dbSource : list){
                String sourceType = dbSource.getSourceType();
                // sourceTypeName is used only for display; DbType.getName maps each stored type
                // code to its name.
                dbSource.setSourceTypeName(DbType.getName(sourceType));
            }
            page.setRows(list);
        }catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return page;
    }

    /**
     * Returns the source with its password decrypted to plaintext. A null result, or a source
     * without a password, is returned as loaded.
     */
    @Override
    public EtlDbSource findById(String id) throws DubboProviderException {
        try{
            EtlDbSource etlDbSource = super.findById(id);
            if (etlDbSource != null && etlDbSource.getPassword() != null) {
                String pd = "";
                pd = CryptUtil.desDecryptData("Base64", etlDbSource.getPassword());

                // Cloned through a JSON round trip before the plaintext is set, so the object
                // returned by super.findById keeps its encrypted password.
                etlDbSource = JSON.parseObject(JSON.toJSONString(etlDbSource), EtlDbSource.class);
                etlDbSource.setPassword(pd);
            }
            return etlDbSource;
        }catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Returns the id the record was stored under: the caller's own id, or a newly generated one
     * when that id is blank or "0".
     */
    @Override
    public String save(EtlDbSource dbSource) throws DubboProviderException {
        String id = IDGenerator.getID();
        try{
            if (StringUtils.isBlank(dbSource.getId()) || dbSource.getId().equalsIgnoreCase("0")) {
                dbSource.setId(id);
            }
            // The caller's dbSource object is changed in place: its plaintext password is replaced
            // by the encrypted form.
            String passwd = CryptUtil.encryptData("Base64", dbSource.getPassword());

            dbSource.setPassword(passwd);
            // Driver name and URL are always recomputed from the source type and the other entity
            // fields, so any values the caller passed in for them are overwritten.
            dbSource.setDriverName(DataSourceUtil.getDataSourceDriverName(dbSource.getSourceType()));
            dbSource.setUrl(DataSourceUtil.getDataSourceUrl(dbSource));
            dbSource.setCreateDate(new Date());
            etlDbSourceMapper.save(dbSource);
            return dbSource.getId();
        }catch (Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Re-encrypts only when the incoming password differs from the stored encrypted value. A form
     * that sends back the stored ciphertext unchanged keeps it as it is, while new plaintext gets
     * encrypted. As a result, a plaintext that happens to equal the stored ciphertext would be
     * stored unencrypted.
     */
    @Override
    public boolean update(EtlDbSource dbSource) throws DubboProviderException{
        try{
            EtlDbSource oldDbSource = etlDbSourceMapper.findById(dbSource.getId());
            if (!oldDbSource.getPassword().equals(dbSource.getPassword())){
                String passwd = CryptUtil.encryptData("Base64", dbSource.getPassword());
                dbSource.setPassword(passwd);
            }
            dbSource.setDriverName(DataSourceUtil.getDataSourceDriverName(dbSource.getSourceType()));
            dbSource.setUrl(DataSourceUtil.getDataSourceUrl(dbSource));
            etlDbSourceMapper.update(dbSource);
            return true;
        }catch (Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Returns true when the mapper counts at least one source matching the fields of the given
     * entity.
     */
    @Override
    public boolean checkName(EtlDbSource dbSource) throws DubboProviderException{
        try {
            int count = etlDbSourceMapper.checkName(dbSource);
            if (count <= 0) {
                return false;
            }
            return true;
        }catch (Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Returns null when no connection could be made. Errors, including a null connection, are
     * printed and not rethrown, so callers must check the result for null.
     */
    @Override
    public Connection getConn(Map<String, String> dsmap) {
        Connection conn = null;
        DataSourceTool dataSourceTool = DataSourceTool.init();
        try {
            conn = dataSourceTool.getDataSource(dsmap);
            if (conn == null) {
                // A null connection is turned into an exception here only so it takes the same
                // print-and-return-null path as the other failures.
                throw new Exception("数据链接失败");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return conn;
    }
}
