/*
 * Returns a new one-element list of job types, holding only the entry with code "1" and its label.
 */
package com.weltedex.dg.utils.tool;

import com.weltedex.entity.contants.CommonType;

import java.util.ArrayList;
import java.util.List;

public class DgJobPlatformUtil {
    public static List<CommonType> getJobList(){
        List<CommonType> list = new ArrayList<>();
        CommonType commonType = new CommonType("监听服务器任务","1");
        list.add(commonType);
        return list;
    }

}
