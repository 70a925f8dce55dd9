/*
 * Refreshes the stored record count of every table described by table metadata. For each table it
 * builds a connection map from the table's data source and asks a DB utility for the count. The
 * count is then written into a count row that uses the metadata id as its key. Per-table failures
 * do not stop the loop, but they make the whole run fail afterwards.
 */
package com.weltedex.db.utils.job;

import com.google.common.collect.Maps;
import com.weltedex.common.tool.CodeTable;
import com.weltedex.db.utils.DBUtil;
import com.weltedex.dubbo.consumer.DataBaseConsumer;
import com.weltedex.dubbo.interprovider.db.IDatabaseManagerProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseTableDataCountProvider;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaData;
import com.weltedex.entity.db.DatabaseTableDataCount;

import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * @Title: TableDataCountJob
 * @Description:  数据表数据量统计job实现
 */
public class TableDataCountJob implements Job {
    private final static Logger log = LogManager.getLogger(TableDataCountJob.class);

    /**
     * 数据源
     */
    private IDatabaseManagerProvider databaseManagerProvider = DataBaseConsumer.getDatabaseManagerProvider();

    /**
     * 数据表元数据
     */
    private IDatabaseMetaDataProvider databaseMetaDataProvider = DataBaseConsumer.getDatabaseMetaDataProvider();

    /**
     * 数据表数据量统计数据
     */
    private IDatabaseTableDataCountProvider databaseTableDataCountProvider = DataBaseConsumer.getDatabaseTableDataCountProvider();

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        // A table that fails is logged and the others are still counted; the run then fails.
        try {
            // Any exception from the counting, including the one rethrown after the loop, is
            // wrapped so Quartz sees the run as failed.
            countData();
            log.info("execute complete DatabaseDateCountJob");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("execute failed DatabaseDateCountJob", e);
            throw new JobExecutionException(e);
        }
    }

    /**
     * 数据统计
     *
     * @throws Exception
     */
    private void countData() throws Exception {
        // Every table in the metadata store is counted on each run. There is no filter by data
        // source.
        List<DatabaseMetaData> databaseMetaDatas = databaseMetaDataProvider.findAll();
        DBUtil dbUtil = new DBUtil();
        //更新各数据表的数据量统计
        Exception failure = null;
        for (DatabaseMetaData databaseMetaData : databaseMetaDatas) {
            try {
                // If the manager is null, setDataSourceInfo throws and this table is skipped.
                DatabaseManager databaseManager = databaseManagerProvider.findById(databaseMetaData.getStorageManagerId());
                Map<String, String> dsmap = setDataSourceInfo(databaseManager);
                // The table name goes under the "es_doctype" key for every data source type, not
                // only the one that uses the ES keys.
                dsmap.put("es_doctype", databaseMetaData.getTableName());

                // One DBUtil instance is reused for every table in this run.
                int recordCount = dbUtil.getIncreCount(dsmap);
                // This is an upsert keyed by the metadata id: an existing row has its count
                // updated, and a missing one is created with that same id.
                DatabaseTableDataCount tableDataCount = databaseTableDataCountProvider.findById(databaseMetaData.getId());
                if (tableDataCount != null) {
                    tableDataCount.setRecords(recordCount);
                    databaseTableDataCountProvider.update(tableDataCount);
                } else {
                    tableDataCount = new DatabaseTableDataCount();
                    tableDataCount.setId(databaseMetaData.getId());
                    tableDataCount.setRecords(recordCount);
                    databaseTableDataCountProvider.save(tableDataCount);
                }
            } catch (Exception e) {
                log.error("count failed,{metadataId:" + databaseMetaData.getId() + "}", e);
                // Only the most recent failure is kept. Earlier ones appear only in the log.
                failure = e;
            }
        }
        // Thrown only after every table has been tried, so the tables that succeeded are already
        // saved.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Builds a fresh map for each call. Its keys depend on the type branch, and the table name is
     * added later by the caller.
     */
    private Map<String, String> setDataSourceInfo(DatabaseManager databaseManager) {
        Map<String, String> dsmap = Maps.newHashMap();
        // This compare ignores case. The matching type (which getName maps to ElasticSearch) gets
        // host, port, cluster and index with databaseType "0". Every other type gets driver,
        // credentials and URL with databaseType "1".
        if (databaseManager.getType().equalsIgnoreCase("00000200")) {
            dsmap.put("ip", databaseManager.getIp());
            dsmap.put("port", databaseManager.getPort());
            dsmap.put("es_cluster", databaseManager.getClusterName());
            dsmap.put("es_index", databaseManager.getDataBaseName());
            dsmap.put("databaseType", "0");
        } else {
            // An unrecognised type code maps to an empty db_type string, and the other keys are
            // still filled in.
            dsmap.put("db_type", getName(databaseManager.getType()));
            dsmap.put("db_drivename", databaseManager.getDriverClass());
            dsmap.put("db_username", databaseManager.getUserName());
            dsmap.put("db_password", databaseManager.getPassWord());
            dsmap.put("db_url", databaseManager.getUrl());
            dsmap.put("databaseType", "1");
        }
        return dsmap;
    }


    private String getName(String code) {
        String type = "";
        // Switching on a null code throws. Any code not listed returns the empty string set above.
        switch (code) {
            case "00000000":
                type = CodeTable.DataSourceType.MySQL.getName();
                break;
            case "00000001":
                type = "Oracle";
                break;
            case "00000002":
                type = "sqlserver";
                break;
            case "00000200":
                type = CodeTable.DataSourceType.ElasticSearch.getName();
                break;
            default:
                break;
        }
        return type;
    }

}
