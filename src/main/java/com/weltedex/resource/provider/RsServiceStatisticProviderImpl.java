/*
 * Builds one service's call counts for each day of a calendar month, on a Dubbo provider whose
 * generic persistence goes through the injected statistic mapper. getStatisticsByMonth fills in a
 * missing year or month from today's date and pads the month to two digits. It then asks
 * initReturnData for a "daysValue" label list and a "dataValue" array of "0" strings, one per day
 * of that month. Next it queries the mapper for the month, and each returned row replaces its
 * day's slot with failures plus successes.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.dubbo.interprovider.resource.IRsServiceStatisticProvider;
import com.weltedex.entity.resource.RsServiceStatistic;
import com.weltedex.resource.mapper.RsServiceStatisticMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 服务调用次数--接口实现类
 */
public class RsServiceStatisticProviderImpl extends DubboBaseInterfaceImpl<RsServiceStatistic> implements IRsServiceStatisticProvider{
    @Autowired
    @Qualifier("rsServiceStatisticMapper")
    private RsServiceStatisticMapper rsServiceStatisticMapper;
    
    /**
     * Hands the statistic mapper to the base class, which uses it for the generic data operations.
     */
    @Override
    public BaseInterfaceMapper<RsServiceStatistic> getBaseInterfaceMapper() {
        return this.rsServiceStatisticMapper;
    }
    
    /** 
     * 查询服务月调用次数
     * @param map
     * @return
     */
    public Map<String, Object> getStatisticsByMonth(Map<String, Object> map){
        String year = (String)map.get("year");
        SimpleDateFormat  simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd");
		Date now = new Date();
		if(year == null || "".equals(year)){
			// Takes the year from today formatted as yyyy-MM-dd, so characters 0 to 3 are the
			// year.
			year = simpleDateFormat.format(now).substring(0,4);
		}
		String month = (String)map.get("month");
		if(month == null || "".equals(month)){
			month = simpleDateFormat.format(now).substring(5,7);
		}
		// Pads a single-digit month, so "3" becomes "03"; a two-digit month such as "10" is kept
		// as is.
		month = month.length() == 1 ? "0" + month : month;
		String startDate = year + "-" + month + "-01";
		// The end bound is day 31 whatever the month's length, and both bounds reach the mapper as
		// plain strings.
		String endDate = year + "-" + month + "-31";
		String serviceId = (String)map.get("serviceId");
		//初始化每个月的日期数组及其对应的值
		Map<String,Object> returnData = initReturnData(Integer.parseInt(year),month);
		returnData.put("year", year);
		returnData.put("month", month);
		//查询数据库
        List<Map<String,String>> list = rsServiceStatisticMapper.getStatisticsByMonth(serviceId,startDate,endDate);
        if(list != null && !list.isEmpty()){
        	// This is the same array stored in returnData, so writing into it changes the map that
        	// is returned.
        	String[] dataValue = (String[])returnData.get("dataValue");
        	for(Map<String,String> resultMap:list){
        		//数据库查询结果中每行数据中的天数、失败调用次数、成功调用次数
        		String day = resultMap.get("days");
        		String failNum = String.valueOf(resultMap.get("failNum"));
        		String successNum = String.valueOf(resultMap.get("successNum"));
        		//根据天数更新dataValue的值
        		dataValue[Integer.parseInt(day)-1] = String.valueOf((Integer.parseInt(failNum)+Integer.parseInt(successNum)));
        	}
        }
        return returnData;
    }
    
    /** 
     * 初始化daysValue和dataValue
     * @param year
     * @param month
     * @return
     */
    public Map<String,Object> initReturnData(int year,String month){
    	Map<String, Object> returnDate = new HashMap<String, Object>();
    	int days = 0;
    	if(month.equals("02")){
        	//计算平年润年2月的天数
        	if(((year%4==0)&&(year%100!=0))||((year%100==0)&&(year%400==0))){
            	days = 29;
        	}else{
            	days = 28;
        	}
        }else if("04,06,09,11".indexOf(month)>-1){//4,6,9,11月日期都是30天
        	days = 30;
        }else{//1,3,5,7,8,10,12月31天
        	days = 31;
        }
    	List<String> daysValue = new ArrayList<String>();
    	//dataValue单位天
		String[] dataValue = new String[days];
		// Labels run "01日" to "09日", then "10日" onward, and every count starts as "0".
		for(int i=1;i<=days;i++){
			if(i<10){
				daysValue.add("0" + i + "日");
			}else{
				daysValue.add(String.valueOf(i) + "日");
			}
			dataValue[i-1] = "0";
		}
    	returnDate.put("daysValue", daysValue);
    	returnDate.put("dataValue", dataValue);
    	return returnDate;
    }
}
