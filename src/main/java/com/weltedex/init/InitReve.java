/*
 * Drives system start-up. init calls the platform, database, resource and job-schedule
 * initialisers, starts the Kafka log consumers, prepares the Elasticsearch index and then runs the
 * data-visual module. initES builds a single-host client from configuration, creates the index if
 * absent and adds a mapping for each configured doc type. getMapping turns each type's column
 * setting into the JSON mapping body.
 */
package com.weltedex.init;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.db.utils.init.InitDBReve;
import com.weltedex.dv.utils.init.DVInitReve;
import com.weltedex.jobs.utils.init.InitJosReve;
import com.weltedex.platform.init.InitPlatFormReve;
import com.weltedex.resource.utils.init.InitResourceReve;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;
import com.tscloud.sdk.cloudindexdb.CloudIndexClientConfig;
import com.tscloud.sdk.cloudindexdb.ICloudIndexManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

public class InitReve {
    private final static Logger log = LogManager.getLogger(InitReve.class);
    public static Map<String, Object> actorMap = Maps.newHashMap();
    public static Map<String, String> taskRunState = Maps.newHashMap();

    /**
     * Steps run in this order: platform, database, resource, job schedules, Kafka listeners, ES,
     * data visual. An exception from any step skips the rest and is only logged, so the process
     * carries on partly initialised. initES catches its own errors, so an ES failure does not stop initDataVisual.
     */
    public void init(){
        try{
            log.info("启动成功！");
            initPlatFormReve();
            initDBReve();
            initResourceReve();
            initJobsReve();
            // The Kafka consumers start before initES, so they are running before the ES index and
            // mappings are checked or created.
            AcceptKafkaLog.startListeningLog();

            initES();
            initDataVisual();
        }catch (Exception e){
            log.error("系统初始化失败！", e);
        }
    }

    private void initPlatFormReve(){
        InitPlatFormReve initPlatFormReve = new InitPlatFormReve();
        initPlatFormReve.init();
        log.info("平台管理初始化成功！");
    }

    private void initDBReve(){
        InitDBReve initDBReve = new InitDBReve();
        initDBReve.init();
        log.info("云数据库初始化成功！");
    }

    private void initDgReve(){
    }

    private void initETLReve(){
    }

    private void initJobsReve(){
        InitJosReve initJosReve = new InitJosReve();
        initJosReve.init();
        log.info("任务调度系统初始化成功！");
    }

    private void initResourceReve(){
        InitResourceReve initResourceReve = new InitResourceReve();
        initResourceReve.init();
        log.info("资源管理系统初始化成功！");
    }



    private void initDataVisual(){
        DVInitReve dvInitReve = new DVInitReve();
        dvInitReve.init();
        log.info("数据分析系统初始化成功!");
    }

    /**
     * @Description: 初始化ES库的索引和类型
     */
    public void initES(){

        String es_cluster = ConfigHelper.getValue("es_cluster");
        String es_ip = ConfigHelper.getValue("ip");
        String es_port = ConfigHelper.getValue("port");
        String es_index = ConfigHelper.getValue("es_index");
        String es_doctype_list = ConfigHelper.getValue("es_doctype_list");

        CloudIndexClientConfig config = new CloudIndexClientConfig();
        //设置集群名
        config.setClusterName(es_cluster);
        config.setTransportSniff(true);
        //设置IP
        List<InetSocketTransportAddress> hosts = new ArrayList<>();
        // Declared outside the try so the finally block can close it; it stays null if setup fails
        // before the constructor returns.
        CloudIndexClient client = null;

        try {
            // A non-numeric port or an unresolvable host throws here and lands in the catch below,
            // skipping index and mapping setup.
            hosts.add(new InetSocketTransportAddress(InetAddress.getByName(es_ip), Integer.valueOf(es_port)));
            config.setHosts(hosts);
            client = new CloudIndexClient(config);
            //获取索引管理器
            ICloudIndexManager manager = client.getManager();
            //设置索引
            String index = es_index;

            //判断索引是否存在，存在则在该索引追加，否则新建
            if (!manager.existIndex(index)) {
                //设置分区数量
                int shards = 1;
                //设置副本数量
                int replicas = 1;
                //创建索引
                manager.createIndex(index, shards, replicas);
            }

            //创建mapping
            String[] docTypes = es_doctype_list.split(",");

            // A null es_doctype_list throws on the split above and ends in the catch. An empty
            // name from the split gets a null mapping and is skipped.
            for(String docType:docTypes) {
                //给索引设置mapping
                String mapping = getMapping(docType);

                // Types with no column setting are skipped, and a mapping that already exists is
                // left as is, so changed column settings do not alter an existing mapping.
                if(mapping != null && !manager.existMapping(index, docType)) {
                    //添加Mapping
                    manager.createMapping(index, docType, mapping);
                }
            }
        }catch (Exception e){
            // Only the message goes to the log; the stack trace is printed to standard error.
            log.error("初始化ES日志表失败！");
            e.printStackTrace();
        }finally {
            try {
                if (client != null) {
                    client.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON mapping for one doc type from the config value under docType + "_column",
     * written as name,type pairs separated by semicolons. For docType "log" with
     * "msg,string;ts,date", the result holds log -> properties -> msg {type string, store yes} and
     * ts {type date, store yes}. Returns null for a null or empty doc type or column setting.
     */
    public static String getMapping(String docType){
        Map properties = new HashMap();
        String column = null;
        if(docType == null || "".equals(docType)){
            return column;
        }
        column = ConfigHelper.getValue(docType+"_column");
        if(column == null || "".equals(column)){
            return null;
        }
        String[] col = column.split(";");
        for(int i = 0 ; i < col.length; i++){
            // Only the first two comma fields are used. An entry with no comma throws
            // ArrayIndexOutOfBoundsException at pro[1], which reaches the caller.
            String[] pro = col[i].split(",");
            Map map = new HashMap();
            map.put("type",pro[1]);
            map.put("store","yes");
            // A repeated column name overwrites the earlier entry.
            properties.put(pro[0],map);
        }
        Map docTypeMap = new HashMap();
        docTypeMap.put("properties", properties);
        Map retMap = new HashMap();
        retMap.put(docType,docTypeMap);
        return JSON.toJSONString(retMap);
    }

}
