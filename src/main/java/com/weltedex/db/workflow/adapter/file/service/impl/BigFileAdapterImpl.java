/*
 * Wraps a cloudfs client so that callers can check, list and create paths on a big-file store
 * described by a FileSource. The class has one shared instance, and all its synchronized methods
 * work on one shared client field. getConn builds that client or reuses it, keyed on the source's
 * host, index and mode settings. exists and listFilePathAll close the client and clear the field
 * after use, so the next call builds a new one. The listing methods convert cloud entries into
 * FileInfo and mark each entry as checked or unchecked against the catalog records stored for that
 * source.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.db.utils.tool.DataConvert;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;
import com.tscloud.sdk.cloudfs.FsClientFactory;
import com.tscloud.sdk.cloudfs.ICloudFsClient;
import com.tscloud.sdk.cloudfs.bigfile.BigFileConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* @Name: BigFileAdapterImpl
* @Description: 大数据文件 (对cloudfs 中FsClientFactory 工具类的再次封装)
*/
public class BigFileAdapterImpl implements IBigFileAdapter {
    
	/** bigFileAdapter实例 */
  	private static BigFileAdapterImpl instance;

  	/**
  	* @description bigFileAdapter实例
  	* @return bigFileAdapter实例
  	*/
  	public static synchronized  BigFileAdapterImpl getInstance() {
    	// The instance is created lazily under the class lock, so concurrent first calls still
    	// share one instance.
    	if (instance == null) {
      		instance = new BigFileAdapterImpl();
    	}
    	return instance;
  	}
  	
