/*
 * Polls a ZooKeeper server over telnet with the mntr command and parses the tab-separated reply
 * into a key map. It copies selected keys onto a MonitorPointZookeeperInfo, which is saved and
 * returned as JSON. extractMonitorData calls getZookeeperInfoString, then parseTelnetResult, then
 * translateStrToLong for each numeric key. A null or empty reply marks the record abnormal, and
 * the fetch time, host fields and save still follow.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointZookeeperInfoProvider;
import com.weltedex.entity.platform.MonitorPointZookeeperInfo;
import com.weltedex.platform.mapper.MonitorPointZookeeperInfoMapper;
import com.weltedex.platform.util.TelnetTools;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Zookeeper平台数据提取实现类
 */
public class MonitorPointZookeeperInfoProviderImpl
		extends
		DubboBaseInterfaceImpl<MonitorPointZookeeperInfo>
		implements
		IMonitorPointZookeeperInfoProvider {

	// 日志
	public static final Logger log = LoggerFactory
			.getLogger(MonitorPointZookeeperInfoProviderImpl.class);

	// zookeeper健康状态标识
	protected static final String	zk_avg_latency	= "zk_avg_latency";
	/**
	 * These constants are the keys looked up in the parsed reply map; a key missing from the map
	 * becomes 0, or null for zk_server_state.
	 */
	protected static final String	zk_max_latency	= "zk_max_latency";
	protected static final String	zk_min_latency	= "zk_min_latency";
	protected static final String	zk_packets_received	= "zk_packets_received";
	protected static final String	zk_packets_sent	= "zk_packets_sent";
	protected static final String	zk_num_alive_connections	= "zk_num_alive_connections";
	protected static final String	zk_server_state	= "zk_server_state";
	protected static final String	zk_znode_count	= "zk_znode_count";
	protected static final String	zk_watch_count	= "zk_watch_count";
	protected static final String	zk_followers	= "zk_followers";
	protected static final String	zk_open_file_descriptor_count	= "zk_open_file_descriptor_count";

	
	@Autowired
	@Qualifier("monitorPointZookeeperInfoMapper")
	private MonitorPointZookeeperInfoMapper monitorPointZookeeperInfoMapper;

	@Override
	public BaseInterfaceMapper<MonitorPointZookeeperInfo> getBaseInterfaceMapper() {
		return monitorPointZookeeperInfoMapper;
	}

	@Override
	public String extractMonitorData(String ip, String port) {
		MonitorPointZookeeperInfo monitorDataPoint = new MonitorPointZookeeperInfo();
		try {
			String rs = getZookeeperInfoString(ip, port);
			// appstatus is set only in the else branch, so a non-empty reply leaves it unset here.
			if (rs != null && !"".equals(rs)) {
				Map<String, String> telnetResultMap = parseTelnetResult(rs);
				monitorDataPoint
						.setZkAvgLatency(translateStrToLong(telnetResultMap
								.get(zk_avg_latency)));
				monitorDataPoint
						.setZkMaxLatency(translateStrToLong(telnetResultMap
								.get(zk_max_latency)));
				monitorDataPoint
						.setZkMinLatency(translateStrToLong(telnetResultMap
								.get(zk_min_latency)));
				monitorDataPoint.setZkPacketsReceived(translateStrToLong(telnetResultMap.get(zk_packets_received)));
				monitorDataPoint.setZkPacketsSent(translateStrToLong(telnetResultMap.get(zk_packets_sent)));
				monitorDataPoint.setZkNumAliveConnections(translateStrToLong(telnetResultMap.get(zk_num_alive_connections)));
				monitorDataPoint.setZkServerState(telnetResultMap.get(zk_server_state));
				monitorDataPoint.setZkZnodeCount(translateStrToLong(telnetResultMap.get(zk_znode_count)));
				monitorDataPoint.setZkWatchCount(translateStrToLong(telnetResultMap.get(zk_watch_count)));
				monitorDataPoint.setZkFollowers(translateStrToLong(telnetResultMap.get(zk_followers)));
				monitorDataPoint.setZkOpenFileDescriptorCount(translateStrToLong(telnetResultMap.get(zk_open_file_descriptor_count)));
			} else {
				monitorDataPoint.setAppstatus("abnormal");
			}
			monitorDataPoint.setFetchTime(new Date());
			try {
				monitorDataPoint.setHostname(InetAddress.getLocalHost().getHostName());
				// host joins the local host name with the monitored port, e.g. "node1:2181", while
				// ip keeps the monitored address. A failed lookup leaves all three fields unset,
				// but the record is still saved.
				monitorDataPoint.setHost(InetAddress.getLocalHost().getHostName()+":"+port);
				monitorDataPoint.setIp(ip);
			} catch (UnknownHostException e) {
				log.error(e.getStackTrace().toString());
			}
			try {
				// A save failure is logged and the record's JSON is still returned; an exception
				// earlier in this try skips the save entirely.
				save(monitorDataPoint);
				log.info("Zookeeper平台数据插入到数据库");
			} catch (DubboProviderException e) {
				log.error("Zookeeper平台数据插入到数据库失败"
						+ e.getStackTrace().toString());
			}
		} catch (Exception e) {
			log.error(e.getStackTrace().toString());
		}

		return JSON.toJSONString(monitorDataPoint);
	}

	/**
	 * 登录到Zookeeper平台，获取健康数据（telnet）
	 * @param ip
	 * @param port
	 * @return
	 */
	protected String getZookeeperInfoString(String ip, String port) {
		// Returns null when the port is not an integer or when login or the command fails.
		// distinct is called in finally on any TelnetTools that was created, even after such a
		// failure.
		TelnetTools telnet = null;
		String rs = null;
		try {
			int portInt = Integer.parseInt(port);
			telnet = new TelnetTools();
			telnet.login(ip, portInt);
			rs = telnet.sendCommand("mntr");
		} catch (Exception e) {
			log.error(e.getStackTrace().toString());
		} finally {
			if (telnet != null) {
				telnet.distinct();
			}
		}
		return rs;
	}

	/**
	 * 解析Zookeeper健康数据返回数据
	 * @param rs
	 * @return
	 */
	protected Map<String, String> parseTelnetResult(String rs) {
		// 按行解析
		String[] resultArray = rs.split("\n");
		// Each line is kept only if splitting on tab gives exactly two parts, e.g.
		// "zk_znode_count\t42" gives zk_znode_count -> "42". Blank lines and lines with extra tabs
		// are dropped, and a repeated key keeps its last value.
		Map<String, String> resultMap = new HashMap<String, String>();
		for (String recordLine : resultArray) {
			// 按键值对解析
			String[] recordKeyValue = recordLine.split("\t");
			if (recordKeyValue != null && recordKeyValue.length == 2) {
				resultMap.put(recordKeyValue[0], recordKeyValue[1]);
			}
		}
		return resultMap;
	}
	
	/** 
	 * 数据类型转换
	 */
	private Long translateStrToLong(String value){
		// StringUtils.isNumeric is false for null and for text with a sign or decimal point, so
		// e.g. null, "-1" or "0.5" map to 0 instead of reaching Long.valueOf.
		if(StringUtils.isNumeric(value)){
			return Long.valueOf(value);
		}else{
			return 0L;
		}
	}
	
	/**
	 * Runs one extraction against a fixed address and port when the class is started directly.
	 */
	public static void main(String[] args) {
		MonitorPointZookeeperInfoProviderImpl monitor = new MonitorPointZookeeperInfoProviderImpl();
		monitor.extractMonitorData("203.0.113.68", "2181");
	}
}
