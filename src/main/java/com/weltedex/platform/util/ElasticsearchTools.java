/*
 * Fetches a cluster-state JSON document over HTTP through MetricDataUtils and picks out the master
 * node, either by its name or by its transport address. Both methods read nodes[master_node]. Both
 * return null for a null or empty URL, or when the fetch or parse yields nothing. A missing JSON
 * key is logged, not thrown.
 */
package com.weltedex.platform.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElasticsearchTools{
	
	/**
	 * 日志
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchTools.class);

	/**
	 * 功能描述：获取集群主节点的hostName
	 *
	 * @return
	 */
	public static String findHostNameMasterNode(String clusterStateURL) {
		String hostName = null;
		if (clusterStateURL != null && !"".equals(clusterStateURL)) {
			JSONObject clusterJson = MetricDataUtils.qryJSONObjByUrl(clusterStateURL);
			if (clusterJson == null) {
				return null;
			}
			try {
				// master_node holds the key of the master's entry inside nodes. A missing key
				// throws JSONException, which is logged below and leaves hostName null.
				hostName = clusterJson.getJSONObject("nodes").getJSONObject(clusterJson.getString("master_node")).getString("name");
				LOGGER.info("ElasticNode masterNode:" + clusterJson.getJSONObject("nodes").getJSONObject(clusterJson.getString("master_node")));
			} catch (JSONException e) {
				LOGGER.error(e.getStackTrace().toString());
			}
		}
		return hostName;
	}

	/**
	 * 功能描述：获取集群主节点的HostUrl
	 *
	 * @return
	 */
	public static String findHostUrlMasterNode(String clusterStateURL) {
		String transportAddress = null;
		if (clusterStateURL != null && !"".equals(clusterStateURL)) {
			JSONObject clusterJson = MetricDataUtils.qryJSONObjByUrl(clusterStateURL);
			if (clusterJson == null) {
				return null;
			}
			try {

				transportAddress = clusterJson.getJSONObject("nodes").getJSONObject(clusterJson.getString("master_node")).getString("transport_address");
				LOGGER.info("ElasticNode masterNode:" + transportAddress);
				if (transportAddress.length() > 0) {
					// Strips the "inet[/" prefix and the "]" from addresses in that form, so
					// "inet[/host:9300]" becomes "host:9300". Plain addresses pass through
					// unchanged.
					return transportAddress.replace("inet[/", "").replace("]", "");
				} else {
					// An empty address also gives null.
					return null;
				}
			} catch (JSONException e) {
				LOGGER.error(e.getStackTrace().toString());
			}
		}
		return null;
	}
}
