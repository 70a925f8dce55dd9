/*
 * Turns a file source type code and a source id into a string map of file location, login and
 * Elasticsearch settings. getFileSource picks a type label from the code and passes it with the id
 * to getFileDataSourceMap. That method reads the FileSource record through the remote provider and
 * copies its fields. getInstance hands out one shared instance that keeps no per-call state.
 */
package com.weltedex.dg.utils.InitWorkflowPara;

import com.google.common.collect.Maps;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.entity.db.FileSource;

import java.util.Map;

import org.apache.log4j.Logger;

public class FileDataSource {
    private static Logger log = Logger.getLogger(FileDataSource.class);
    private static FileDataSource fileDataSource = null;

    public static synchronized FileDataSource getInstance() {
        if (fileDataSource == null) {
            fileDataSource = new FileDataSource();
        }
        return fileDataSource;
    }
    /**
     * Seven codes are mapped; for example "00000104" gives db_type "linux_ssh". An unrecognised
     * code returns an empty map and does no lookup.
     */
    public Map<String,String> getFileSource(String sourceTypeInt ,String dsId)throws Exception{
        Map<String, String> dsmap = Maps.newHashMap();
        switch (sourceTypeInt) {
            case "00000100":
                dsmap = getFileDataSourceMap(dsId, "BIGFILE");
                break;
            case "22":
                dsmap = getFileDataSourceMap(dsId, "SMALLFILE");
                break;
            case "00000103":
                dsmap = getFileDataSourceMap(dsId, "REMOTFILE");
                break;
            case "00000105":
                dsmap = getFileDataSourceMap(dsId, "LOCALFILE");
                break;
            case "00000102":
                dsmap = getFileDataSourceMap(dsId, "FTPFILE");
                break;
            case "00000104":
                dsmap = getFileDataSourceMap(dsId, "linux_ssh");
                break;
            case "00000101":
                dsmap = getFileDataSourceMap(dsId, "hadoop_hdfs");
                break;
            default:
                break;
        }
        return dsmap;
    }
    public Map<String, String> getFileDataSourceMap(String dsId, String fileType) {
        Map<String, String> dsmap = Maps.newHashMap();
        try {
            FileSource fileSource = DataBaseConsumer.getFileSourceProvider().findById(dsId);
            // Unlike the database map, the login keys here are "userName" and "password", and the
            // Elasticsearch fields carry a file_es_ prefix.
            dsmap.put("db_type", fileType);
            dsmap.put("filepath", fileSource.getFileDir());
            dsmap.put("ip", fileSource.getIp());
            dsmap.put("port", fileSource.getPort());
            dsmap.put("userName", fileSource.getUsername());
            dsmap.put("password", fileSource.getPassword());

            dsmap.put("file_es_ip", fileSource.getEsIp());
            dsmap.put("file_es_port", fileSource.getEsPort());
            dsmap.put("file_es_cluster", fileSource.getEsClusterName());
            dsmap.put("file_es_index", fileSource.getEsIndex());
            dsmap.put("file_es_docType", fileSource.getDocType());

        } catch (DubboProviderException e) {
            // The error is only logged, not rethrown, so the caller receives the map as filled so
            // far and carries on. The map is empty when findById itself failed.
            log.error("获取文件数据源信息失败" + e.getMessage(), e);
        }
        return dsmap;
    }
}
