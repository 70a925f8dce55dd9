/*
 * Quartz job that records, for every registered service, how many calls failed and how many
 * succeeded during the previous calendar day. It computes yesterday's start and end timestamps
 * once. For each service it then runs two date-bounded counts against the rs_service_log type of
 * the configured Elasticsearch index, one with status "0" and one with status "1". It saves the
 * two counts as a new statistic row dated yesterday. Each service runs in its own try block, so
 * one failure skips only that service.
 */
package com.weltedex.resource.utils.job;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.db.utils.EsUtil;
import com.weltedex.dubbo.consumer.ResConsumer;
import com.weltedex.dubbo.interprovider.resource.IRsServiceInfoProvider;
import com.weltedex.dubbo.interprovider.resource.IRsServiceStatisticProvider;
import com.weltedex.entity.resource.RsServiceInfo;
import com.weltedex.entity.resource.RsServiceStatistic;
import com.tscloud.sdk.cloudindexdb.ICloudIndexClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 资源调用统计作业类
 */
public class ResourceStatistic implements Job{

	private IRsServiceInfoProvider rsServiceInfoProvider = ResConsumer.getRsServiceInfoProvider();
	
	private IRsServiceStatisticProvider rsServiceStatisticProvider = ResConsumer.getRsServiceStatisticProvider();
	
	@Override
	public void execute(JobExecutionContext jobcontext) throws JobExecutionException {
			try {
				List<RsServiceInfo> list = rsServiceInfoProvider.findAll();
				if(list!=null&&!list.isEmpty()){
					//日志配置
					String es_cluster = ConfigHelper.getValue("es_cluster");//es 集群
					String es_index = ConfigHelper.getValue("es_index");//es 索引名称
					String rs_service_log = "rs_service_log";
					String url = ConfigHelper.getValue("ip")+":"+ConfigHelper.getValue("port");//ES 请求地址 ip:port
					
					//初始化ES 
					ICloudIndexClient client = EsUtil.getIndexClient("EA3EC056E3", url, es_cluster);
					
					Map<String,Object> dateQuery = new HashMap<>();
					Date currentTime = new Date();//获取当前时间
					
					Calendar c = Calendar.getInstance();
					c.setTime(currentTime);
					int day = c.get(Calendar.DATE);
					// Calendar is lenient, so on the first of a month the day becomes 0 and rolls
					// back to the last day of the previous month.
					c.set(Calendar.DATE, day - 1);
					  
					String dayBefore=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		            // Both bounds are epoch milliseconds in the default time zone, covering
		            // 00:00:00 through 23:59:59 of yesterday.
		            Long startDate = formatter.parse(dayBefore+" 00:00:00").getTime();
		            Long endDate = formatter.parse(dayBefore+" 23:59:59").getTime();
					dateQuery.put("start_date", startDate);//调用日期 查询
					dateQuery.put("end_date", endDate);//调用日期 查询
					
					for(RsServiceInfo rsServiceInfo : list){
						try {
							Map<String,Object> failQuery = new HashMap<>();
							failQuery.put("service_id", rsServiceInfo.getSId());
							failQuery.put("status", "0");//失败调用
							int failCount = EsUtil.countByDate(es_index, rs_service_log, failQuery, client, dateQuery);
						
							Map<String,Object> successQuery = new HashMap<>();
							successQuery.put("service_id", rsServiceInfo.getSId());
							successQuery.put("status", "1");//成功调用
							int sucessCount = EsUtil.countByDate(es_index, rs_service_log, successQuery, client, dateQuery);
						
							RsServiceStatistic rsServiceStatistic = new RsServiceStatistic();
							rsServiceStatistic.setServiceId(rsServiceInfo.getSId());
							rsServiceStatistic.setFailNum(failCount);
							rsServiceStatistic.setSuccessNum(sucessCount);
							// The statistic date is yesterday at midnight, parsed from the same
							// day string used for the range.
							rsServiceStatistic.setStatisticDate(new SimpleDateFormat("yyyy-MM-dd").parse(dayBefore));
						
							rsServiceStatisticProvider.save(rsServiceStatistic);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				// This is reached when loading the service list, reading configuration or parsing
				// the dates fails; nothing is saved for this run.
				e.printStackTrace();
			}
		}

}
