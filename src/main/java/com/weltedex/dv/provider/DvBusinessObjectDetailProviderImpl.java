/*
 * Saves and loads a worksheet's detail record together with its row and column layout, where each
 * chosen dimension-metric becomes a DvBusinessObjectAnalysis link tagged row or column. save
 * writes the detail and then regenerates those links, and findById reads them back, resolving each
 * into a DvDimensionMetric enriched with field metadata. Errors in both methods surface as
 * DubboProviderException.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.common.utils.StringUtils;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectDetailProvider;
import com.weltedex.dv.mapper.DvBusinessObjectAnalysisMapper;
import com.weltedex.dv.mapper.DvBusinessObjectDetailMapper;
import com.weltedex.dv.mapper.DvDimensionMetricMapper;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DvBusinessObjectAnalysis;
import com.weltedex.entity.dv.DvBusinessObjectDetail;
import com.weltedex.entity.dv.DvDimensionMetric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvBusinessObjectDetailProviderImpl extends DubboBaseInterfaceImpl<DvBusinessObjectDetail>  implements IDvBusinessObjectDetailProvider {
    @Autowired
    @Qualifier("dvBusinessObjectDetailMapper")
    private DvBusinessObjectDetailMapper dvBusinessObjectDetailMapper;

    /**
     * Holds the row and column links that save rewrites and findById reads back.
     */
    @Autowired
    @Qualifier("dvBusinessObjectAnalysisMapper")
    private DvBusinessObjectAnalysisMapper dvBusinessObjectAnalysisMapper;

    @Autowired
    @Qualifier("dvDimensionMetricMapper")
    private DvDimensionMetricMapper dvDimensionMetricMapper;
    /**
     * Supplies physical field names and types for dimension-metric columns.
     */
    @Autowired
    @Qualifier("databaseMetaDataRdbmsInfoProvider")
    private IDatabaseMetaDataRdbmsInfoProvider databaseMetaDataRdbmsInfoProvider;

    @Override
    public BaseInterfaceMapper<DvBusinessObjectDetail> getBaseInterfaceMapper() {
        return dvBusinessObjectDetailMapper;
    }


    /**
     * A blank id marks a new record, whose id is set to businessSubId so that one detail maps to
     * one worksheet. Otherwise the existing record is updated and its old analysis links are
     * removed first, so the loops below do not duplicate them. In both paths dataNums is copied
     * from limit.
     */
    @Override
    public String save(DvBusinessObjectDetail entity) throws DubboProviderException {
        try {
            if (StringUtils.isBlank(entity.getId())) {
                //新增
                entity.setId(entity.getBusinessSubId());
                entity.setDataNums(entity.getLimit());
                entity.setCreateDate(new Date());
                entity.setUpdateDate(new Date());

                dvBusinessObjectDetailMapper.save(entity);
            } else {
                //修改
                entity.setDataNums(entity.getLimit());
                entity.setUpdateDate(new Date());
                dvBusinessObjectDetailMapper.update(entity);
                // Deletes by the detail id, which equals businessSubId for records created here
                // and so matches the businessSubId written on the new links.
                dvBusinessObjectAnalysisMapper.deleteByBusinessSubId(entity.getId());
            }

            //再生成行列分析数据
            List<DvDimensionMetric> rows = entity.getRows();
            for (DvDimensionMetric dvDimensionMetric : rows) {
                DvBusinessObjectAnalysis analysis = new DvBusinessObjectAnalysis();
                analysis.setId(IDGenerator.getID());
                analysis.setBusinessSubId(entity.getBusinessSubId());
                analysis.setBusinessId(entity.getBusinessId());
                analysis.setColumnType("row");//行
                analysis.setDimMeaType(dvDimensionMetric.getDimMetType());
                analysis.setDimMeaId(dvDimensionMetric.getId());
                dvBusinessObjectAnalysisMapper.save(analysis);
            }
            List<DvDimensionMetric> columns = entity.getColumns();
            for (DvDimensionMetric dvDimensionMetric : columns) {
                DvBusinessObjectAnalysis analysis = new DvBusinessObjectAnalysis();
                analysis.setId(IDGenerator.getID());
                analysis.setBusinessSubId(entity.getBusinessSubId());
                analysis.setBusinessId(entity.getBusinessId());
                analysis.setColumnType("column");//列
                analysis.setDimMeaType(dvDimensionMetric.getDimMetType());
                analysis.setDimMeaId(dvDimensionMetric.getId());
                dvBusinessObjectAnalysisMapper.save(analysis);
            }
            // For inserts this is the businessSubId assigned above.
            return entity.getId();
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Links are fetched by both the businessId and the businessSubId of the loaded detail, and the
     * order findByMap returns them in sets the order of rows and columns.
     */
    @Override
    public DvBusinessObjectDetail findById(String id) throws DubboProviderException {

        DvBusinessObjectDetail entity = null;
        try {
            entity = dvBusinessObjectDetailMapper.findById(id);
            Map<String,Object> queryMap=new HashMap<>();
            queryMap.put("businessId",entity.getBusinessId());
            queryMap.put("businessSubId",entity.getBusinessSubId());
            List<DvBusinessObjectAnalysis> analysisList = dvBusinessObjectAnalysisMapper.findByMap(queryMap);
            List<DvDimensionMetric> rows=new ArrayList<>();
            List<DvDimensionMetric> columns=new ArrayList<>();
            List<DvDimensionMetric> heads=new ArrayList<>();
            //查出行列的字段
            for (DvBusinessObjectAnalysis analysis : analysisList) {
                DvDimensionMetric dimensionMetric = dvDimensionMetricMapper.findById(analysis.getDimMeaId());
                // Field name and type come from metadata when it is available, so callers get the
                // same physical names that the analysis query builder uses in SQL.
                DatabaseMetaDataRdbmsInfo databaseMetaDataRdbmsInfo = this.databaseMetaDataRdbmsInfoProvider.findById(dimensionMetric.getColumnId());
                if (databaseMetaDataRdbmsInfo != null) {
                    dimensionMetric.setField(databaseMetaDataRdbmsInfo.getFieldName());
                    dimensionMetric.setFieldType(databaseMetaDataRdbmsInfo.getFieldType());
                }
                // Links with any other columnType are left out of both lists.
                if ("row".equals(analysis.getColumnType())){
                    rows.add(dimensionMetric);
                }else if ("column".equals(analysis.getColumnType())){
                    columns.add(dimensionMetric);
                }
                heads.add(dimensionMetric);
            }
            entity.setRows(rows);
            entity.setColumns(columns);
            return entity;
        } catch (Exception e) {
            // The thrown exception carries a fixed message, while its cause keeps the original
            // error.
            log.error("DubboBaseInterfaceImpl findById:error", e);
            throw new DubboProviderException("findById:error", e);
        }
    }
}
