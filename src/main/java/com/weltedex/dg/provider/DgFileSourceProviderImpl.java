/*
 * Manages file-source records and reads column headers from files on those sources. save encrypts
 * the password, update re-encrypts it only when it differs from the stored value, and findById
 * decrypts it. As a result, findById callers get the decrypted password while the mapper holds the
 * encrypted form. findByPage fills each row's display type name from FileType, and getHeaders
 * chooses a CSV, shapefile or Excel reader from the requested file format.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgFileSourceMapper;
import com.weltedex.dubbo.interprovider.dg.IDgFileSourceProvider;
import com.weltedex.entity.contants.FileType;
import com.weltedex.entity.dg.DgFileSource;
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

public class DgFileSourceProviderImpl extends DubboBaseInterfaceImpl<DgFileSource> implements IDgFileSourceProvider {

	@Autowired
	@Qualifier("dgFileSourceMapper")
	private DgFileSourceMapper dgFileSourceMapper;
	
	@Override
	public BaseInterfaceMapper<DgFileSource> getBaseInterfaceMapper() {
		return dgFileSourceMapper;
	}

	/**
	 * The count runs on the caller's filters before startRowNum and pageSize are written into that
	 * same map for the row query.
	 */
	@Override
	public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
		Page pageLoad = page;
		try {
			pageLoad.setTotal(dgFileSourceMapper.getCount(map));
			
			map.put("startRowNum", page.getStartRowNum());
			map.put("pageSize", page.getPageSize());
			List<DgFileSource> list = dgFileSourceMapper.findByPage(map);
			for(DgFileSource fileSource:list){
				String sourceType=fileSource.getSourceType();
				// The display name comes from the type code through FileType.getName.
				fileSource.setSourceTypeName(FileType.getName(sourceType));
			}
			pageLoad.setRows(list);
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl findByPage ", e);
			throw new DubboProviderException(e.getMessage(),e);
		}

		return pageLoad;
	}
	
	@Override
	public DgFileSource findById(String id) throws DubboProviderException {
		DgFileSource dgFileSource = null;
		try {
			dgFileSource= super.findById(id);
			// A null password is returned unchanged; only non-null stored values are decrypted.
			if(dgFileSource!=null && dgFileSource.getPassword() != null){
				dgFileSource.setPassword(CryptUtil.desDecryptData("Base64", dgFileSource.getPassword()));
			}
		}  catch (Exception e) {
			log.error("DgFileSourceProviderImpl findById ", e);
			throw new DubboProviderException(e.getMessage(),e);
		}
 		return dgFileSource;
	}

	/**
	 * Returns true when the mapper's count is positive and false for zero or less; mapper errors
	 * are rethrown.
	 */
	@Override
	public boolean checkName(DgFileSource fileSource) throws DubboProviderException {
		try {
			int count = dgFileSourceMapper.checkName(fileSource);
			if (count <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
	}
	
	/**
	 * Expects "fileFormat" and "isDir" keys. For a directory, the first listed file becomes
	 * "pathName" and its headers are read; an empty listing leaves pathName as given. Returns null
	 * when listing fails or when the format ends in none of csv, shp, xls or xlsx.
	 */
	@Override
	public List<DataColumn> getHeaders(Map<String, String> map) {
		List<String> files = new ArrayList<String>();
		/**
		 * csv 
		 */
		if(map.get("fileFormat").endsWith("csv")){
			FileCSVUtil fileCSVUtil=new FileCSVUtil();
			if(map.get("isDir").equals("true")){
				try {
					files = fileCSVUtil.getListFiles(map);
					if(files.size()>0){
						map.put("pathName", files.get(0));
					}
				} catch (Exception e) {
					log.error("DgFileSourceProviderImpl getHeaders ", e);
					return null;
				}
			}
			return fileCSVUtil.getCsvHeaders(map);
		/**
		 * shp
		 */
		}else if(map.get("fileFormat").endsWith("shp")){
			FileShapUtil fileShapUtil=new FileShapUtil();
			if(map.get("isDir").equals("true")){
				try {
					files = FileShapUtil.getListFiles(map);
					if(files.size()>0){
						map.put("pathName", files.get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return fileShapUtil.getShapHeaders(map);
		/**
		 * excel
		 */
		}else if(map.get("fileFormat").endsWith("xls") ||map.get("fileFormat").endsWith("xlsx") ){
			FileExcelUtil fileExcelUtil=new FileExcelUtil();
			if(map.get("isDir").equals("true")){
				try {
					files = fileExcelUtil.getListFiles(map);
					if(files.size()>0){
						map.put("pathName", files.get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return fileExcelUtil.getExcelHeaders(map);
		}

		return null;

	}
	

	@Override
	public String save(DgFileSource entity) throws DubboProviderException {
		// A new ID is generated on every call but is used only when the entity's ID is blank or
		// "0".
		String id = IDGenerator.getID();
		try {
			if(StringUtils.isBlank(entity.getId()) || entity.getId().equalsIgnoreCase("0") ) {
				entity.setId(id);
			}
			// The password is encrypted before insert, so the row never holds the submitted plain
			// value.
			String passwd=CryptUtil.encryptData("Base64", entity.getPassword());
			entity.setPassword(passwd);
			entity.setCreateDate(new Date());
			dgFileSourceMapper.save(entity);
		} catch (Exception e) {
			log.error("DubboBaseInterfaceImpl save ", e);
			throw new DubboProviderException(e.getMessage(), e);
		}
		return entity.getId();
	}

	@Override
	public boolean update(DgFileSource entity) throws DubboProviderException {
		boolean flag = true;
		try {
			DgFileSource oldFileSource=dgFileSourceMapper.findById(entity.getId());
			
			// The submitted password is compared with the stored encrypted value. If the client
			// sends that value back unchanged it is saved as is; otherwise it is encrypted first.
			// A missing record throws here and is rethrown.
			if(!oldFileSource.getPassword().equals(entity.getPassword())){
			String passwd=CryptUtil.encryptData("Base64", entity.getPassword());
			entity.setPassword(passwd);
			}
			entity.setUpdateDate(new Date());
			dgFileSourceMapper.update(entity);
		} catch (Exception e) {
			flag = false;
			log.error("DubboBaseInterfaceImpl update ", e);
			throw new DubboProviderException(e.getMessage(),e);
		}
		return flag;
	}
}
