/*
 * Manages file system configuration records through FileSystemConfigMapper on top of
 * BaseProviderImpl. Each read path, and checkConn, passes its results to setServer, which attaches
 * the storage and index server records looked up by their IDs. Deletes refuse configs that still
 * have paths counted against them. Otherwise they remove the database row first and then the
 * ZooKeeper node /fs/<id>.
 */
package com.weltedex.db.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.rest.view.Page;
import com.weltedex.db.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.FileSystemConfigMapper;
import com.weltedex.db.mapper.ServerForDBMapper;
import com.weltedex.db.utils.CloudFileSystemUtil;
import com.weltedex.db.utils.zookeeper.ZookeeperUtil;
import com.weltedex.dubbo.interprovider.db.IFileSystemConfigProvider;
import com.weltedex.entity.db.FileSystemConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class FileSystemConfigProviderImpl extends BaseProviderImpl<FileSystemConfig>
		implements IFileSystemConfigProvider {

	@Autowired
	@Qualifier("fileSystemConfigMapper")
	private FileSystemConfigMapper fileSystemConfigMapper;
	@Autowired
	@Qualifier("serverForDBMapper")
	private ServerForDBMapper serverForDBMapper;
	
	@Override
	public BaseInterfaceMapper<FileSystemConfig> getMapper() {
		return this.fileSystemConfigMapper;
	}

	/**
	 * The count runs first on the caller's filters. After that, startRowNum, pageSize and
	 * endRowNum are added to the same map for the page query.
	 */
	@Override
	public Page findByPage(Page page, Map<String, Object> map) throws DubboProviderException {
		try {
			page.setTotal(getMapper().getCount(map));
			map.put("startRowNum", page.getStartRowNum());
			map.put("pageSize", page.getPageSize());
			map.put("endRowNum", page.getEndRowNum());
			List<FileSystemConfig> list = getMapper().findByPage(map);
			this.setServer(list);
			page.setRows(list);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return page;
	}
	
	@Override
	public FileSystemConfig findById(String id) throws DubboProviderException {
		FileSystemConfig fsc = fileSystemConfigMapper.findById(id);
		this.setServer(fsc);
		return fsc;
	}

	/**
	 * Returns true when the name is already used. If id names an existing config whose name equals
	 * name, it returns false, so keeping one's own name passes; the string "null" counts as no id.
	 * For example, config 7 named "fs1" checking "fs1" gives false, while checking "fs2" queries
	 * all configs.
	 */
	@Override
	public boolean checkName(String id, String name) throws DubboProviderException {
		
		if(id != null && !id.equals("null")){
			FileSystemConfig fileSystemConfig = fileSystemConfigMapper.findById(id);
			String configName = fileSystemConfig.getName();
			if(configName.equals(name)){
				return false;
			}else{
				return	this.validateName(name);
			}
		}else{
			return	this.validateName(name);
		}
	}
	
	/**
	 * Returns true when the mapper finds at least one config with this name, and false when it
	 * finds none.
	 */
	private boolean validateName(String name){
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("name", name);
    	List<FileSystemConfig> list = fileSystemConfigMapper.findByName(map);
    	if(list.isEmpty()){
    		return false;
    	}
    	if(list.size()>0){
    		return true;
    	}
    	return false;
	}
	
	@Override
	public boolean checkConn(String id) throws Exception {
		FileSystemConfig fsc = fileSystemConfigMapper.findById(id);
		// An unknown id is logged with a placeholder NullPointerException for the stack trace and
		// reported as a failed connection rather than thrown.
		if (fsc == null) {
			log.error("None FileSystemConfig object in db.{id:" + id + "}", new NullPointerException());

			return false;
		}
		
		this.setServer(fsc);
		
		return CloudFileSystemUtil.checkConn(fsc.getIp(), fsc.getStoragePort().toString(), fsc.getFileType());
	}

	/**
	 * Usage is checked before anything is deleted. A database failure stops the method before
	 * ZooKeeper is touched. A ZooKeeper failure is only printed, and true is still returned.
	 */
	@Override
	public boolean deleteById(String id) throws DubboProviderException {
		if (fileSystemConfigMapper.countPathBySource(id) > 0) {
			// 文件系统已经使用
			throw new DubboProviderException("the file system has used.");
		}
		try {
			getMapper().deleteById(id);
		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		try {
			ZookeeperUtil.getInstance().deleteNode("/fs/" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Takes comma-separated IDs, so "a,b" gives a and b. All of them are checked first, so if any
	 * is in use nothing is deleted and false is returned. A delete failure part way leaves earlier
	 * rows deleted and skips every ZooKeeper removal.
	 */
	@Override
	public boolean deleteByIds(String idstr) throws DubboProviderException {
		boolean flag = true;
		String[] ids = idstr.split(",");
		for (String id : ids) {
			if (fileSystemConfigMapper.countPathBySource(id) > 0) {
				// 文件系统已经使用
				flag = false;
				break;
			}
		}
		if (flag == false) {
			return false;
		}
		for (String id : ids) {
			try {
				fileSystemConfigMapper.deleteById(id);
			} catch (Exception e) {
				throw new DubboProviderException(e.getMessage(), e);
			}
		}
		for (String id : ids) {

			try {
				ZookeeperUtil.getInstance().deleteNode("/fs/" + id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	@Override
	public boolean update(FileSystemConfig entity) throws DubboProviderException {
		boolean flag = super.update(entity);
		return flag;
	}

	@Override
	public String save(FileSystemConfig entity) throws DubboProviderException {
		String id = super.save(entity);
		return id;
	}

	@Override
	public FileSystemConfig findByName(String name) throws DubboProviderException {
		FileSystemConfig fsc = fileSystemConfigMapper.findByName(name);
		this.setServer(fsc);
		return fsc;
	}

	@Override
	public List<FileSystemConfig> findByDataSourceId(String dataSourceId) throws DubboProviderException {
		List<FileSystemConfig> list = fileSystemConfigMapper.findByDataSourceId(dataSourceId);
		this.setServer(list);
		return list;
	}

	@Override
	public List<FileSystemConfig> findAll() throws DubboProviderException {
		List<FileSystemConfig> list = null;
		try {
			list = getMapper().findAll();
			this.setServer(list);

		} catch (Exception e) {
			throw new DubboProviderException(e.getMessage(), e);
		}
		return list;
	}
	
	/**
	 * Makes two server lookups per record, so N records cost 2N queries. A null list is ignored.
	 */
	private void setServer(List<FileSystemConfig> list) throws DubboProviderException{
		if(list!=null){
			for(FileSystemConfig fsc:list){
				fsc.setStorageServer(serverForDBMapper.findById(fsc.getStorageServerId()));
				fsc.setIndexServer(serverForDBMapper.findById(fsc.getIndexServerId()));
			}
		}
	}
	
	private void setServer(FileSystemConfig fsc) throws DubboProviderException{
		if(fsc!=null){
			fsc.setStorageServer(serverForDBMapper.findById(fsc.getStorageServerId()));
			fsc.setIndexServer(serverForDBMapper.findById(fsc.getIndexServerId()));
		}
	}

}
