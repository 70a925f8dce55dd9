/*
 * Supplies the listening job types for selection, a single entry: the server-listening job with
 * code "1".
 */
package com.weltedex.etl.utils.tool;

import com.weltedex.entity.contants.CommonType;

import java.util.ArrayList;
import java.util.List;

public class EtlJobPlatformUtil {
    //存储监听任务类型
    public static List<CommonType> getJobList() {
        List<CommonType> list = new ArrayList<>();
        CommonType commonType = new CommonType("监听服务器任务", "1");
        list.add(commonType);
        return list;
    }
}
