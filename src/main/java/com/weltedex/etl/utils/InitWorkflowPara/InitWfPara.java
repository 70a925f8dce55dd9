/*
 * Turns a workflow's saved UI settings into one map of ready-to-run settings objects, keyed by
 * component id, plus the IPs of the cluster nodes allowed to run it. getPara parses the workflow's
 * parameter JSON into a UIParameter and asks getClusterNodeIP for the active nodes of the
 * workflow's cluster group, storing them under "rungroup". It then passes each component id and
 * plugin code to routPlugin. routPlugin chooses a settings class from the plugin code, parses that
 * component's JSON into it and, for database- and file-backed codes, attaches connection or
 * file-source details from the DBDataSource or FileDataSource singletons; every file-transfer code
 * goes through setFilePara. Callers share one instance from getInitWfPara, and no state is kept
 * between calls except that instance and the logger.
 */
package com.weltedex.etl.utils.InitWorkflowPara;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.entity.etl.EtlClusterNode;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.workflow.workflowui.UIParameter;
import com.weltedex.workflow.workflowui.file.FileSet;
import com.weltedex.workflow.workflowui.input.arcgis.ArcgisSet;
import com.weltedex.workflow.workflowui.input.csv.CSVIncrementSet;
import com.weltedex.workflow.workflowui.input.csv.CSVSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectCounterSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBIncrementSelectSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectExecuteSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectResolveSet;
import com.weltedex.workflow.workflowui.input.dbselect.DBSelectSet;
import com.weltedex.workflow.workflowui.input.excel.EXCELIncrementSet;
import com.weltedex.workflow.workflowui.input.excel.EXCELSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticExecuteSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticIncrementSelectSet;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.weltedex.workflow.workflowui.input.shapefile.ShapeSet;
import com.weltedex.workflow.workflowui.output.IndexDBSet.ElasticInsertSet;
import com.weltedex.workflow.workflowui.output.dbinsert.DBInsertSet;
import com.weltedex.workflow.workflowui.output.excel.ExcelInsertSet;
import com.weltedex.workflow.workflowui.output.readRecord.ReadRecordSet;
import com.weltedex.workflow.workflowui.tans.aggregation.AggregationSet;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataDecryptSet;
import com.weltedex.workflow.workflowui.tans.dataencrypt.DataEncryptSet;
import com.weltedex.workflow.workflowui.tans.duplicate.RmDuplicateSet;
import com.weltedex.workflow.workflowui.tans.filter.FilterSet;
import com.weltedex.workflow.workflowui.tans.mapping.TransformationSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 将组件界面设置的信息反序列化后保存到map中，供流程执行时调取。
 *
 */
public class InitWfPara {

    private static Logger log4j = Logger.getLogger(InitWfPara.class);
    /**
     * Created on the first getInitWfPara call; it is public and non-final, so code can also read
     * or assign it directly without going through that method.
     */
    public static InitWfPara initWfPara;
    
    /**
     * Static synchronized locks the class, so two threads making the first call together cannot
     * each build an instance; every later call returns the object already stored.
     */
    public static synchronized InitWfPara getInitWfPara(){
        if(initWfPara==null){
            initWfPara = new InitWfPara();
        }
        return initWfPara;
    }

