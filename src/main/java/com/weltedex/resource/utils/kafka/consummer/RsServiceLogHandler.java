/*
 * Parses a JSON message into RsServiceLogs with fastjson and saves it through the inherited
 * saveDoc as document type rs_service_log. Any failure is wrapped in MonitorDataException.
 */
package com.weltedex.resource.utils.kafka.consummer;

import com.alibaba.fastjson.JSON;
import com.weltedex.entity.resource.RsServiceLogs;
import com.weltedex.resource.utils.kafka.MonitorDataException;

public class RsServiceLogHandler extends MonitorMessageAbstractHandler {

    @Override
    public void handlerMessage(String originMessage) throws MonitorDataException {
    	try{
        // 解析服务日志
    		RsServiceLogs rsServcieLogs = JSON.parseObject(originMessage, RsServiceLogs.class);
        // 保存至index中
    		saveDoc(rsServcieLogs, "rs_service_log");
	    } catch(Exception e){
	    	e.printStackTrace();
			throw new MonitorDataException("持久化RsServiceLogHandler日志数据产生异常" , e);
		}
    }
}
