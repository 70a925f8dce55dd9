/*
 * Turns a file source-type code and a source id into a string map of file-access settings.
 * getFileSource picks a file type label for each recognised code and passes it to
 * getFileDataSourceMap. That method loads the FileSource record through the Dubbo provider and
 * copies path, login and search-index fields under fixed keys. Instances come from a lazily
 * created synchronized singleton.
 */
package com.weltedex.etl.utils.InitWorkflowPara;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.entity.db.FileSource;

import java.util.Map;

import org.apache.log4j.Logger;

public class FileDataSource {
	
	private static Logger log = Logger.getLogger(com.weltedex.dg.utils.InitWorkflowPara.DBDataSource.class);

	private static FileDataSource fileDataSource = null;
	
	/**
	 * 获取单例对象
	 * @return
	 */
	public synchronized static FileDataSource getInstance(){
		// The method lock keeps the null check and creation atomic, so concurrent first calls
		// share one instance.
		if(fileDataSource == null){
			fileDataSource = new FileDataSource();
		}
		return fileDataSource;
	}

	/**
	 * 获取文件数据源信息
	 * @param sourceTypeInt
	 * @param dsId
	 * @return
	 * @throws Exception
	 */
    public Map<String, String> getFileSource(String sourceTypeInt, String dsId) throws Exception{
    	Map<String, String> dsmap = Maps.newHashMap();
        // Unrecognised codes match no case and return the empty map. The labels vary in case and
        // style, for example "hadoop_hdfs" beside "FTPFILE", so anything matching on db_type must
        // use these exact strings.
        switch (sourceTypeInt){
        case "00000100"://-->大文件
        	dsmap = getFileDataSourceMap(dsId,"BIGFILE");
			break;
        case "22"://-->小文件
        	dsmap = getFileDataSourceMap(dsId,"SMALLFILE");
			break;
        case "00000103"://-->远程目录
        	dsmap = getFileDataSourceMap(dsId,"REMOTFILE");
			break;
        case "00000105"://-->本地文件--->
        	dsmap = getFileDataSourceMap(dsId,"LOCALFILE");
			break;
        case "00000102"://--->>ftp文件
        	dsmap = getFileDataSourceMap(dsId,"FTPFILE");
			break;
        case "00000104"://---》>SSH
        	dsmap = getFileDataSourceMap(dsId,"linux_ssh");
        	break;
        case "00000101"://--->hdfs目录
        	dsmap = getFileDataSourceMap(dsId,"hadoop_hdfs");
			break;
	
        }
		return dsmap;
    }
    

    /**
     * 获取文件元数据
     * @param dsId
     * @param fileType
     * @return
     */
    public Map<String, String> getFileDataSourceMap(String dsId, String fileType){
    	Map<String, String> dsmap = Maps.newHashMap();
    	try {
			FileSource fs = DataBaseConsumer.getFileSourceProvider().findById(dsId);
			// The label goes under the same db_type key DBDataSource uses, so one key identifies
			// the source kind for either map.
			dsmap.put("db_type",fileType);
            dsmap.put("filepath", fs.getFileDir());
            dsmap.put("ip", fs.getIp());
            dsmap.put("port", fs.getPort());
            dsmap.put("userName", fs.getUsername());
            dsmap.put("password", fs.getPassword());
   			dsmap.put("file_es_ip", fs.getEsIp());
   			dsmap.put("file_es_port", fs.getEsPort());
			dsmap.put("file_es_cluster", fs.getEsClusterName());
			dsmap.put("file_es_index", fs.getEsIndex());
			dsmap.put("file_es_docType", fs.getDocType());	
		} catch (DubboProviderException e) {
			log.error("获取文件数据源信息失败" + e.getMessage(),e);
			//空数据
		}
		return dsmap;		
    }

}
