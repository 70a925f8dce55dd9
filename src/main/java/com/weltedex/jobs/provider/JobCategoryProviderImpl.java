/*
 * Answers whether a job category name is already taken. checkName looks up rows with the same name
 * through the mapper's map query and passes any hits to checkSame, which decides whether they
 * count as a clash given the candidate's own id. Query failures are rethrown as
 * DubboProviderException.
 */
package com.weltedex.jobs.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.jobs.IJobCategoryProvider;
import com.weltedex.entity.jobs.JobCategory;
import com.weltedex.jobs.mapper.JobCategoryMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class JobCategoryProviderImpl extends DubboBaseInterfaceImpl<JobCategory> implements IJobCategoryProvider {

    @Autowired
    @Qualifier("jobCategoryMapper")
    private JobCategoryMapper jobCategoryMapper;

    public BaseInterfaceMapper<JobCategory> getBaseInterfaceMapper() {
        return jobCategoryMapper;
    }

    /**
     * Returns false when the name is blank or when no row shares it, so only a non-blank duplicate
     * can produce true.
     */
    public boolean checkName(JobCategory jobCategory) throws DubboProviderException {
        boolean flag = false;
        Map<String, Object> map = new HashMap<>();
        try {
            String name = jobCategory.getName();
            if (StringUtils.isNotBlank(name)) {
                map.put("name", name);
                List<JobCategory> jobCategoryList = jobCategoryMapper.findByMap(map);
                if (jobCategoryList.size() > 0) {
                    flag = checkSame(jobCategoryList, jobCategory);
                }
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 校验名称是否唯一
     */
    private boolean checkSame(List<JobCategory> jobCategoryList, JobCategory jobCategory) {
        // With an id, a hit counts only if its id differs, ignoring case. Editing id A whose name
        // matches only row A gives false, while a second matching row B gives true. Without an id,
        // as on create, any hit is a clash.
        if (StringUtils.isNotBlank(jobCategory.getId())) {
            for (JobCategory oldCategory : jobCategoryList) {
                if (StringUtils.isNotBlank(jobCategory.getId()) && !(jobCategory.getId()).equalsIgnoreCase(oldCategory.getId())) {
                    return true;
                }
            }
        }else if(jobCategoryList.size() > 0){
            return true;
        }
        return false;
    }
}
