/*
 * Records file-catalog paths and creates directories on file sources. saveBatchPaths splits a
 * comma-separated path list into one catalog row per path and inserts all the rows in one mapper
 * call. createDirs loads the catalog's file source and cleans the requested path with clearDirs.
 * It refuses the path when hasParentSegment finds a ".." segment, then passes it to the adapter
 * that FileFactoryAdapter returns for the source's type code.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgFileCatalogMapper;
import com.weltedex.dg.workflow.adapter.file.FileFactoryAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IBigFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IFtpAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILinuxFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.ILocalFileAdapter;
import com.weltedex.dg.workflow.adapter.file.service.IWinRemoteFileAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgFileCatalogProvider;
import com.weltedex.entity.dg.DgFileCatalog;
import com.weltedex.entity.dg.DgFileSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DgFileCatalogProviderImpl  extends DubboBaseInterfaceImpl<DgFileCatalog> implements IDgFileCatalogProvider {

	/**
	 * Backs both the inherited CRUD methods and the batch insert.
	 */
	@Autowired
	@Qualifier("dgFileCatalogMapper")
	private DgFileCatalogMapper dgFileCatalogMapper;
	
	@Override
	public BaseInterfaceMapper<DgFileCatalog> getBaseInterfaceMapper() {
		return dgFileCatalogMapper;
	}
	
	/**
	 * Returns "success" when the batch insert reports at least one row and "false" otherwise. Any
	 * exception, including one from a too-short isDir list, is rethrown as DubboProviderException.
	 */
	@Override
	public  String saveBatchPaths(DgFileCatalog fileCatalog) throws DubboProviderException {
		String flag="";
		try {
			 DgFileCatalog fileCatalogTemp = null;
			 List insertList = new ArrayList();
			
	         // Path and isDir are parallel comma lists: path "a,b" with isDir "true,false" gives a
	         // directory row for a and a non-directory row for b. isDir needs at least as many
	         // entries as path, or the indexing below throws.
	         String paths[] = fileCatalog.getPath().split(",");
	         String isDirs[] = null;
	         // A null or empty isDir marks every path as a directory.
	         if (fileCatalog.getIsDir()!=null && !fileCatalog.getIsDir().equals("")){
	        	 isDirs = fileCatalog.getIsDir().split(",");
	         }else{
	        	 isDirs = new String[paths.length];
	        	 for (int i = 0; i < isDirs.length; i++){
	        		 isDirs[i] = "true"; 
	        	 }
	         }
	
	         for (int i = 0; i < paths.length; i++){
	        	 fileCatalogTemp = new DgFileCatalog();
	        	 String id = IDGenerator.getID();
	        	 fileCatalogTemp.setId(id);
	        	 fileCatalogTemp.setFileSourceId(fileCatalog.getFileSourceId());
	        	 // Double slashes are collapsed first and then each backslash becomes a slash, so
	        	 // in\x//y becomes in/x/y, while a\\b ends as a//b.
	        	 fileCatalogTemp.setPath(paths[i].replaceAll("//", "/").replaceAll("\\\\", "/"));
	        	 fileCatalogTemp.setIsDir(isDirs[i]);
	        	 fileCatalogTemp.setCreateDate(new Date());
	        	 insertList.add(fileCatalogTemp);
	         }

	         // flag is still empty at this point, so the insert runs and its row count alone
	         // decides the result.
	         if (flag.equals("success") || StringUtils.isBlank(flag) ){
	        	 int count = dgFileCatalogMapper.saveBatchPaths(insertList);
		         if (count > 0){
		        	 if(flag.equals("false")){
		        		 flag = "false";
		        	 }else{
		        		 flag = "success";
		        	 }
		         }else{
		        	 flag = "false";
		         }
	         }
	         if (flag.equals("isAlready")){
	        	 flag = "isAlready";
	         }
	
	         return flag;
		}  catch (Exception e) {
			throw new DubboProviderException(e.getMessage(),e);
		}
	}

	/**
	 * Returns the adapter's result for the recognised type codes. Returns false for code "22", for
	 * an unknown or null type, for a path containing "..", or when an adapter throws.
	 */
	@Override
	public Boolean createDirs(DgFileCatalog fileCatalog) throws DubboProviderException {
		
		// This lookup sits outside the try, so its failures propagate instead of becoming false.
		DgFileSource fileSource=DgConsumer.getDgFileSourceProvider().findById(fileCatalog.getFileSourceId());
		String dirs = fileCatalog.getPath();
		// For example, "/data\in//x" becomes "data/in/x", and the ".." check and most adapters
		// receive this cleaned value.
		dirs = clearDirs(dirs);
		log.info("dirs" + dirs);
		if(hasParentSegment(dirs)){
			return false;
		}
		String sourceType=fileSource.getSourceType();
		if(sourceType!=null){
			try {
				//大数据HDFS
				if(sourceType.equals("00000100")){
					IBigFileAdapter bigFileAdapter = FileFactoryAdapter.getInstance().getBigFileAdapter();
					// This branch receives the raw catalog path, not the cleaned dirs value.
					return  bigFileAdapter.createDirs(fileSource, fileCatalog.getPath());				
				}else if(sourceType.equals("22")){
					//该类型不创建目录
				//本地文件
				}else  if(sourceType.equals("00000105")){
					ILocalFileAdapter localFileAdapter = FileFactoryAdapter.getInstance().getLocalFileAdapter();
					return  localFileAdapter.createDirs(fileSource,dirs);				
			    //WIN远程服务器
				}else  if(sourceType.equals("00000103")){
					IWinRemoteFileAdapter winRemoteFileAdapter = FileFactoryAdapter.getInstance().getWinRemoteFileAdapter();
					return  winRemoteFileAdapter.createDirs(fileSource,dirs);			
				//FTP服务器
				}else  if(sourceType.equals("00000102")){
					IFtpAdapter ftpAdapter = FileFactoryAdapter.getInstance().getFtpAdapter();
					return  ftpAdapter.createDirs(fileSource,dirs);	
				//hdfs
				}else  if(sourceType.equals("00000101")){
					IHdfsFileAdapter hdfsFileAdapter = FileFactoryAdapter.getInstance().getHdfsFileAdapter();
					return  hdfsFileAdapter.createDirs(fileSource,dirs);	
				//Linux服务器
				}else  if(sourceType.equals("00000104")){
					ILinuxFileAdapter linuxFileAdapter = FileFactoryAdapter.getInstance().getLinuxFileAdapter();
					return  linuxFileAdapter.createDirs(fileSource,dirs);	
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return false;
		
	}
	
	
	/**
	 * Strips one leading slash or backslash and normalises separators the same way saveBatchPaths
	 * does. dirs must be non-empty, because its first character is read without a check.
	 */
	private static String clearDirs(String dirs){
		if("/".equals(dirs.substring(0, 1)) || "\\".equals(dirs.substring(0, 1))){
			dirs = dirs.substring(1, dirs.length());
		}

		dirs = dirs.replaceAll("//", "/");
		dirs = dirs.replaceAll("\\\\", "/");
		return dirs;

	}

	/**
	 * True when any slash-separated segment, ignoring surrounding spaces, is exactly "..":
	 * "a/../b" and "a/ .. /b" match, but "a/..b" does not.
	 */
	private static boolean hasParentSegment(String dirs){
		for (String part : dirs.split("/")){
			if ("..".equals(part.trim())){
				return true;
			}
		}
		return false;
	}

}
