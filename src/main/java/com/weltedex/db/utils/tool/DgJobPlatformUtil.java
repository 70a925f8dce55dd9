/*
 * Supplies the selectable job types for the job platform; each call returns a new list with a
 * single entry whose code is "1".
 */
package com.weltedex.db.utils.tool;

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
