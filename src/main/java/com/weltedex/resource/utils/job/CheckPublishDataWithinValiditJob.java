/*
 * Quartz job that asks the data-auth provider for expired authorisation records and deletes each
 * one by its id. Any failure is logged and swallowed, so the scheduler sees a normal finish.
 */
package com.weltedex.resource.utils.job;

import com.weltedex.dubbo.consumer.ResConsumer;
import com.weltedex.dubbo.interprovider.resource.IRsRpDataAuthProvider;
import com.weltedex.entity.resource.RsRpDataAuth;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时清理过期授权数据
 * Class Name: CheckPublishDataWithinValiditJob
 * @Description: 将失效授权数据删除
 */
public class CheckPublishDataWithinValiditJob implements Job {
	
	private final static Logger log = LogManager.getLogger(CheckPublishDataWithinValiditJob.class);

	private IRsRpDataAuthProvider dataAuthProvider = ResConsumer.getRsRpDataAuthProvider();

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		
		try {
			List<RsRpDataAuth> dataAuthList = dataAuthProvider.findInvalidData();
			// A null or empty result means there is nothing to delete.
			if(dataAuthList!=null&&dataAuthList.size()>0){
				for(RsRpDataAuth dataAuth : dataAuthList){
					// A failed delete throws out of the loop, so the remaining records wait for
					// the next run.
					dataAuthProvider.deleteById(dataAuth.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("CheckPublishDataWithinValiditJob error[清理过期数据]");
		}
	}
}