    /**
     * 将Json对象反序列化出对应的设置对象，以组件标识为键添加到map中，并附带可执行的集群节点IP
     *
     * @param workflowManager 流程信息
     * @return 组件标识到设置对象的映射
     */
    public Map<String,Object> getPara(EtlWorkflowManager workflowManager){
        // Result map: a "rungroup" entry holding the node IP JSON, then one entry per handled
        // component id, or two for Arcgis_synchro; values are of mixed settings types, hence
        // Object.
        Map<String, Object> map = Maps.newHashMap();
        // Every Exception raised in this block, including the no-node RuntimeException thrown
        // inside it, is caught below and rethrown as a new RuntimeException with the 获取流程参数失败
        // message and the original as its cause, so a caller never gets a partly filled map.
        try {
            String jsonStr = workflowManager.getWorkflowParam();
            // fastjson fills UIParameter from the JSON fields by property name; malformed JSON
            // throws here and is wrapped by the catch below.
            UIParameter uiParameter = JSON.parseObject(jsonStr, UIParameter.class);
            // Both maps are keyed by component id: this one gives each id's plugin code and drives
            // the loop, the next gives each id's settings JSON, which routPlugin looks up by id,
            // so an id present only in the settings map is never visited.
            Map<String, String> mapKeyAndCode = uiParameter.getPluginKeyPluginCode();
            Map<String, String> mapKeyValue = uiParameter.getPluginSetValue();
            /**获取节点分组*/
            String ips = getClusterNodeIP(workflowManager);
            // This catches a blank result and an empty list. getClusterNodeIP returns "" when the
            // provider returns null, but returns "[]" when it returns an empty list.
            if(!StringUtils.isNotBlank(ips) || "[]".equals(ips.trim())){
                log4j.error("没有可执行的集群节点！");
                // Because this is thrown inside the try, the catch below logs it again and wraps
                // it, so this message reaches callers only as the cause of the 获取流程参数失败 exception.
                throw new RuntimeException("没有可执行的集群节点！");
            }
            // Kept as the JSON array string returned by getClusterNodeIP, not as a list, and
            // stored before any component is parsed.
            map.put("rungroup", ips);

            // Components are handled one by one in the iteration order of the map UIParameter
            // returns; a failure on any one aborts the whole call through the catch, discarding
            // entries already added.
            for (Map.Entry<String, String> entry: mapKeyAndCode.entrySet()) {
                String activitiId = entry.getKey();
                String pluginCode = entry.getValue();
                routPlugin(map, mapKeyValue, activitiId, pluginCode);
            }
       } catch (Exception e) {
            log4j.error("获取流程参数失败！", e);
            e.printStackTrace();
            log4j.error("获取流程参数失败！", e);
            throw new RuntimeException("获取流程参数失败！", e);
        }
        // Reached only when the node check passed and every component was routed without an
        // exception.
        return map;
    }

