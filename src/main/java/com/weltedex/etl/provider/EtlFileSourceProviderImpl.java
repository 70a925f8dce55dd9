/*
 * Manages stored file source settings: paging through them with a display name per type, checking
 * names, and saving or updating them. save and update encrypt the password with CryptUtil, and
 * findById decrypts it again before returning. getHeaders works apart from persistence: it picks a
 * CSV, shapefile or Excel utility from the fileFormat entry of a parameter map and reads one
 * file's column headers. When the map points at a directory, it uses the first listed file. Every
 * mapper call goes through the injected etlFileSourceMapper.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.etl.IEtlFileSourceProvider;
import com.weltedex.entity.contants.FileType;
import com.weltedex.entity.etl.EtlFileSource;
import com.weltedex.etl.mapper.EtlFileSourceMapper;
import com.weltedex.plugin.utils.FileCSVUtil;
import com.weltedex.plugin.utils.FileExcelUtil;
import com.weltedex.plugin.utils.FileShapUtil;
import com.weltedex.workflow.db.DataColumn;

import common.iov.encrypt.Utils.CryptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 采集文件存设置API实现类
 */
public class EtlFileSourceProviderImpl extends DubboBaseInterfaceImpl<EtlFileSource>
        implements IEtlFileSourceProvider {

    @Autowired
    @Qualifier("etlFileSourceMapper")
    private EtlFileSourceMapper etlFileSourceMapper;

    @Override
    public BaseInterfaceMapper<EtlFileSource> getBaseInterfaceMapper() {
        return etlFileSourceMapper;
    }

    @Override
    public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
        // Fills the caller's Page object in place and returns that same object.
        Page pageLoad = page;
        try {
            // The total is counted over the filter map before the paging keys are added, so the
            // count query never sees startRowNum or pageSize.
            pageLoad.setTotal(etlFileSourceMapper.getCount(map));
            // The paging keys are written into the caller's own map, which therefore carries them
            // after the call.
            map.put("startRowNum",page.getStartRowNum());
            map.put("pageSize",page.getPageSize());
            List<EtlFileSource> list = etlFileSourceMapper.findByPage(map);
            for (EtlFileSource fileSource : list) {
                String sourceType = fileSource.getSourceType();
                //数据库校验业务类型
                fileSource.setSourceTypeName(FileType.getName(sourceType));
            }
            pageLoad.setRows(list);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByPage ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return pageLoad;
    }

    @Override
    public EtlFileSource findById(String id) throws DubboProviderException {
        EtlFileSource etlFileSource = null;
        try {
            etlFileSource = super.findById(id);
            if(etlFileSource != null && etlFileSource.getPassword() != null){
                // Passwords stay encrypted in storage. Only this returned copy is decrypted, and a
                // record with a null password is returned untouched.
                etlFileSource.setPassword(CryptUtil.desDecryptData("Base64", etlFileSource.getPassword()));
            }
        } catch (Exception e) {
            log.error("EtlFileSourceProviderImpl findById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return etlFileSource;
    }

    @Override
    public boolean checkName(EtlFileSource fileSource) throws DubboProviderException {
        try{
            int count = etlFileSourceMapper.checkName(fileSource);
            // Any count of one or more gives true, so 2 matches give true and 0 gives false.
            if(count <= 0)
                return false;
            return true;
        }catch(Exception e){
            throw new DubboProviderException(e.getMessage(), e);
        }

    }

    /**
     * 获取文件或excel文件头字段名称
     */
    public List<DataColumn> getHeaders(Map<String , String> map) {
        // Reads fileFormat and isDir from the map, and for directories writes pathName back into
        // it before the utility reads headers. A missing isDir entry makes equals throw.
        List<String> files = new ArrayList();
        // Formats are matched by suffix, so any fileFormat value ending in "csv" takes this
        // branch.
        if(map.get("fileFormat").endsWith("csv")){
            FileCSVUtil fileCSVUtil = new FileCSVUtil();
            if(map.get("isDir").equals("true")){
                try {
                    files = fileCSVUtil.getListFiles(map);
                    // For an empty directory pathName is left as the caller supplied it, and the
                    // header read uses that value.
                    if(files.size() > 0 ){
                        map.put("pathName",files.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while listing files returns null, the same result as an
                    // unsupported format.
                    return null;
                }
            }
            return fileCSVUtil.getCsvHeaders(map);
        }
        else if(map.get("fileFormat").endsWith("shp")){
            FileShapUtil fileShapUtil = new FileShapUtil();
            if(map.get("isDir").equals("true")){
                try {
                    files = FileShapUtil.getListFiles(map);
                    if(files.size() > 0 ){
                        map.put("pathName",files.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return fileShapUtil.getShapHeaders(map);
        }else if(map.get("fileFormat").endsWith("xls") || map.get("fileFormat").endsWith("xlsx")){
            FileExcelUtil fileExcelUtil = new FileExcelUtil();
            if(map.get("isDir").equals("true")){
                try {
                    files = fileExcelUtil.getListFiles(map);
                    if(files.size() > 0 ){
                        map.put("pathName",files.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return fileExcelUtil.getExcelHeaders(map);
        }
        // Any format not ending in csv, shp, xls or xlsx gives null.
        return null;
    }
    @Override
    public String save(EtlFileSource entity) throws DubboProviderException {
        // An id is always generated, but it is applied only when the entity's id is blank or "0".
        String id = IDGenerator.getID();
        try {
            if (StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0")) {
                entity.setId(id);
            }
            // Every save encrypts the incoming password, and findById reverses this when the
            // record is read back.
            String passwd = CryptUtil.encryptData("Base64", entity.getPassword());
            entity.setPassword(passwd);
            entity.setCreateDate(new Date());
            etlFileSourceMapper.save(entity);
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return entity.getId();
    }

    /**
     * 若密码修改，进行加密
     */
    @Override
    public boolean update(EtlFileSource entity) throws DubboProviderException {
        // Stays true unless an exception occurs, and in that case the method throws instead of
        // returning false.
        boolean flag = true;
        try {
            // Reading the stored record shows whether the password changed. An unchanged value is
            // already encrypted and is written back as is, while a new plaintext value is
            // encrypted first. A missing record or a stored null password throws, which ends in
            // DubboProviderException.
            EtlFileSource oldFileSource = etlFileSourceMapper.findById(entity.getId());
            if (!oldFileSource.getPassword().equals(entity.getPassword())) {
                String passwd = CryptUtil.encryptData("Base64", entity.getPassword());
                entity.setPassword(passwd);
            }
            entity.setUpdateDate(new Date());
            etlFileSourceMapper.update(entity);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl update ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }

        return flag;
    }

}
