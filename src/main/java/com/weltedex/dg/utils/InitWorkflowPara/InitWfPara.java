/*
 * Builds the run parameters for a workflow: a map from each activity id to its parsed plugin
 * settings object, plus a "rungroup" entry naming the cluster nodes it may run on. getPara parses
 * the workflow's JSON parameters and first requires at least one active node from
 * getClusterNodeIP. It then sends each activity's plugin code to routPlugin. routPlugin
 * deserializes that activity's settings JSON into the class for its code. For database,
 * Elasticsearch and file plugins it also attaches the connection map resolved by DBDataSource or
 * FileDataSource, and the file transfer codes share setFilePara. All these methods write into the
 * one map that getPara creates and returns.
 */
package com.weltedex.dg.utils.InitWorkflowPara;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.entity.dg.DgClusterNode;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.workflow.workflowui.UIParameter;
import com.weltedex.workflow.workflowui.file.FileSet;
import com.weltedex.workflow.workflowui.input.csv.CSVSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectCounterSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectExecuteSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectResolveSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectSet;
import com.weltedex.workflow.workflowui.input.excel.EXCELSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticExecuteSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticIncrementSelectSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.weltedex.workflow.workflowui.input.shapefile.ShapeSet;
import com.weltedex.workflow.workflowui.output.IndexDBSet.ElasticInsertSet;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;
import com.weltedex.workflow.workflowui.output.excel.ExcelInsertSet;
import com.weltedex.workflow.workflowui.output.readRecord.ReadRecordSet;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataDecryptSet;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataEncryptSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class InitWfPara {

    private static Logger log4j = Logger.getLogger(InitWfPara.class);

    public static InitWfPara initWfPara;

    /**
     * Lazily creates the shared instance; it holds no other state, so calls through it need no
     * particular order.
     */
    public static synchronized InitWfPara getInitWfPara() {
        if (initWfPara == null) {
            initWfPara = new InitWfPara();
        }
        return initWfPara;
    }

    /**
     * Expects workflowParam to be UIParameter JSON. Its pluginKeyPluginCode maps activity id to
     * plugin code, and its pluginSetValue maps the same ids to each plugin's settings JSON.
     */
    public Map<String, Object> getPara(DgWorkflowManager workflowManager) throws Exception {
        Map<String, Object> map = Maps.newHashMap();
        try {
            String jsonStr = workflowManager.getWorkflowParam();
            // Both maps read below must be present: the loop iterates the first, and routPlugin
            // looks up every activity id in the second.
            UIParameter uiParameter = JSON.parseObject(jsonStr, UIParameter.class);
            Map<String, String> mapKeyAndCode = uiParameter.getPluginKeyPluginCode();
            Map<String, String> mapKeyValue = uiParameter.getPluginSetValue();

            // The node check runs before any plugin is routed, so a workflow with no active node
            // fails before any data source lookup is made.
            String ips = getClusterNodeIP(workflowManager);
            if ((StringUtils.isNotBlank(ips))) {
                // rungroup holds the JSON array text built by getClusterNodeIP, such as ["a","b"],
                // not a Java list.
                map.put("rungroup", ips);
            } else {
                log4j.error("没有可执行的集群节点！", new Exception("没有可执行的集群节点！"));
                throw new RuntimeException("没有可执行的集群节点！");
            }

            // Activities are handled in the code map's iteration order, and each adds at most one
            // entry, keyed by its activity id.
            for (Map.Entry<String, String> entry : mapKeyAndCode.entrySet()) {
                String activitiId = entry.getKey();
                String pluginCode = entry.getValue();
                routPlugin(map, mapKeyValue, activitiId, pluginCode);
            }
            return map;
        } catch (Exception e) {
            log4j.error("获取流程参数失败！", e);
            throw new RuntimeException("获取流程参数失败！");
        }
    }

    /**
     * The plugin code picks the class the settings JSON is parsed into. A null code makes the
     * String switch throw NullPointerException, which getPara turns into its generic failure.
     */
    public void routPlugin(Map<String, Object> map, Map<String, String> mapKeyValue, String activitiId, String pluginCode) throws Exception {

        Map<String, String> dsmap = new HashMap<String, String>();
        // An activity listed in the code map but absent from the settings map gives a null jsonStr
        // here.
        String jsonStr = mapKeyValue.get(activitiId);
        String sourceTypeInt = null;
        String datasourceId = null;

        FileSet fileSet = new FileSet();
        switch (pluginCode) {
            // Database-backed plugins all follow one pattern. They read the type code and data
            // source id from the settings, resolve them with DBDataSource, attach the resulting
            // map to the settings, and store the settings under the activity id. A failed lookup
            // throws from DBDataSource, so nothing is stored and the whole of getPara fails.
            case "db_select":
                DBSelectSet dbSelectSet = JSON.parseObject(jsonStr, DBSelectSet.class);
                sourceTypeInt = dbSelectSet.getDbType();
                datasourceId = dbSelectSet.getDataSourceId();
                // An unrecognised type code yields an empty map, which is still attached and
                // stored.
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbSelectSet);
                break;
            case "db_selectresolve":
                DBSelectResolveSet dBSelectResolveSet = JSON.parseObject(jsonStr, DBSelectResolveSet.class);
                sourceTypeInt = dBSelectResolveSet.getDbType();
                datasourceId = dBSelectResolveSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBSelectResolveSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBSelectResolveSet);
                break;
            case "db_selectexecute":
                DBSelectExecuteSet dBSelectExecuteSet = JSON.parseObject(jsonStr, DBSelectExecuteSet.class);
                sourceTypeInt = dBSelectExecuteSet.getDbType();
                datasourceId = dBSelectExecuteSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBSelectExecuteSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBSelectExecuteSet);
                break;
            case "db_increment_select":
                DBIncrementSelectSet dbIncrementSelectSet = JSON.parseObject(jsonStr, DBIncrementSelectSet.class);
                sourceTypeInt = dbIncrementSelectSet.getDbType();
                datasourceId = dbIncrementSelectSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbIncrementSelectSet);
                break;
            // Parsed into the same DBIncrementSelectSet class as db_increment_select, so both
            // codes read the same fields.
            case "db_increment_selectresolve":
                DBIncrementSelectSet dBIncrementSelectSet = JSON.parseObject(jsonStr, DBIncrementSelectSet.class);
                sourceTypeInt = dBIncrementSelectSet.getDbType();
                datasourceId = dBIncrementSelectSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBIncrementSelectSet);
                break;
            // Elasticsearch plugins resolve through DBDataSource as well; the map it returns
            // carries the es_index and es_cluster keys alongside ip and port.
            case "elastic_increment_select":
                ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(jsonStr, ElasticIncrementSelectSet.class);
                sourceTypeInt = elasticIncrementSelectSet.getDbType();
                datasourceId = elasticIncrementSelectSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticIncrementSelectSet);
                break;
            // Also parsed into ElasticIncrementSelectSet, the same class used for
            // elastic_increment_select.
            case "elastic_select_resolve":
                ElasticIncrementSelectSet elasticIncrementSelectSetResolve = JSON.parseObject(jsonStr, ElasticIncrementSelectSet.class);
                sourceTypeInt = elasticIncrementSelectSetResolve.getDbType();
                datasourceId = elasticIncrementSelectSetResolve.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticIncrementSelectSetResolve.setDataSourceMap(dsmap);
                map.put(activitiId, elasticIncrementSelectSetResolve);
                break;
            case "elastic_selectexecute":
                ElasticExecuteSet elasticExecuteSet = JSON.parseObject(jsonStr, ElasticExecuteSet.class);
                sourceTypeInt = elasticExecuteSet.getDbType();
                datasourceId = elasticExecuteSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticExecuteSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticExecuteSet);
                break;
            // The counter plugin needs no data source, so its settings are stored exactly as
            // parsed.
            case "db_increment_counter":
                DBIncrementSelectCounterSet dbIncrementSelectCounterSet = JSON.parseObject(jsonStr, DBIncrementSelectCounterSet.class);
                map.put(activitiId, dbIncrementSelectCounterSet);
                break;
            // Database insert resolves its target connection the same way as the select plugins
            // above.
            case "db_insert":
                DBInsertSet dbInsertSet = JSON.parseObject(jsonStr, DBInsertSet.class);
                sourceTypeInt = dbInsertSet.getDbType();
                datasourceId = dbInsertSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbInsertSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbInsertSet);
                break;
            // es_select and es_insert take the same DBDataSource path as the database plugins.
            case "es_select":
                ElasticSelectSet elasticSelectSet = JSON.parseObject(jsonStr, ElasticSelectSet.class);
                sourceTypeInt = elasticSelectSet.getDbType();
                datasourceId = elasticSelectSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticSelectSet);
                break;
            case "es_insert":
                ElasticInsertSet elasticInsertSet = JSON.parseObject(jsonStr, ElasticInsertSet.class);
                sourceTypeInt = elasticInsertSet.getDbType();
                datasourceId = elasticInsertSet.getDataSourceId();
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticInsertSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticInsertSet);
                break;
            // File-backed input and output plugins use FileDataSource with the settings' file type
            // and file source id. A failed file lookup is only logged there, so the activity is
            // still stored, with an empty or partly filled map.
            case "csv_select":
                CSVSet csvSet = JSON.parseObject(jsonStr, CSVSet.class);
                sourceTypeInt = csvSet.getFileType();
                datasourceId = csvSet.getFileSourceId();
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                csvSet.setFileSourceMap(dsmap);
                map.put(activitiId, csvSet);
                break;
            // Excel input, shapefile input and Excel output each have their own settings class,
            // but they resolve their file source exactly as csv_select does.
            case "excel_select":
                EXCELSet excelSet = JSON.parseObject(jsonStr, EXCELSet.class);
                sourceTypeInt = excelSet.getFileType();
                datasourceId = excelSet.getFileSourceId();
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                excelSet.setFileSourceMap(dsmap);
                map.put(activitiId, excelSet);
                break;
            case "shp_select":
                ShapeSet shapeSet = JSON.parseObject(jsonStr, ShapeSet.class);
                sourceTypeInt = shapeSet.getFileType();
                datasourceId = shapeSet.getFileSourceId();
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                shapeSet.setFileSourceMap(dsmap);
                map.put(activitiId, shapeSet);
                break;
            case "excel_insert":
                ExcelInsertSet excelInsertSet = JSON.parseObject(jsonStr, ExcelInsertSet.class);
                sourceTypeInt = excelInsertSet.getFileType();
                datasourceId = excelInsertSet.getFileSourceId();
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                excelInsertSet.setFileSourceMap(dsmap);
                map.put(activitiId, excelInsertSet);
                break;
            // Encryption and decryption settings are stored without any data source lookup.
            case "dataencrypt":
                DataEncryptSet dataEncryptSet = JSON.parseObject(jsonStr, DataEncryptSet.class);
                map.put(activitiId, dataEncryptSet);
                break;
            case "datadecrypt":
                DataDecryptSet dataDecryptSet = JSON.parseObject(jsonStr, DataDecryptSet.class);
                map.put(activitiId, dataDecryptSet);
                break;

            /**
             * 本地文件插件
             */
            case "LocalReadFile":

                // Every file transfer code from here on, grouped by source kind, is handled
                // identically by setFilePara. A new transfer code needs its own case here to be
                // stored.
                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LocalToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            /**
             * FTP文件插件
             */
            case "FTPReadFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "FTPToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            /**
             * WinRemote文件插件
             */
            case "WinRemoteReadFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "WinRemoteToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            /**
             * LinuxRemote文件插件
             */
            case "LinuxRemoteReadFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "LinuxRemoteToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            /**
             * HDFS文件插件
             */
            case "HDFSReadFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "HDFSToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            /**
             * 云文件插件
             */
            case "CloudFileReadFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToCloudFile":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToFTP":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToHDFS":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToLinuxRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToLocal":

                setFilePara(activitiId, jsonStr, map);

                break;
            case "CloudFileToWinRemote":

                setFilePara(activitiId, jsonStr, map);

                break;
            // Read-record settings are stored as parsed, with no lookup.
            case "file_increment_readRecord":
                ReadRecordSet readRecordSet = JSON.parseObject(jsonStr, ReadRecordSet.class);
                map.put(activitiId, readRecordSet);
                break;
            // RulesScript adds no entry, so its activity is absent from the result. Any code
            // without a case here is skipped the same way, because the switch has no default.
            case "RulesScript":
                break;


        }
    }

    /**
     * 获取集群IP
     */

    public String getClusterNodeIP(DgWorkflowManager workflowManager) throws Exception {
        // Returns the IPs of nodes in the workflow's cluster group with status "1", as a JSON
        // array string. For nodes with IPs a and b it is ["a","b"]. Order and duplicates follow
        // the provider's list; with no such node it is "".
        String ips = "";
        List<String> listIp = Lists.newArrayList();
        String groupId = workflowManager.getClusterGroupId();
        Map<String, Object> map = Maps.newHashMap();
        // Both filters are passed as strings; status is the text "1", not a number.
        map.put("groupId", groupId);
        map.put("status", "1");
        List<DgClusterNode> list = DgConsumer.getDgClusterNodeProvider().findByMap(map);
        for (DgClusterNode node : list) {
            listIp.add(node.getIp());
        }
        // Leaving "" for an empty list is what makes getPara's isNotBlank check fail and abort the
        // workflow.
        if (!listIp.isEmpty()) {
            ips = JSON.toJSONString(listIp);
        }
        return ips;
    }

    /**
     * 文件数据源参数
     */
    public void setFilePara(String activitiId, String jsonStr, Map<String, Object> map) throws Exception {
        // Every transfer code is parsed into the generic FileSet, whatever its direction. Only the
        // file type and source id it holds decide which FileDataSource map is attached.
        FileSet fileSet = JSON.parseObject(jsonStr, FileSet.class);
        String sourceTypeInt = fileSet.getFileType();
        String datasourceId = fileSet.getFileSourceId();
        Map<String, String> dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
        fileSet.setFileSourceMap(dsmap);
        // Putting under the activity id replaces any earlier entry for that id in the shared
        // result map.
        map.put(activitiId, fileSet);
    }


}
