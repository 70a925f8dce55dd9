/*
 * Gives HDFS access for a FileSource by turning its ip and string port into a FileSystem through
 * the shared HDFSUtils instance on every call. The class keeps no state of its own. The listing
 * methods gather entries and then mark each entry as checked or unchecked against the catalog
 * records stored for the source's id. A port that is null or not a number makes Integer.valueOf
 * throw NumberFormatException before any connection is made.
 */
package com.weltedex.db.workflow.adapter.file.service.impl;

import com.weltedex.common.tool.FileInfo;
import com.weltedex.common.tool.hdfs.HDFSUtils;
import com.weltedex.db.utils.tool.FileSourceUtil;
import com.weltedex.db.workflow.adapter.file.service.IHdfsFileAdapter;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IFileCatalogProvider;
import com.weltedex.entity.db.FileCatalog;
import com.weltedex.entity.db.FileSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.fs.FileSystem;

/**
* @Name: HdfsFileAdapterImpl
* @Description: 提供与 hadoop-dfs 相连接的固定方法
*/
public class HdfsFileAdapterImpl implements IHdfsFileAdapter {

    /**
    *@description 根据外部系统描述类获取对应的客户端会话(该方法没有实现,一直返回null)
    *@param fileSource 外部系统描述类
    *@return  null
    */    
	@Override
	public Object getConn(FileSource fileSource) throws Exception {
		 return null;
	 }
    
    /**
    *@description 根据外部系统描述类检查是否连接成功
    *@param fileSource 外部系统描述类
    *@return true 连接成功,否则false
    */ 
    @Override
    public boolean checkConn(FileSource fileSource) throws Exception {
    	// The result comes directly from HDFSUtils.checkConn for this host and port.
    	boolean flag = HDFSUtils.getInstance().checkConn(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
		return flag;
    }
    
    /**
    *@description 根据外部系统描述类目录是否存在(该方法没有实现,一直返回true)
    *@param fileSource 外部系统描述类
    *@return true 存在,否则false
    */     
    @Override
    public boolean exists(FileSource fileSource) throws Exception {
        return true;
    }
    
    /**
    *@description 根据外部系统描述类枚举相应的文件
    *@param fileSource 外部系统描述类
    *@return 文件描述信息列表
    */    
    @Override
    public List<FileInfo> listFile(FileSource fileSource) throws Exception {
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
        // Only the entries of fileDir are listed here, without recursion.
        List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem,fileSource.getFileDir());
        Map<String, Object> map = new HashMap<>();
        map.put("fileSourceId", fileSource.getId());
        List<FileCatalog> catalogList = getFileCatalogProvider().findByMap(map);
        for(FileInfo fileInfo : list) {
        	// A matched entry is both checked and disabled; any other entry is unchecked and
        	// enabled.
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
    /**
    *@description 根据外部系统描述类枚举相应的目录
    *@param fileSource 外部系统描述类
    *@return 文件描述信息列表
    */ 
    @Override
    public List<FileInfo> listFileDirAll(FileSource fileSource) throws Exception {
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
        // The full listing comes from HDFSUtils.listFileAll, and the same catalog marking is
        // applied to each returned entry.
        List<FileInfo> list = HDFSUtils.getInstance().listFileAll(fileSystem,fileSource.getFileDir());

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
    
    /**
    *@description 枚举所有类型的文件(过滤后的文件和文件目录列表)
    *@param fileSource 外部系统描述类
    *@return 文件描述信息列表
    */ 
    @Override
    public List<FileInfo> listDirAll(FileSource fileSource) throws Exception {
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
        List<FileInfo> list = HDFSUtils.getInstance().listFileAndDir(fileSystem,fileSource.getFileDir());
        List<FileInfo> listtemp = new ArrayList<>();
        for (FileInfo f : list) {
            // Child paths are built as fileDir + "/" + name, so "/data" with entry "x" gives
            // "/data/x". The recursion runs for every entry, not only for directories.
            getSubFileNameList(fileSource.getIp(), fileSource.getPort(), fileSource.getFileDir()+"/"+f.getFileName(), listtemp);
        }
        // All descendants are appended after the top-level entries, so the direct children come
        // first in the result.
        list.addAll(listtemp);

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

    /**
    *@description 根据外部系统描述类,根据路径创建目录文件夹
    *@param fileSource 外部系统描述类 dirs 路径
    *@return true 创建成功 false 否则
    */ 
	@Override
	public Boolean createDirs(FileSource fileSource, String dirs) throws Exception {
		FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(fileSource.getIp(),Integer.valueOf(fileSource.getPort()));
		// The boolean from HDFSUtils.mkdirs is returned as is.
		return HDFSUtils.getInstance().mkdirs(fileSystem,dirs);
	}  
	
    /**
    *@description 递归获取路径下的所有子项(包括文件和子文件夹),存入列表
    *@param  ip 外部系统主机ip  port主机端口号 path 根路径 list 列表结构容器
    */     	
    public void getSubFileNameList(String ip,String port,String path,List<FileInfo> list) throws Exception {
        // A FileSystem is requested again at every recursion level, using the same ip and port.
        FileSystem fileSystem = HDFSUtils.getInstance().getFileSystem(ip,Integer.valueOf(port));
        List<FileInfo> listInfo = HDFSUtils.getInstance().listFileAndDir(fileSystem,path);
        for(FileInfo file : listInfo){
            list.add(file);
            // Each child path is joined with "/" in the same way as in listDirAll, and the
            // recursion stops when a listing returns no entries.
            getSubFileNameList(ip, port, path+"/"+file.getFileName(),list);
        }
    }
	private IFileCatalogProvider getFileCatalogProvider() {
		return DataBaseConsumer.getFileCatalogProvider();
	}
	
	/**
    *@description 测试功能块
    *@param s 运行参数
    */ 
	public static void main(String[] s) throws Exception {
		// Builds a FileSource with a host, a port and the root directory, then runs checkConn on
		// it. The result is not printed.
		HdfsFileAdapterImpl impl=new HdfsFileAdapterImpl();
		FileSource fileSource = new FileSource(); 
		fileSource.setIp("192.168.10.52");
		fileSource.setPort("19998");
		fileSource.setFileDir("/");
		impl.checkConn(fileSource);
	}

}
