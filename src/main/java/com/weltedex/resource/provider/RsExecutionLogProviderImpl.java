/*
 * Stores execution records for data-resource item runs, and each save also starts background
 * quality processing for the item's workflow. save inserts the log, looks up the workflow linked
 * to the item and hands a ProcessorThread a byBatch job keyed by the run's batch number.
 * findByBatchId reads one record back by that batch number.
 */
package com.weltedex.resource.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dg.mapper.DgWorkflowManagerMapper;
import com.weltedex.dubbo.interprovider.resource.IRsExecutionLogProvider;
import com.weltedex.entity.dg.DgWorkflowErrordataLog;
import com.weltedex.entity.dg.DgWorkflowManager;
import com.weltedex.entity.resource.RsExecutionLog;
import com.weltedex.resource.mapper.RsExecutionLogMapper;
import com.weltedex.resource.thread.ProcessorThread;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 *  数据资源项目执行记录Service方法实现类
 */

public class RsExecutionLogProviderImpl
        extends DubboBaseInterfaceImpl<RsExecutionLog>
        implements IRsExecutionLogProvider{
    @Autowired
    @Qualifier("rsExecutionLogMapper")
    private RsExecutionLogMapper rsExecutionLogMapper;

    @Autowired
    @Qualifier("dgWorkflowManagerMapper")
    private DgWorkflowManagerMapper dgWorkflowManagerMapper;

    @Override
    public BaseInterfaceMapper<RsExecutionLog> getBaseInterfaceMapper() {
        return rsExecutionLogMapper;
    }

    /**项目执行保存*/
    public String save(RsExecutionLog entity) throws DubboProviderException {
        // The id is generated up front but used only when the entity has no usable id.
        String id = IDGenerator.getID();
        try {
            // A blank id or the placeholder "0" counts as missing; any other id supplied by the
            // caller is kept.
            if (StringUtils.isBlank(entity.getId())||entity.getId().equalsIgnoreCase("0")) {
                entity.setId(id);
            }
            entity.setCreateDate(new Date());
            // The record is inserted before any processing is started.
            rsExecutionLogMapper.save(entity);
            //插入质量检测的日志
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemId", entity.getItemId());
            List<DgWorkflowManager> workflowManagers = dgWorkflowManagerMapper.findByMap(map);
            // If the item has no workflow, only the log is saved.
            if(workflowManagers!=null&&workflowManagers.size()>0){
                DgWorkflowErrordataLog errordataLog = new DgWorkflowErrordataLog();
                // The processor gets the batch number as the run id, along with the first matching
                // workflow's code.
                errordataLog.setWorkflowRunId(entity.getBatchNum());
                errordataLog.setWorkflowCode(workflowManagers.get(0).getWorkflowCode());
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new ProcessorThread(entity.getItemId(), errordataLog, "byBatch"));
                // shutdown lets the submitted task run to completion but does not wait for it, so
                // save returns while processing may still be running, and a failure in the task
                // never reaches this caller.
                executorService.shutdown();
            }
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        // Returns the id that was kept or newly generated.
        return entity.getId();
    }

    @Override
    public RsExecutionLog findByBatchId(String batchId) throws DubboProviderException{
        RsExecutionLog entity = null;
        try {
            // Returns whatever single record the mapper finds for the batch number, including
            // null.
            entity = rsExecutionLogMapper.findByBatchId(batchId);

        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl findByBatchId ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return entity;
    }
}