    /**
     * 根据组件的标识获取数据源/数据文件信息，并根据节点的类别反序列化成设置属性的对象，保存到map中。
     *
     * @param map 结果集合
     * @param mapKeyValue 组件标识到设置Json的映射
     * @param activitiId 组件标识
     * @param pluginCode 组件类别
     * @throws Exception
     */
    public void routPlugin(Map<String, Object> map, Map<String, String> mapKeyValue, String activitiId, String pluginCode)throws Exception{
        // Starts as an empty map; the database and file cases replace it with the looked-up
        // details, and the other cases leave it unused.
        Map<String,String> dsmap = new HashMap<>();
        // Null when the component id has no entry in the settings map; the database and file cases
        // read fields from the parsed object at once, so a missing or malformed setting ends in an
        // exception that getPara wraps, not in an entry.
        String jsonStr = mapKeyValue.get(activitiId);
        // The Int pair holds the source side's type code and id; the Dest pair is filled only by
        // Arcgis_synchro for its destination side.
        String sourceTypeInt = null, datasourceId = null;   //输入数据源
        String sourceTypeDest = null, destDatasourceId = null;  //输出数据源
        // Dispatch on the plugin code: switching on a null String throws NullPointerException,
        // matching is exact and case-sensitive, and a code that matches no case adds nothing to
        // the map for this id.
        switch(pluginCode) {
            // Pattern of every database-backed case: parse the JSON into the code's settings
            // class, read its type code and data source id, look up the details for that pair
            // through DBDataSource, attach them to the object, then store the object under the
            // component id.
            case "db_select":
                DBSelectSet dbSelectSet = JSON.parseObject(jsonStr, DBSelectSet.class);
                sourceTypeInt = dbSelectSet.getDbType();
                datasourceId = dbSelectSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbSelectSet);
                break;
            case "db_selectresolve":
                DBSelectResolveSet dBSelectResolveSet = JSON.parseObject(jsonStr, DBSelectResolveSet.class);
                sourceTypeInt = dBSelectResolveSet.getDbType();
                datasourceId = dBSelectResolveSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBSelectResolveSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBSelectResolveSet);
                break;
            case "db_selectexecute":
                DBSelectExecuteSet dBSelectExecuteSet = JSON.parseObject(jsonStr, DBSelectExecuteSet.class);
                sourceTypeInt = dBSelectExecuteSet.getDbType();
                datasourceId = dBSelectExecuteSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBSelectExecuteSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBSelectExecuteSet);
                break;
            // Parses into DBIncrementSelectSet, the same class as db_increment_select below, so
            // the two codes yield objects of one type that differ only in their JSON.
            case "db_increment_selectresolve":
                DBIncrementSelectSet dBIncrementSelectSet = JSON.parseObject(jsonStr, DBIncrementSelectSet.class);
                sourceTypeInt = dBIncrementSelectSet.getDbType();
                datasourceId = dBIncrementSelectSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dBIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dBIncrementSelectSet);
                break;
            case "db_increment_select":
                DBIncrementSelectSet dbIncrementSelectSet = JSON.parseObject(jsonStr, DBIncrementSelectSet.class);
                sourceTypeInt = dbIncrementSelectSet.getDbType();
                datasourceId = dbIncrementSelectSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbIncrementSelectSet);
                break;
            // The elastic_ codes take the same DBDataSource lookup as the db_ codes, passing
            // whatever type code their own JSON carries.
            case "elastic_increment_select":
                ElasticIncrementSelectSet elasticIncrementSelectSet = JSON.parseObject(jsonStr, ElasticIncrementSelectSet.class);
                sourceTypeInt = elasticIncrementSelectSet.getDbType();
                datasourceId = elasticIncrementSelectSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticIncrementSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticIncrementSelectSet);
                break;
            // Parses into ElasticIncrementSelectSet, the same class as elastic_increment_select,
            // under a separate local name.
            case "elastic_select_resolve":
                ElasticIncrementSelectSet elasticIncrementSelectSetResolve = JSON.parseObject(jsonStr, ElasticIncrementSelectSet.class);
                sourceTypeInt = elasticIncrementSelectSetResolve.getDbType();
                datasourceId = elasticIncrementSelectSetResolve.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticIncrementSelectSetResolve.setDataSourceMap(dsmap);
                map.put(activitiId, elasticIncrementSelectSetResolve);
                break;
            case "elastic_selectexecute":
                ElasticExecuteSet elasticExecuteSet = JSON.parseObject(jsonStr, ElasticExecuteSet.class);
                sourceTypeInt = elasticExecuteSet.getDbType();
                datasourceId = elasticExecuteSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticExecuteSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticExecuteSet);
                break;
            // Parsed and stored with no data source lookup, so the object carries only what its
            // JSON holds.
            case "db_increment_counter":
                DBIncrementSelectCounterSet dbIncrementSelectCounterSet = JSON.parseObject(jsonStr, DBIncrementSelectCounterSet.class);
                map.put(activitiId, dbIncrementSelectCounterSet);
                break;
            // db_insert has no statements of its own and falls through, so both codes yield a
            // DBInsertSet filled in the same way.
            case "db_insert":  /** 数据库添加插件 */
            case "db_synchro":  /** 数据库同步插件 */
                DBInsertSet dbInsertSet = JSON.parseObject(jsonStr, DBInsertSet.class);
                sourceTypeInt = dbInsertSet.getDbType();
                datasourceId = dbInsertSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                dbInsertSet.setDataSourceMap(dsmap);
                map.put(activitiId, dbInsertSet);
                break;
            // es_select and es_insert repeat the database pattern with their own settings classes.
            case "es_select":  /** 表输入ES数据库插件 */
                ElasticSelectSet elasticSelectSet = JSON.parseObject(jsonStr, ElasticSelectSet.class);
                sourceTypeInt = elasticSelectSet.getDbType();
                datasourceId = elasticSelectSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticSelectSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticSelectSet);
                break;
            case "es_insert":  /** 表输出ES数据库插件 */
                ElasticInsertSet elasticInsertSet = JSON.parseObject(jsonStr, ElasticInsertSet.class);
                sourceTypeInt = elasticInsertSet.getDbType();
                datasourceId = elasticInsertSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                elasticInsertSet.setDataSourceMap(dsmap);
                map.put(activitiId, elasticInsertSet);
                break;
            // Needs two lookups on one object: the source side first, then the destination side,
            // each with its own type code and id.
            case "Arcgis_synchro":  /** 地图同步插件 */
                ArcgisSet arcgisSet = JSON.parseObject(jsonStr, ArcgisSet.class);
                sourceTypeInt = arcgisSet.getDbType();
                datasourceId = arcgisSet.getDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
                arcgisSet.setDataSourceMap(dsmap);
                map.put(activitiId, arcgisSet);

                // dsmap is reused for the destination lookup; the earlier map was already passed
                // to setDataSourceMap, and reassigning the local variable does not change what was
                // passed.
                sourceTypeDest = arcgisSet.getDestDbType();
                destDatasourceId = arcgisSet.getDestDataSourceId();
                /** 利用单例模式获取数据库连接信息 */
                dsmap = DBDataSource.getInstance().getDBDataSource(sourceTypeDest, destDatasourceId);
                arcgisSet.setDestDataSourceMap(dsmap);
                // Both keys refer to the same ArcgisSet instance, so the entry stored under
                // activitiId also sees the destination map set afterwards; for example id "n1"
                // yields entries "n1" and "n1_dest".
                map.put(activitiId+"_dest", arcgisSet);
                break;
            // File-backed cases follow the same pattern but read the file type and file source id,
            // ask FileDataSource and attach the result through setFileSourceMap.
            case "csv_select":    //CSV文件 表输入
                CSVSet csvSet = JSON.parseObject(jsonStr, CSVSet.class);
                sourceTypeInt = csvSet.getFileType();
                datasourceId = csvSet.getFileSourceId();
                /** 利用单例模式获取文件数据源 */
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                csvSet.setFileSourceMap(dsmap);
                map.put(activitiId, csvSet);
                break;
            case "csv_increment_import":    //CSV文件 增量输入
                CSVIncrementSet csvIncrementSet = JSON.parseObject(jsonStr, CSVIncrementSet.class);
                sourceTypeInt = csvIncrementSet.getFileType();
                datasourceId = csvIncrementSet.getFileSourceId();
                /** 利用单例模式获取文件数据源 */
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                csvIncrementSet.setFileSourceMap(dsmap);
                map.put(activitiId, csvIncrementSet);
                break;
            case "excel_select":    //EXCEL文件 表输入
                EXCELSet excelSet = JSON.parseObject(jsonStr, EXCELSet.class);
                sourceTypeInt = excelSet.getFileType();
                datasourceId = excelSet.getFileSourceId();
                /** 利用单例模式获取文件数据源*/
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                excelSet.setFileSourceMap(dsmap);
                map.put(activitiId, excelSet);
                break;
            case "excel_increment_import":    //EXCEL文件 增量输入
                EXCELIncrementSet excelIncrementSet = JSON.parseObject(jsonStr, EXCELIncrementSet.class);
                sourceTypeInt = excelIncrementSet.getFileType();
                datasourceId = excelIncrementSet.getFileSourceId();
                /** 利用单例模式获取文件数据源*/
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                excelIncrementSet.setFileSourceMap(dsmap);
                map.put(activitiId, excelIncrementSet);
                break;
            case "shp_select":    //SHP文件输入
                ShapeSet shapeSet = JSON.parseObject(jsonStr, ShapeSet.class);
                sourceTypeInt = shapeSet.getFileType();
                datasourceId = shapeSet.getFileSourceId();
                /** 利用单例模式获取文件数据源*/
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                shapeSet.setFileSourceMap(dsmap);
                map.put(activitiId, shapeSet);
                break;
            case "excel_insert":    //EXCEL 表输出
                ExcelInsertSet excelInsertSet = JSON.parseObject(jsonStr, ExcelInsertSet.class);
                sourceTypeInt = excelInsertSet.getFileType();
                datasourceId = excelInsertSet.getFileSourceId();
                /** 利用单例模式获取文件数据源*/
                dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
                excelInsertSet.setFileSourceMap(dsmap);
                map.put(activitiId, excelInsertSet);
                break;
            // All five tansNode_ row-transformation codes parse into TransformationSet with no
            // lookup; this method adds nothing that tells them apart, so the stored objects differ
            // only by what their JSON holds.
            case "tansNode_compute":    //计算器 行元素转换
                TransformationSet transformationSet = JSON.parseObject(jsonStr, TransformationSet.class);
                map.put(activitiId, transformationSet);
                break;
            case "tansNode_replace":    //替换 行元素转换
                TransformationSet transformationSet_1 = JSON.parseObject(jsonStr, TransformationSet.class);
                map.put(activitiId, transformationSet_1);
                break;
            case "tansNode_strConnect":    //字符串拼接 行元素转换
                TransformationSet transformationSet_2 = JSON.parseObject(jsonStr, TransformationSet.class);
                map.put(activitiId, transformationSet_2);
                break;
            case "tansNode_voluation":    //常量赋值 行元素转换
                TransformationSet transformationSet_3 = JSON.parseObject(jsonStr, TransformationSet.class);
                map.put(activitiId, transformationSet_3);
                break;
            case "tansNode_strPart":    //字符串截取 行元素转换
                TransformationSet transformationSet_4 = JSON.parseObject(jsonStr, TransformationSet.class);
                map.put(activitiId, transformationSet_4);
                break;
            // convergeNode, tansNode_filter and tansNode_repeat likewise only parse their JSON;
            // nothing external is looked up.
            case "convergeNode":    //合并行
                AggregationSet aggregationSet = JSON.parseObject(jsonStr, AggregationSet.class);
                map.put(activitiId, aggregationSet);
                break;
            case "tansNode_filter":
                FilterSet filterSet = JSON.parseObject(jsonStr, FilterSet.class);
                map.put(activitiId, filterSet);
                break;
            case "tansNode_repeat":   //去除重复行
                RmDuplicateSet rmDuplicateSet = JSON.parseObject(jsonStr, RmDuplicateSet.class);
                map.put(activitiId, rmDuplicateSet);
                break;
            // Every file-transfer code from here through CloudFileToWinRemote makes the same
            // setFilePara call, so each yields a FileSet with its file source attached; a new
            // transfer code is handled only once it gets its own case label.
            case "LocalReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LocalToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "FTPToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "WinRemoteToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "LinuxRemoteToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "HDFSToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileReadFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToCloudFile" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToFTP" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToHDFS" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToLinuxRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToLocal" :
                setFilePara(activitiId, jsonStr,map);
                break;
            case "CloudFileToWinRemote" :
                setFilePara(activitiId, jsonStr,map);
                break;

            // Recognised but stores nothing, so the result map has no entry for a RulesScript
            // component.
            case "RulesScript":
                break;
            // Encryption, decryption and read-record settings are parsed and stored as they are,
            // with no lookup.
            case "dataencrypt":
                DataEncryptSet dataEncryptSet = JSON.parseObject(jsonStr, DataEncryptSet.class);
                map.put(activitiId, dataEncryptSet);
                break;
            case "datadecrypt":
                DataDecryptSet dataDecryptSet = JSON.parseObject(jsonStr, DataDecryptSet.class);
                map.put(activitiId, dataDecryptSet);
                break;
            case "file_increment_readRecord":
                ReadRecordSet readRecordSet = JSON.parseObject(jsonStr, ReadRecordSet.class);
                map.put(activitiId, readRecordSet);
                break;
        }
    }

    /**
     * 该流程系统可分配的所有集群节点IP
     *
     * @return 节点IP列表的Json串，查询结果为空时返回空字符串
     */
    public String getClusterNodeIP(EtlWorkflowManager workflowManager)throws Exception{
        // Returned unchanged when the provider gives null, which getPara then rejects as no nodes.
        String ips = "";
        List<String> listIp = Lists.newArrayList();
        // The query map pairs the workflow's cluster group id with status "1"; which nodes match
        // is decided by findByMap on the remote provider reached through ETLConsumer.
        String groupId = workflowManager.getClusterGroupId();
        Map<String, Object> map = Maps.newHashMap();
        map.put("groupId", groupId);
        map.put("status", "1");
        List<EtlClusterNode> list = ETLConsumer.getEtlClusterNodeProvider().findByMap(map);
        // IPs keep the provider's order; for example two nodes give a JSON array string of their
        // two IPs in that order.
        if(list != null){
            for(EtlClusterNode node : list){
                listIp.add(node.getIp());
            }
            ips = JSON.toJSONString(listIp);
        }
        return ips;
    }

    /**
     * 将文件类组件的设置反序列化，补充文件数据源信息后保存到map中
     *
     * @param activitiId 组件标识
     * @param jsonStr 组件设置Json
     * @param map 结果集合
     * @throws Exception
     */
    public void setFilePara(String activitiId, String jsonStr,Map<String, Object> map)throws Exception{
        // Any file-transfer code parses into the common FileSet, whichever source and target the
        // code names, so per-transfer differences can come only from the JSON contents.
        String sourceTypeInt = null, datasourceId = null;
        FileSet fileDataSetFile = JSON.parseObject(jsonStr, FileSet.class);
        sourceTypeInt = fileDataSetFile.getFileType();
        datasourceId = fileDataSetFile.getFileSourceId();
        // Same file-source lookup as the single-file cases in routPlugin; an exception from it
        // propagates out to getPara and is wrapped there.
        Map<String,String> dsmap = FileDataSource.getInstance().getFileSource(sourceTypeInt, datasourceId);
        fileDataSetFile.setFileSourceMap(dsmap);
        // Stored only after the lookup has succeeded, so a failing file source leaves no entry for
        // this id.
        map.put(activitiId, fileDataSetFile);
    }
}
