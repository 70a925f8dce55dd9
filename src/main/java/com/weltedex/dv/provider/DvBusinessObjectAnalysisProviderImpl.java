/*
 * Runs pivot-style queries for a worksheet. execute finds the worksheet's source table and
 * database through getDataParam, builds an aggregate SELECT from the chosen row and column
 * dimension-metric ids in getSqlDataParam, then hands the SQL to the cloud database client for
 * that connection. Metadata providers supply physical field names and types that override those
 * stored on each dimension-metric record. Base CRUD goes through dvBusinessObjectAnalysisMapper,
 * which getBaseInterfaceMapper returns. Failures in execute reach callers as
 * DubboProviderException.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.db.mapper.DatabaseManagerMapper;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataVersionProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectAnalysisProvider;
import com.weltedex.dv.mapper.DvBusinessObjectAnalysisMapper;
import com.weltedex.dv.mapper.DvBusinessObjectSubMapper;
import com.weltedex.dv.mapper.DvDimensionMetricMapper;
import com.weltedex.dv.utils.init.FormatSql;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.db.DatabaseMetaDataVersion;
import com.weltedex.entity.dv.DataParam;
import com.weltedex.entity.dv.DvBusinessObjectAnalysis;
import com.weltedex.entity.dv.DvBusinessObjectSub;
import com.weltedex.entity.dv.DvDimensionMetric;
import com.weltedex.entity.dv.ExecuteParams;
import com.weltedex.entity.dv.ExecuteResult;
import com.weltedex.entity.dv.RowOrClomn;
import com.weltedex.entity.resource.RsDcItem;
import com.weltedex.entity.resource.RsDgItemTarget;
import com.weltedex.resource.mapper.RsDcItemMapper;
import com.weltedex.resource.mapper.RsDgItemTargetMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessObjectAnalysisProviderImpl extends DubboBaseInterfaceImpl<DvBusinessObjectAnalysis> implements IDvBusinessObjectAnalysisProvider {
    @Autowired
    @Qualifier("dvBusinessObjectAnalysisMapper")
    private DvBusinessObjectAnalysisMapper dvBusinessObjectAnalysisMapper;

    @Autowired
    @Qualifier("dvBusinessObjectSubMapper")
    private DvBusinessObjectSubMapper dvBusinessObjectSubMapper;

    @Autowired
    @Qualifier("dvDimensionMetricMapper")
    private DvDimensionMetricMapper dvDimensionMetricMapper;
    /**
     * Looked up by metadata id to find the version whose storage manager holds the table.
     */
    @Autowired
    @Qualifier("databaseMetaDataVersionProvider")
    private IDatabaseMetaDataVersionProvider databaseMetaDataVersionProvider;
    @Autowired
    @Qualifier("databaseMetaDataRdbmsInfoProvider")
    private IDatabaseMetaDataRdbmsInfoProvider databaseMetaDataRdbmsInfoProvider;
    /**
     * Resolves the storage database linked to a metadata version id.
     */
    @Autowired
    @Qualifier("databaseManagerMapper")
    private DatabaseManagerMapper databaseManagerMapper;

    /**
     * Source for worksheets whose sourceType is "0"; any other type reads its table from
     * rsDcItemMapper.
     */
    @Autowired
    @Qualifier("rsDgItemTargetMapper")
    private RsDgItemTargetMapper rsDgItemTargetMapper;
    @Autowired
    @Qualifier("rsDcItemMapper")
    private RsDcItemMapper rsDcItemMapper;

    @Override
    public BaseInterfaceMapper<DvBusinessObjectAnalysis> getBaseInterfaceMapper() {
        return dvBusinessObjectAnalysisMapper;
    }

    /**
     * The ExecuteResult passed into queryDataList already carries the formatted SQL and the legend
     * metrics, and the client returns the result sent back. The unformatted sql string is the one
     * that actually runs, and limit comes straight from executeParams.
     */
    @Override
    public ExecuteResult execute(ExecuteParams executeParams) throws DubboProviderException {
        ExecuteResult executeResult = new ExecuteResult();
        try {
            //1.查询出工作簿对应的数据库信息和表名
            DataParam dataParam = this.getDataParam(executeParams.getBusinessId());
            // Kept here because getSqlDataParam returns a new DataParam that has no database
            // manager.
            DatabaseManager sm = dataParam.getDatabaseManager();
            //2.生成执行的sql
            DataParam sqlParam = this.getSqlDataParam(executeParams, dataParam.getTableName());
            String sql = sqlParam.getExecSql();
            executeResult.setSql(new FormatSql().format(sql));
            executeResult.setLegendData(sqlParam.getLegendData());
            List<DvDimensionMetric> dimData = sqlParam.getDimData();
            List<DvDimensionMetric> metData = sqlParam.getMetData();
            //返回executeResult
            executeResult = CloudDBClientFactory.getFactory().getClient(sm).queryDataList(executeResult, dataParam.getTableName(), sql, dimData, metData, executeParams.getLimit());
        } catch (Exception e) {
            // Any failure, including the lookups in getDataParam, is logged and rethrown with its
            // message kept.
            log.error("DvBusinessObjectAnalysisProviderImpl execute ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return executeResult;
    }

    /**
     * Follows worksheet to source, then to metadata version, then to storage database. Only the
     * first version and the first storage manager found are used, so the outcome depends on the
     * order those lookups return.
     */
    @Override
    public DataParam getDataParam(String businessId) {
        DataParam dataParam = new DataParam();
        String sourceId = "";
        String tableName = "";

        //工作簿的源id，查出字段
        DvBusinessObjectSub businessObjectSub = dvBusinessObjectSubMapper.findByBusinessObjId(businessId);
        // sourceType "0" reads an RsDgItemTarget; every other value, unknown ones included, is
        // treated as an RsDcItem.
        if (businessObjectSub.getSourceType().equals("0")) {//数据源
            RsDgItemTarget itemTarget = rsDgItemTargetMapper.findById(businessObjectSub.getSourceId());
            sourceId = itemTarget.getSourceId();//元数据id
            tableName = itemTarget.getTableName();//物理表名
        } else {//数据集
            RsDcItem dcItem = rsDcItemMapper.findById(businessObjectSub.getSourceId());
            sourceId = dcItem.getSourceId();//元数据id
            tableName = dcItem.getTableName();//物理表名
        }
        //通过元数据id找到数据库信息

        //代表某一版本下的元数据
        DatabaseMetaDataVersion version = null;
        // Checked exceptions from the provider are rethrown unchecked, so the catch in execute
        // wraps them.
        try {
            List<DatabaseMetaDataVersion> versions = databaseMetaDataVersionProvider.findByMetaDataId(sourceId);
            if (versions != null && !versions.isEmpty())
                version = versions.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        List<DatabaseManager> dbList = databaseManagerMapper.findStorageManagerByMetadataVersionId(version.getId());
        DatabaseManager databaseManager = dbList.get(0);

        dataParam.setDatabaseManager(databaseManager);
        dataParam.setTableName(tableName);
        return dataParam;
    }

    /**
     * Example: row id a resolves to dim field region with expression r, and column id b to met
     * field amount with computeType sum and expression s, on table t. The result is select region
     * as r,sum(amount) as s from t GROUP BY region ORDER BY r, with legendData and metData holding
     * b and dimData holding a.
     */
    private DataParam getSqlDataParam(ExecuteParams executeParams, String tableName) {
        DataParam dataParam = new DataParam();
        try {
            //1.收集行列字段id
            String sql = "select ";
            List<RowOrClomn> oldcolumns = executeParams.getColumns();
            List<RowOrClomn> oldrows = executeParams.getRows();
            List<String> columns = new ArrayList<>();
            List<String> rows = new ArrayList<>();
            for (RowOrClomn rowOrClomn : oldcolumns) {
                columns.add(rowOrClomn.getId());
            }
            for (RowOrClomn rowOrClomn : oldrows) {
                rows.add(rowOrClomn.getId());
            }
            // Row ids go first, so row fields lead the select list and the grouping order.
            List<String> rowColumns = new ArrayList<>();
            rowColumns.addAll(rows);
            rowColumns.addAll(columns);

            List<String> groups = new ArrayList<>();
            List<String> orderbys = new ArrayList<>();
            List<DvDimensionMetric> legendData = new ArrayList<>();
            List<DvDimensionMetric> dimData = new ArrayList<>();//维度数据
            List<DvDimensionMetric> metData = new ArrayList<>();//度量数据
            //2.查出维度指标表中的数据
            for (String columnId : rowColumns) {
                //2.1.查出维度的数据sql
                DvDimensionMetric column = dvDimensionMetricMapper.findById(columnId);
                // When metadata is found for columnId, its field name and type replace the stored
                // ones before the SQL is assembled.
                DatabaseMetaDataRdbmsInfo databaseMetaDataRdbmsInfo = this.databaseMetaDataRdbmsInfoProvider.findById(column.getColumnId());
                if (databaseMetaDataRdbmsInfo != null) {
                    column.setField(databaseMetaDataRdbmsInfo.getFieldName());
                    column.setFieldType(databaseMetaDataRdbmsInfo.getFieldType());
                }

                // Records whose type is neither dim nor met add nothing to the query.
                if ("dim".equals(column.getDimMetType())) {
                    //维度
                    sql += column.getField() + " as " + column.getExpression() + ",";
                    groups.add(column.getField());
                    // Dimensions are ordered by their alias, while grouping uses the raw field.
                    orderbys.add(column.getExpression());
                    dimData.add(column);
                } else if ("met".equals(column.getDimMetType())) {
                    //度量
                    sql += this.getMetricColumn(column.getField(), column.getComputerType()) + " as " + column.getExpression() + ",";
                    legendData.add(column);
                    metData.add(column);
                }
            }
            // Drops the comma left after the last select item.
            sql = sql.substring(0, sql.length() - 1);
            sql += " from " + tableName;
            // When there is no dimension, no GROUP BY or ORDER BY clause is added.
            if (!groups.isEmpty()) {
                sql += " GROUP BY " + StringUtils.join(groups, ",") + " ORDER BY " + StringUtils.join(orderbys, ",");
            }
            log.debug("executesql=" + sql);

            dataParam.setExecSql(sql);
            dataParam.setLegendData(legendData);
            dataParam.setDimData(dimData);
            dataParam.setMetData(metData);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return dataParam;
    }

    /**
     * Prints 11,222, showing the comma join used for the GROUP BY and ORDER BY lists.
     */
    public static void main(String[] args) {
        List<String> test = new ArrayList<>();
        test.add("11");
        test.add("222");

        System.out.println(StringUtils.join(test, ","));
    }

    /**
     * Maps avg, max, min and sum to the matching SQL aggregate around the field. Null or any other
     * value leaves the bare field followed by a space, so amount with count gives "amount ".
     */
    private String getMetricColumn(String field, String computeType) {
        String result = "";
        if ("avg".equals(computeType)){
            result="avg("+field+")";
        }else if ("max".equals(computeType)) {
            result = "max(" + field + ")";
        } else if ("min".equals(computeType)) {
            result = "min(" + field + ")";
        } else if ("sum".equals(computeType)) {
            result = "sum(" + field + ")";
        } else {
            //默认
            result = field + " ";
        }
        return result;
    }

}
