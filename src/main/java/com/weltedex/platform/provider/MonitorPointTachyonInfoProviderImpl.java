/*
 * Fetches metrics JSON from a Tachyon master and a Tachyon worker on one host. It copies chosen
 * gauges and counters into one MonitorPointTachyonInfo, stores it through the injected mapper and
 * returns it as a JSON string. extractMonitorData drives the flow: it builds both URLs from a
 * colon-separated port pair and fetches each document through MetricDataUtils. It passes each
 * document to its own static build method, then stamps fetch time and host fields, sets a normal
 * or abnormal status and saves. The record is saved and returned whether or not any fetch or parse
 * worked.
 */
package com.weltedex.platform.provider;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.platform.IMonitorPointTachyonInfoProvider;
import com.weltedex.entity.platform.MonitorPointTachyonInfo;
import com.weltedex.platform.mapper.MonitorPointTachyonInfoMapper;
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

/**
 * Tachyon平台数据提取实现类
 */
public class MonitorPointTachyonInfoProviderImpl extends
		DubboBaseInterfaceImpl<MonitorPointTachyonInfo> implements
		IMonitorPointTachyonInfoProvider {

	// 日志
	public static final Logger logger = LoggerFactory
			.getLogger(MonitorPointTachyonInfoProviderImpl.class);

	@Autowired
	@Qualifier("monitorPointTachyonInfoMapper")
	private MonitorPointTachyonInfoMapper monitorPointTachyonInfoMapper;

	@Override
	public BaseInterfaceMapper<MonitorPointTachyonInfo> getBaseInterfaceMapper() {
		return monitorPointTachyonInfoMapper;
	}

	@Override
	public String extractMonitorData(String ip, String port) {
		logger.info("TachyonDataProvider====>>extractMonitorData====>>port:"
				+ port);
		// One entity collects both master and worker fields, and whatever was set before a failure
		// stays set and is saved.
		MonitorPointTachyonInfo monitorDataPoint = new MonitorPointTachyonInfo();
		// Stays false unless at least one build call completes, and becomes the appstatus after
		// the try block.
		boolean isNormal = false;
		try {
			String[] ports = port.split(":");
			String masterUrl = "http://" + ip + ":" + ports[0] + "/metrics/json";
			String workerUrl = "http://" + ip + ":" + ports[1] + "/metrics/json";
			
			logger.info("masterUrl===>>"+masterUrl);
			logger.info("workerUrl===>>"+workerUrl);
			
			JSONObject masterJson = null;
			JSONObject workerJson = null;
			masterJson = MetricDataUtils.qryJSONObjByUrl(masterUrl);
			workerJson = MetricDataUtils.qryJSONObjByUrl(workerUrl);
			
			logger.info("Tachyon.masterJson:===>>" + masterJson);
			logger.info("Tachyon.workerJson:===>>" + workerJson);
			
			// isNormal is set only after the build call returns, so a JSONException inside
			// a build call does not count that part as "normal".
			if(masterJson != null && !"".equals(masterJson)){
				try {
					buildMasterJsonInfo(masterJson,monitorDataPoint);
					isNormal = true;
				} catch (JSONException e) {
					logger.error("Tachyon master metrics parse failed", e);
				}
			}
			// Runs after the master block, so the worker's CapacityFree, CapacityTotal and
			// CapacityUsed overwrite the master values of the same fields whenever the worker
			// document parses that far.
			if(workerJson != null && !"".equals(workerJson)){
				try {
					buildWorkerJsonInfo(workerJson,monitorDataPoint);
					isNormal = true;
				} catch (JSONException e) {
					logger.error("Tachyon worker metrics parse failed", e);
				}
			}
			// Reached only if no exception escaped above. If getLocalHost throws, fetchTime is
			// already set but hostName and ips stay unset, and the status still reflects the build
			// results.
			monitorDataPoint.setFetchTime(new Date());
			// hostName is the name of the machine running this provider, while the monitored
			// address goes into ips.
			monitorDataPoint.setHostName(InetAddress.getLocalHost().getHostName());
			monitorDataPoint.setIps(ip);
		} catch (UnknownHostException e) {
			logger.error("Tachyon host name lookup failed", e);
		} catch (JSONException e) {
			logger.error("Tachyon metrics parse failed", e);
		} catch (Exception e) {
			logger.error("Tachyon metrics fetch failed", e);
		}
		
		// Sits outside the try, so every path, including a failed fetch, ends with a status.
		monitorDataPoint.setAppstatus(isNormal ? "normal" : "abnormal");
		logger.info("TachyonDataProvider====>>extractMonitorData====>>TachyonRoleInfo:" + JSON.toJSONString(monitorDataPoint));
		// A failed save is only logged, and the caller still gets the JSON of the unsaved record.
		try {
			save(monitorDataPoint);
			logger.info("Tachyon平台数据插入到数据库");
		} catch (DubboProviderException e) {
			logger.error("Tachyon平台数据插入到数据库失败", e);
		}
		return JSON.toJSONString(monitorDataPoint);
	}
	
	/**
	 * Copies master gauges (their "value") and counters (their "count") into the entity. With
	 * org.json, getJSONObject and getLong throw JSONException for a missing key or a non-numeric
	 * value, so one absent metric stops the copy midway and the fields already set keep their
	 * values.
	 */
	protected static void buildMasterJsonInfo(JSONObject masterJson,MonitorPointTachyonInfo monitorDataPoint) throws JSONException{
		logger.info("TachyonDataProvider====>>buildMasterJsonInfo====>> start");
		JSONObject gaugesJson = masterJson.getJSONObject("gauges");
		JSONObject countersJson = masterJson.getJSONObject("counters");
		if(gaugesJson != null){
			monitorDataPoint.setCapacityTotal(gaugesJson.getJSONObject("master.CapacityTotal").getLong("value"));
			monitorDataPoint.setCapacityFree(gaugesJson.getJSONObject("master.CapacityFree").getLong("value"));
			monitorDataPoint.setCapacityUsed(gaugesJson.getJSONObject("master.CapacityUsed").getLong("value"));
			monitorDataPoint.setFilesPinned(gaugesJson.getJSONObject("master.FilesPinned").getLong("value"));
			monitorDataPoint.setFilesTotal(gaugesJson.getJSONObject("master.FilesTotal").getLong("value"));
			monitorDataPoint.setUnderFsCapacityFree(gaugesJson.getJSONObject("master.UnderFsCapacityFree").getLong("value"));
			monitorDataPoint.setUnderFsCapacityTotal(gaugesJson.getJSONObject("master.UnderFsCapacityTotal").getLong("value"));
			monitorDataPoint.setUnderFsCapacityUsed(gaugesJson.getJSONObject("master.UnderFsCapacityUsed").getLong("value"));
			monitorDataPoint.setWorkers(gaugesJson.getJSONObject("master.Workers").getInt("value"));
		}
		if(countersJson != null){
			monitorDataPoint.setCreateFileOps(countersJson.getJSONObject("master.CreateFileOps").getLong("count"));
			monitorDataPoint.setDeleteFileOps(countersJson.getJSONObject("master.DeleteFileOps").getLong("count"));
			monitorDataPoint.setFilesCheckpointed(countersJson.getJSONObject("master.FilesCheckpointed").getLong("count"));
			monitorDataPoint.setFilesCreated(countersJson.getJSONObject("master.FilesCreated").getLong("count"));
			monitorDataPoint.setFilesDeleted(countersJson.getJSONObject("master.FilesDeleted").getLong("count"));
			monitorDataPoint.setFilesRenamed(countersJson.getJSONObject("master.FilesRenamed").getLong("count"));
			monitorDataPoint.setGetFileStatusOps(countersJson.getJSONObject("master.GetFileStatusOps").getLong("count"));
			monitorDataPoint.setRenameFileOps(countersJson.getJSONObject("master.RenameFileOps").getLong("count"));
		}
		logger.info("TachyonDataProvider====>>buildMasterJsonInfo====>> end");
	}
	
	/**
	 * Follows the same pattern for the worker document: block and byte counters plus the worker's
	 * own capacity gauges, which share setters with the master's capacity gauges.
	 */
	protected static void buildWorkerJsonInfo(JSONObject workerJson,MonitorPointTachyonInfo monitorDataPoint) throws JSONException{
		logger.info("TachyonDataProvider====>>buildWorkerJsonInfo====>> start");
		JSONObject gaugesJson = workerJson.getJSONObject("gauges");
		JSONObject countersJson = workerJson.getJSONObject("counters");
		if(gaugesJson != null){
			monitorDataPoint.setBlocksCached(gaugesJson.getJSONObject("worker.BlocksCached").getLong("value"));
			monitorDataPoint.setCapacityFree(gaugesJson.getJSONObject("worker.CapacityFree").getLong("value"));
			monitorDataPoint.setCapacityTotal(gaugesJson.getJSONObject("worker.CapacityTotal").getLong("value"));
			monitorDataPoint.setCapacityUsed(gaugesJson.getJSONObject("worker.CapacityUsed").getLong("value"));
		}
		if(countersJson != null){
			monitorDataPoint.setBlocksAccessed(countersJson.getJSONObject("worker.BlocksAccessed").getLong("count"));
			monitorDataPoint.setBlocksCanceled(countersJson.getJSONObject("worker.BlocksCanceled").getLong("count"));
			monitorDataPoint.setBlocksDeleted(countersJson.getJSONObject("worker.BlocksDeleted").getLong("count"));
			monitorDataPoint.setBlocksEvicted(countersJson.getJSONObject("worker.BlocksEvicted").getLong("count"));
			monitorDataPoint.setBlocksPromoted(countersJson.getJSONObject("worker.BlocksPromoted").getLong("count"));
			monitorDataPoint.setBlocksReadLocal(countersJson.getJSONObject("worker.BlocksReadLocal").getLong("count"));
			monitorDataPoint.setBlocksReadRemote(countersJson.getJSONObject("worker.BlocksReadRemote").getLong("count"));
			monitorDataPoint.setBlocksWrittenLocal(countersJson.getJSONObject("worker.BlocksWrittenLocal").getLong("count"));
			monitorDataPoint.setBlocksWrittenRemote(countersJson.getJSONObject("worker.BlocksWrittenRemote").getLong("count"));
			monitorDataPoint.setBytesReadLocal(countersJson.getJSONObject("worker.BytesReadLocal").getLong("count"));
			monitorDataPoint.setBytesReadRemote(countersJson.getJSONObject("worker.BytesReadRemote").getLong("count"));
			monitorDataPoint.setBytesReadUfs(countersJson.getJSONObject("worker.BytesReadUfs").getLong("count"));
			monitorDataPoint.setBytesWrittenLocal(countersJson.getJSONObject("worker.BytesWrittenLocal").getLong("count"));
			monitorDataPoint.setBytesWrittenRemote(countersJson.getJSONObject("worker.BytesWrittenRemote").getLong("count"));
			monitorDataPoint.setBytesWrittenUfs(countersJson.getJSONObject("worker.BytesWrittenUfs").getLong("count"));
		}
		logger.info("TachyonDataProvider====>>buildWorkerJsonInfo====>> end");
	}

}