  	/** 日志 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());
    /**日期格式*/
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**云客户端类存取数据*/
    private ICloudFsClient client = null;
    /**源文件类型*/
    private String sourceType = null;
    /**当前客户端对应的源配置*/
    private String connKey = null;
    /**
    * @description 根据外部系统描述类 获取 cloudfs 客户端 会话
    * @param fileSource 外部文件系统描述类
    * @return cloudfs 的客户端 会话 
    */
    @Override
    public synchronized ICloudFsClient getConn(FileSource fileSource) throws Exception {
        // The client is built while the field is null, and rebuilt when a later FileSource differs
        // in host, index or mode from the one it was built for.
        String key = fileSource.getIp() + ":" + fileSource.getPort() + "|" + fileSource.getEsIp() + ":"
                + fileSource.getEsPort() + "|" + fileSource.getEsClusterName() + "|" + fileSource.getEsIndex()
                + "|" + fileSource.getDocType() + "|" + "1".equals(fileSource.getIsNoDir());
        // If a client exists but was built for another key, it is closed before replacement. For
        // example, the same host with a different index gives a different key, so the old client
        // is closed and a new one is built.
        if (client != null && !key.equals(connKey)) {
            client.close();
            client = null;
        }
        // This branch is reached on the first call, after a key change, or after a method cleared
        // the field by closing the client.
        if (client == null) {
            String host = fileSource.getIp() + ":" + fileSource.getPort();
            BigFileConfig config = new BigFileConfig();
            config.setUseEs(true);
            config.setEsHosts(fileSource.getEsIp() + ":" + fileSource.getEsPort());
            config.setEsClusterName(fileSource.getEsClusterName());
            config.setEsIndex(fileSource.getEsIndex());
            config.setEsDocType(fileSource.getDocType());
            // Replica and shard counts are fixed here and do not come from the FileSource.
            config.setReplicasNumber(3);
            config.setShardsNumber(3);
            config.setHost(host);
            String isNoDir = fileSource.getIsNoDir();            
            // 客户端类型: 4 无目录模式, 3 普通模式
            if ("1".equals(isNoDir)) {
          	  // The factory type is chosen only from isNoDir: the exact string "1" selects 4, and
          	  // any other value, including null, selects 3.
          	  client = FsClientFactory.getClient(4);
            	} else {
            		client = FsClientFactory.getClient(3);
            	}         
            // The config is applied after the factory call, because the client type must be known
            // before it can take the settings.
            client.setConfig(config);
            // The key is stored only after the client is fully set up, so a later call with the
            // same settings reuses this client.
            connKey = key;
        }
        return client;
    }
    /**
    * @description 检查外部系统毗邻类连接是否成功 是否可以取得其客户端会话
    * @param fileSource 外部文件系统描述类
    * @return true 成功获取到cloudfs 的客户端会话,否则false
    */
    @Override
    public synchronized boolean checkConn(FileSource fileSource) throws Exception {
        // A null source type returns false before any client is built; the value is also kept in
        // the sourceType field.
        sourceType = fileSource.getSourceType();
        if (sourceType == null) {
            return false;
        }
        // Assigning the result to client is harmless, because getConn has already stored the same
        // object in the field.
        client = getConn(fileSource);
        if (client != null  ) {
            return true;
        }
        return false;
    }
    /**
    * @description 根据外部系统描述类 文件路径属性 搜寻是否存在对应的cloudfs大文件
    * @param fileSource 外部文件系统描述类
    * @return 判断结果
    */     
    @Override
    public synchronized boolean exists(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {
        	// The client is closed right after the existence query and the field is cleared, so
        	// the next call of any method reconnects through getConn.
        	boolean flag = client.exist(fileSource.getFileDir());
            client.close();
            client = null;
            return flag;
        }
        return false;
    }    
	/**
    * @description 根据外部系统描述类 枚举对应的文件(只搜寻对应的路径下的直接子文件)
    * @param fileSource 外部文件系统描述类
    * @return 文件信息列表
    */     
    @Override
    public synchronized List<FileInfo> listFile(FileSource fileSource) throws Exception {
        client = getConn(fileSource);
        if (client != null) {            
			// A fileDir of "/" is set to null on the caller's FileSource, so a listing of the root
			// passes null to the client; the caller sees the changed field afterwards.
			if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
				fileSource.setFileDir(null);
			}
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            // The catalog records are looked up by this source's id through the database provider,
            // and every listed entry is compared against them.
            List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map); 
            for(FileInfo fileInfo : list) {
            	// A matched entry is both checked and disabled, so it cannot be toggled; an
            	// unmatched entry is unchecked and enabled.
            	if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
            		fileInfo.setChecked("true");
            		fileInfo.setChkDisabled("true");
            	}else {
            		fileInfo.setChecked("false");
            		fileInfo.setChkDisabled("false");
            	}
            }
            return list;
        }
        return null;
    }
    /**
    * @description 根据外部系统描述类 枚举对应的文件(枚举所有的文件)
    * @param fileSource 外部文件系统描述类
    * @return 文件信息列表
    */  
	@Override
	public synchronized List<FileInfo> listFileAll(FileSource fileSource) throws Exception {
		client = getConn(fileSource);
		if (client != null) {
			// No catalog marking is done here; the converted listFiles result is returned as is.
			return DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
		}
		return null;
	}
	/**
    * @description 根据外部系统描述类 枚举对应的目录(该方法没有实现!!!)
    * @param fileSource 外部文件系统描述类
    * @return 文件信息列表
    */	
	@Override
	public List<FileInfo> listFileDir(FileSource fileSource) throws Exception {
		return null;
	}
	/**
    * @description 根据外部系统描述类 路径属性递归枚举对应的文件和目录
    * @param fileSource 外部文件系统描述类
    * @return 文件目录信息列表
    */	
	@Override
	public synchronized List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
		client = getConn(fileSource);
		if (client != null) {
			if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
				fileSource.setFileDir(null);
			}
			List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(fileSource.getFileDir()));
			
			// The result is built depth first: each top-level entry is added, and then all its
			// descendants are added before the next sibling. For example, dir a holding b and a
			// file c gives a, b, c.
			List<FileInfo> listTemp = new ArrayList<FileInfo>();
			for (FileInfo f : list) {
				listTemp.add(f);
				//文件夹类型继续递归
				if (f.isDir()) { 
					listChildFileDirAll(f.getFilePath(), listTemp);
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fileSourceId", fileSource.getId());
			List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
			
			for(FileInfo fileInfo : listTemp) {
				if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
					fileInfo.setChecked("true");
					fileInfo.setChkDisabled("true");
				}else {
					fileInfo.setChecked("false");
					fileInfo.setChkDisabled("false");
				}
			}
			return listTemp;
		}
		return null;
	}
    /**
    * @description 递归枚举文件列表
    * @param filePath文件路径 list 存储信息的容器
    */
	private void listChildFileDirAll(String filePath, List<FileInfo> list) throws Exception {
		// The recursion reads the shared client field, so it must only run inside a synchronized
		// caller that has already set that field.
		List<FileInfo> listTemp = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(filePath));
		for (FileInfo file : listTemp) {
			if (file.isDir()) {
				list.add(file);
				listChildFileDirAll(file.getFilePath(), list);
			} else {
				list.add(file);
			}
		}
	}
    /**
    * @description 根据外部系统描述类 路径属性 搜寻路径下的所有子目录(不枚举文件)
    * @param  fileSource 外部文件系统描述类  path 路径属性
    * @return  目录信息列表
    */
	@Override
	public synchronized List<FileInfo> listDirTreeChiled(FileSource fileSource, String path) throws Exception {
		client = getConn(fileSource);
		if (client != null) {
			// fileDir is normalised as in the other listings, but the listing below uses the path
			// argument.
			if (fileSource.getFileDir() != null && fileSource.getFileDir().equals("/")) {
				fileSource.setFileDir(null);
			}
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFileAndDir(path));
            List<FileInfo> voList = new ArrayList<FileInfo>();
            for(FileInfo fileInfo:list) {
                // Only directory entries are kept; files are dropped, and catalog marking is not
                // applied.
                if(fileInfo.isDir()) {
                    voList.add(fileInfo);
                }
            }
            return voList;
        }
        return null;

	}
    /**
    * @description 根据外部系统描述类 枚举对应大数据平台下的目录
    * @param fileSource 外部文件系统描述类
    * @return 目录信息列表
    */	
	@Override
	public synchronized List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
		client = getConn(fileSource);
        if (client != null) {
            // listDir is used here instead of listFileAndDir, so the result holds directories
            // under fileDir, with catalog marking applied.
            List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listDir(fileSource.getFileDir()));
            Map<String, Object> map = new HashMap<>();
            map.put("fileSourceId", fileSource.getId());
            List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map); 
            for(FileInfo fileInfo : list) {
            	if(FileSourceUtil.isChecked(fileInfo.getFilePath(),catalogList)) {
            		fileInfo.setChecked("true");
            		fileInfo.setChkDisabled("true");
            	}else {
            		fileInfo.setChecked("false");
            		fileInfo.setChkDisabled("false");
            	}
            }
            return list;
        }
        return null;
	}
    /**
    * @description 根据外部系统描述类 路径 枚举对应大数据平台下的全部文件
    * @param fileSource 外部文件系统描述类
    * @return 大数据平台下的全部文件
    */    
	@Override
	public synchronized List<FileInfo> listFilePathAll(FileSource fileSource) throws Exception {
		client = getConn(fileSource);
		if (client != null) {
			List<FileInfo> list = DataConvert.CloudFileConvertFileInfo(client.listFiles(fileSource.getFileDir()));
			// Unlike the other listing methods, this one closes and clears the client after
			// listing, like exists does.
			client.close();
			client = null;
			return list;
		}
		return null;
	}
    /**
    * @description 根据外部系统描述类 新建对应的文件夹 支持递归建立路径
    * @param fileSource 外部文件系统描述类  dirs路径
    * @return true 新建成功,否则false
    */	
	@Override
	public synchronized Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
		boolean flag=false;		
		try {
			// Failures from getConn or mkDirs are caught, logged and reported as false, so callers
			// get no exception from this method.
			client = getConn(fileSource);
			if(client != null) {
				client.mkDirs(dirs);
				flag=true;
			}
		} catch(Exception e) {
			log.error("创建目录失败", e);
		}
		return flag;
	}
	
    /**
    * @description 获取fileCatalogProvider操作工具类
    * @return fileCatalogProvider操作工具类
    */
	private IFileCatalogProvider getFileCatalogProvider() {
		// The provider is fetched on each call rather than cached.
		return DataBaseConsumer.getFileCatalogProvider();
	}
}
