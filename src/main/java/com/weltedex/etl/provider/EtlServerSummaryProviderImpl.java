/*
 * Publishes ETL workflows as callable service entries and switches those entries on and off.
 * saveServer creates one summary row per eligible workflow and marks the workflow with service
 * flag "1", and deleteById removes a summary and sets that workflow's flag back to "0", so a
 * workflow can be published again only after its entry is deleted. The start and stop methods only
 * change a summary's own flag, between "1" and "0". Each batch method takes comma-separated ids,
 * skips ids it cannot find, and returns the input string unchanged.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.interprovider.etl.IEtlServerSummaryProvider;
import com.weltedex.entity.etl.EtlServerSummary;
import com.weltedex.entity.etl.EtlWorkflowManager;
import com.weltedex.etl.mapper.EtlServerSummaryMapper;
import com.weltedex.etl.mapper.EtlWorkflowManagerMapper;

import java.net.InetAddress;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EtlServerSummaryProviderImpl extends DubboBaseInterfaceImpl<EtlServerSummary> implements IEtlServerSummaryProvider {

    @Autowired
    @Qualifier("etlServerSummaryMapper")
    private EtlServerSummaryMapper etlServerSummaryMapper;

    @Autowired
    @Qualifier("etlWorkflowManagerMapper")
    private EtlWorkflowManagerMapper etlWorkflowManagerMapper;

    /**
     * Appended to the caller-supplied host to form each summary's address.
     */
    private static final String WORKFLOW_SERVICE_PATH = "/di-ui/rest/etl/etlWorkflowManagerRestServer/startWorkFlow";

    @Override
    public BaseInterfaceMapper<EtlServerSummary> getBaseInterfaceMapper() {
        return etlServerSummaryMapper;
    }

    @Override
    public String saveServer(String ids, String url) throws DubboProviderException {
        try {
            // Ids are split on commas only, so spaces around them stay part of each id.
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                EtlWorkflowManager etlWorkflowManager = etlWorkflowManagerMapper.findById(id);
                // A workflow is published only when it exists and its service flag is "0"; missing
                // ids and workflows already flagged "1" are skipped without error.
                if (etlWorkflowManager != null && etlWorkflowManager.getServiceFlag().equalsIgnoreCase("0")) {
                    EtlServerSummary etlServerSummary = new EtlServerSummary();
                    etlServerSummary.setId(IDGenerator.getID());
                    etlServerSummary.setWorkManagerId(id);
                    etlServerSummary.setName(etlWorkflowManager.getWorkflowName());
                    etlServerSummary.setAddress("http://" + url + WORKFLOW_SERVICE_PATH);
                    etlServerSummary.setFlag("0");
                    etlServerSummary.setParameter("id=" + etlWorkflowManager.getId());
                    etlServerSummary.setMethod("POST");
                    etlServerSummary.setCreateDate(new Date());
                    etlServerSummaryMapper.save(etlServerSummary);
                    // Marking the workflow only after its summary is saved means a second call
                    // with the same id finds flag "1" and creates no duplicate entry.
                    etlWorkflowManager.setServiceFlag("1");
                    etlWorkflowManagerMapper.update(etlWorkflowManager);
                }
            }
            return ids;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public String updateStartByIds(String ids) throws DubboProviderException {
        try {
            // A null ids string is returned as null without touching any record.
            if (ids != null) {
                String[] idArray = ids.split(",");
                for (String id : idArray) {
                    EtlServerSummary etlServerSummary = etlServerSummaryMapper.findById(id);
                    // Rows already at "1" are not written again, so only changed rows are updated.
                    if (etlServerSummary != null && !"1".equals(etlServerSummary.getFlag())) {
                        etlServerSummary.setFlag("1");
                        etlServerSummaryMapper.update(etlServerSummary);
                    }
                }
            }
            return ids;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public String updateStopByIds(String ids) throws DubboProviderException {
        try {
            if (ids != null) {
                String[] idArray = ids.split(",");
                for (String id : idArray) {
                    EtlServerSummary etlServerSummary = etlServerSummaryMapper.findById(id);
                    // Mirror of updateStartByIds: only rows not already at "0" are updated.
                    if (etlServerSummary != null && !"0".equals(etlServerSummary.getFlag())) {
                        etlServerSummary.setFlag("0");
                        etlServerSummaryMapper.update(etlServerSummary);
                    }
                }
            }
            return ids;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        try {
            EtlServerSummary etlServerSummary = etlServerSummaryMapper.findById(id);
            // An unknown id returns false instead of throwing.
            if (etlServerSummary == null) {
                return false;
            }
            // The workflow is looked up before the delete because its id is read from the summary
            // row that is about to be removed.
            EtlWorkflowManager etlWorkflowManager = etlWorkflowManagerMapper.findById(etlServerSummary.getWorkManagerId());
            etlServerSummaryMapper.deleteById(id);
            // Setting the flag back to "0" lets saveServer publish this workflow again; if the
            // workflow no longer exists, only the summary is removed.
            if (etlWorkflowManager != null) {
                etlWorkflowManager.setServiceFlag("0");
                etlWorkflowManagerMapper.update(etlWorkflowManager);
            }
            return true;
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Returns the local host's address text, or an empty string when it cannot be resolved.
     */
    public static String getLocalIP() {
        InetAddress localhost = null;
        String IP = "";
        try {
            localhost = InetAddress.getLocalHost();
            IP = localhost.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IP;
    }
}
