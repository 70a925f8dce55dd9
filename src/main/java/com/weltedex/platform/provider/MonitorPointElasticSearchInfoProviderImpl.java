/*
 * Polls one Elasticsearch address over HTTP, fills a MonitorPointElasticSearchInfo record, stores
 * it through the inherited save and returns it as JSON. extractMonitorData first asks
 * isClusterNode whether the polled address appears in the master node URL taken from
 * /_cluster/state. If it does, or if that check throws, cluster-wide figures come from
 * /_cluster/health; otherwise this node's figures come from /_nodes/_local/stats. Both builders
 * write into the one record the caller creates. Any failure inside a builder is caught, and the
 * record is still saved, so a stored row can carry only some of its fields.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointElasticSearchInfoProvider;
import com.weltedex.entity.platform.MonitorPointElasticSearchInfo;
import com.weltedex.platform.mapper.MonitorPointElasticSearchInfoMapper;
import com.weltedex.platform.util.ElasticsearchTools;
import com.weltedex.platform.util.MetricDataUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class MonitorPointElasticSearchInfoProviderImpl extends DubboBaseInterfaceImpl<MonitorPointElasticSearchInfo> implements IMonitorPointElasticSearchInfoProvider {

    /**
     * Public and static so that the static buildNodeInfo can log through it too.
     */
    public static final Logger logger = LoggerFactory.getLogger(MonitorPointElasticSearchInfoProviderImpl.class);

    /**
     * Injected by bean name; getBaseInterfaceMapper is the only place the shown code hands it out.
     */
    @Autowired
    @Qualifier("monitorPointElasticSearchInfoMapper")
    private MonitorPointElasticSearchInfoMapper monitorPointElasticSearchInfoMapper;

    /**
     * Supplies this provider's mapper to the DubboBaseInterfaceImpl base class.
     */
    @Override
    public BaseInterfaceMapper<MonitorPointElasticSearchInfo> getBaseInterfaceMapper() {
        return monitorPointElasticSearchInfoMapper;
    }

    @Override
    public String extractMonitorData(String ip, String port) {
        logger.info("ElasticSearchDataProvider====>>extractMonitorData====>> port" + port);
        MonitorPointElasticSearchInfo monitorDataPoint = new MonitorPointElasticSearchInfo();
        // The broad catch below also takes runtime errors from the builders, such as an index
        // error in buildNodeInfo, so the save step is always reached.
        try {
            if (isClusterNode(ip, port)) {
                buildClusterInfo(monitorDataPoint, ip, port);
            } else {
                buildNodeInfo(monitorDataPoint, ip, port);
            }
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
        }
        logger.info("ElasticSearchDataProvider====>>extractMonitorData====>> end");
        try {
            // Runs even when a builder stopped partway, so fields set before the failure are
            // stored and later ones stay unset.
            this.save(monitorDataPoint);
            logger.info("ElasticSearch平台数据插入到数据库");
        } catch (DubboProviderException e) {
            logger.error("ElasticSearch平台数据插入到数据库失败", e);
        }
        // Returns the serialized record even if the save failed, so a caller cannot tell from the
        // result whether it was stored.
        return JSON.toJSONString(monitorDataPoint);
    }

    // 判断本机是否为集群主节点（出错时按集群处理）
    private boolean isClusterNode(String ip, String port) {
        String hostIp = null;
        try {
            hostIp = InetAddress.getLocalHost().getHostAddress();
            // Built from the polled address, not the local one, so the master check asks the
            // target cluster about itself.
            String clusterStateURL = "http://" + ip + ":" + port + "/_cluster/state";
            String masterHostUrl = ElasticsearchTools.findHostUrlMasterNode(clusterStateURL);
            // This is a substring test of the polled address inside the master's URL, so that IP
            // must appear literally in what findHostUrlMasterNode returns. A null URL counts as
            // "not master".
            if (masterHostUrl == null || !masterHostUrl.contains(ip)) {
                return false;
            }
        } catch (UnknownHostException e) {
            logger.error(e.getStackTrace().toString());
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
        }
        logger.info("ElasticSearchDataProvider====>>isClusterNode====>> end");
        // Reached when the master URL contains the polled IP, or after an exception.
        return true;
    }

    /**
     * Public and returns JSON, but extractMonitorData ignores the return value and reads the
     * filled-in record instead.
     */
    public String buildClusterInfo(MonitorPointElasticSearchInfo monitorDataPoint, String ip, String port) {
        logger.info("ElasticSearchDataProvider====>>buildClusterInfo====>> port" + port);
        try {
            String URL = "http://" + ip + ":" + port + "/_cluster/health";
            // A null result sends control to the else branch, which marks the record abnormal and
            // still sets time, host and IP below.
            JSONObject clusterJson = MetricDataUtils.qryJSONObjByUrl(URL);
            if (clusterJson != null && !"".equals(clusterJson)) {
                monitorDataPoint.setClusterName(clusterJson.getString("cluster_name"));//集群名
                monitorDataPoint.setStatus(clusterJson.getString("status"));//集群状态:green:所有的主分片和副本分片都正常运行,yellow:所有的主分片都正常运行，但不是所有的副本分片都正常运行,red:部分主分片不正常运行
                // getInt throws JSONException for a missing or non-numeric key. Fields set before
                // it stay set, and the jump to the catch skips fetch time, hostname and IP.
                monitorDataPoint.setNumberOfNodes(clusterJson.getInt("number_of_nodes"));//集群内节点数
                monitorDataPoint.setNumberOfDataNodes(clusterJson.getInt("number_of_data_nodes"));//存储数据的节点数量
                monitorDataPoint.setActivePrimaryShards(clusterJson.getInt("active_primary_shards"));//活动的主分片数量
                monitorDataPoint.setActiveShards(clusterJson.getInt("active_shards"));//活动的分片数量，包含了所有索引的所有主分片和副本分片
                monitorDataPoint.setRelocatingShards(clusterJson.getInt("relocating_shards"));//当前被重定位的分片的数量
                monitorDataPoint.setInitializingShards(clusterJson.getInt("initializing_shards"));//初始化中的分片数量
                monitorDataPoint.setUnassignedShards(clusterJson.getInt("unassigned_shards"));//未被分配的分片的数量
            } else {
                monitorDataPoint.setAppstatus("abnormal");
            }
            // Time, hostname and IP are set after the branch, so an abnormal record still says
            // when and where it was polled.
            monitorDataPoint.setFetchTime(new Date());
            // The hostname is the local machine's, while the IP is the polled address, so the two
            // can name different machines.
            monitorDataPoint.setHostname(InetAddress.getLocalHost().getHostName());
            monitorDataPoint.setIp(ip);
            logger.info("ElasticSearchDataProvider====>>buildClusterInfo====>> ElasticsSearchRoleInfo" + JSON.toJSONString(monitorDataPoint));
        } catch (JSONException e) {
            logger.error(e.getStackTrace().toString());
        } catch (UnknownHostException e) {
            logger.error(e.getStackTrace().toString());
        }
        return JSON.toJSONString(monitorDataPoint);
    }

    /**
     * Static, unlike buildClusterInfo, and returns nothing; results reach the caller only through
     * the passed-in record.
     */
    public static void buildNodeInfo(MonitorPointElasticSearchInfo monitorDataPoint, String ip, String port) {
        logger.info("ElasticSearchDataProvider====>>buildNodeInfo====>> port" + port);
        try {
            // The _local filter limits the response to the node that answers, so "nodes" should
            // hold one entry keyed by that node's generated id.
            String URL = "http://" + ip + ":" + port + "/_nodes/_local/stats";
            JSONObject JsonObject = MetricDataUtils.qryJSONObjByUrl(URL);
            if (JsonObject != null && !"".equals(JsonObject)) {
                JSONObject nodesJsonObject = JsonObject.getJSONObject("nodes");
                // Splitting the serialized object on quote marks makes element 1 the text between
                // the first pair of quotes, which is the first key. For example {"abc123":{...}}
                // splits to "{", "abc123", ":{", and so on. An empty {} gives only one element,
                // and the index error escapes to extractMonitorData's catch.
                String[] tempStr = nodesJsonObject.toString().split("\"");//利用("\"")来处理json文件内容，主要是为了获取随机id
                JSONObject randomIdJSONObject = nodesJsonObject.getJSONObject(tempStr[1]);//获取随机id的 json对象
                JSONObject monitorJSONObj = randomIdJSONObject.getJSONObject("indices");//获取监控数据的 json 对象
                JSONObject docJSONObj = monitorJSONObj.getJSONObject("docs");//获取监控文档的 json 对象
                JSONObject indexingJSONObj = monitorJSONObj.getJSONObject("indexing");//获取索引 json 对象
                JSONObject refreshJSONObj = monitorJSONObj.getJSONObject("refresh");//获取刷新的 json 对象
                JSONObject getJSONObj = monitorJSONObj.getJSONObject("get");//获取get的 json 对象
                JSONObject searchJSONObj = monitorJSONObj.getJSONObject("search");//获取查询的 json 对象
                JSONObject cacheJSONObj = monitorJSONObj.getJSONObject("query_cache");//获取缓存的 json 对象

                // All counters are read before any setter runs, so a single missing key throws
                // JSONException and leaves every stats field unset.
                Long docCount = docJSONObj.getLong("count"); // 当前索引中文档数量（按分片）
                Long docDeleted = docJSONObj.getLong("deleted"); // 已经标记为删除但是仍然在文件系统里占用空间的文档数量
                Long indexTotal = indexingJSONObj.getLong("index_total");// 当前节点中,索引操作的总计数量
                Long refreshCount = refreshJSONObj.getLong("total");// 刷新的总计数量
                Long refreshInMillis = refreshJSONObj.getLong("total_time_in_millis");// 花在刷新上的总计时间
                Long getTotal = getJSONObj.getLong("exists_total");// get请求的总计数量
                Long getTimeInMillis = getJSONObj.getLong("exists_time_in_millis");// get请求花的总计时间
                Long getMissingTotal = getJSONObj.getLong("missing_total");// get缺失的总计数量
                Long searchTotal = searchJSONObj.getLong("query_total");// 查询的活动的总计数量
                Long searchTimeInMillis = searchJSONObj.getLong("query_time_in_millis");// 所有查询阶段花费的总计时间
                Long fetchTotal = searchJSONObj.getLong("fetch_total");// 取回阶段的总计数量
                Long cacheInMemorySize = cacheJSONObj.getLong("memory_size_in_bytes");// 这个过滤器内存缓存当前使用的内存量,以字节为单位
                Long cacheEvictions = cacheJSONObj.getLong("evictions");// 已驱逐出缓存的元素数量
                Long cacheHitCount = cacheJSONObj.getLong("hit_count");// 缓存命中的总计数量
                Long cacheMissCount = cacheJSONObj.getLong("miss_count");// 缓存未命中的总计数量

                // These setters run only after every read above has succeeded.
                monitorDataPoint.setDocCount(docCount);
                monitorDataPoint.setDocDeleted(docDeleted);
                monitorDataPoint.setIndexTotal(indexTotal);
                monitorDataPoint.setRefreshCount(refreshCount);
                monitorDataPoint.setRefreshInMillis(refreshInMillis);
                monitorDataPoint.setGetTotal(getTotal);
                monitorDataPoint.setGetMissingTotal(getMissingTotal);
                monitorDataPoint.setGetTimeInMillis(getTimeInMillis);
                monitorDataPoint.setSearchTotal(searchTotal);
                monitorDataPoint.setFetchTotal(fetchTotal);
                monitorDataPoint.setGetTimeInMillis(getTimeInMillis);
                monitorDataPoint.setSearchTimeInMillis(searchTimeInMillis);
                monitorDataPoint.setCacheInMemorySize(cacheInMemorySize);
                monitorDataPoint.setCacheEvictions(cacheEvictions);
                monitorDataPoint.setCacheHitCount(cacheHitCount);
                monitorDataPoint.setCacheMissCount(cacheMissCount);
            } else {
                monitorDataPoint.setAppstatus("abnormal");
            }
            monitorDataPoint.setFetchTime(new Date());
            monitorDataPoint.setHostname(InetAddress.getLocalHost().getHostName());
            monitorDataPoint.setIp(ip);
            logger.info("ElasticSearchDataProvider====>>buildNodeInfo====>> ElasticsSearchRoleInfo" + JSON.toJSONString(monitorDataPoint));
        } catch (UnknownHostException e) {
            logger.error(e.getStackTrace().toString());
        } catch (JSONException e) {
            logger.error(e.getStackTrace().toString());
        }
    }


}
