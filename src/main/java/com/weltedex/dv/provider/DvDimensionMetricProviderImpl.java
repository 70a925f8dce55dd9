/*
 * Stores and reads the dimension and measure entries of a business object, and fetches the
 * distinct values of one entry's column. saveBatch gives each entry of a list a new id, an
 * expression code built from its type and list position, and timestamps. It writes them in one
 * mapper call, then marks the first entry's business object as configured. getDimAndMets and
 * getDataByColumn both fill an entry's field name and type from the column metadata provider by
 * its column id. getDataByColumn then asks the analysis provider for the data source and table,
 * and runs a grouped select through the cloud database client.
 */
package com.weltedex.dv.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.db.utils.clouddbclient.CloudDBClientFactory;
import com.weltedex.dubbo.interprovider.db.IDatabaseMetaDataRdbmsInfoProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectAnalysisProvider;
import com.weltedex.dubbo.interprovider.dv.IDvBusinessObjectProvider;
import com.weltedex.dubbo.interprovider.dv.IDvDimensionMetricProvider;
import com.weltedex.dv.mapper.DvDimensionMetricMapper;
import com.weltedex.entity.db.DatabaseManager;
import com.weltedex.entity.db.DatabaseMetaDataRdbmsInfo;
import com.weltedex.entity.dv.DataParam;
import com.weltedex.entity.dv.DimAndMets;
import com.weltedex.entity.dv.DvBusinessObject;
import com.weltedex.entity.dv.DvDimensionMetric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DvDimensionMetricProviderImpl extends DubboBaseInterfaceImpl<DvDimensionMetric> implements IDvDimensionMetricProvider {
    @Autowired
    @Qualifier("dvDimensionMetricMapper")
    private DvDimensionMetricMapper dvDimensionMetricMapper;
    @Autowired
    @Qualifier("databaseMetaDataRdbmsInfoProvider")
    private IDatabaseMetaDataRdbmsInfoProvider databaseMetaDataRdbmsInfoProvider;
    @Autowired
    @Qualifier("dvBusinessObjectAnalysisProvider")
    private IDvBusinessObjectAnalysisProvider dvBusinessObjectAnalysisProvider;
    @Autowired
    @Qualifier("dvBusinessObjectProvider")
    private IDvBusinessObjectProvider dvBusinessObjectProvider;

    @Override
    public BaseInterfaceMapper<DvDimensionMetric> getBaseInterfaceMapper() {
        return dvDimensionMetricMapper;
    }

    @Override
    public boolean validate(DvDimensionMetric entity) throws DubboProviderException {
        return false;
    }

    @Override
    public boolean saveBatch(List<DvDimensionMetric> list) throws DubboProviderException {
        try {
            // Position in the list, used to number the expression codes: the third entry of a
            // batch gets d_2 or m_2 depending on its type, and numbering restarts at 0 for every
            // batch.
            int i=0;
            String businessId="";
            for(DvDimensionMetric dvDimensionMetric:list){
                dvDimensionMetric.setId(IDGenerator.getID());
                // Only the first entry's business id is read, so only that business object gets
                // the configured flag below, whatever the other entries hold.
                if(i==0) businessId=dvDimensionMetric.getBusinessId();
                // Entries whose type is neither "dim" nor "met" keep their expression as given,
                // but they still use up a position number.
                if("dim".equals(dvDimensionMetric.getDimMetType())){
                    dvDimensionMetric.setExpression("d_"+i);
                }else if("met".equals(dvDimensionMetric.getDimMetType())){
                    dvDimensionMetric.setExpression("m_"+i);
                }
                dvDimensionMetric.setCreateDate(new Date());
                dvDimensionMetric.setUpdateDate(new Date());
                i++;
            }
            // Ids, expressions and dates must all be set before this single insert of the whole
            // list.
            dvDimensionMetricMapper.saveBatch(list);
            // Skipped when the list is empty or the first entry has no business id. Otherwise the
            // update object carries only the id and ifconfig set to "1".
            if(StringUtils.isNotEmpty(businessId)){
                DvBusinessObject businessObject = new DvBusinessObject();
                businessObject.setId(businessId);
                businessObject.setIfconfig("1");
                dvBusinessObjectProvider.update(businessObject);
            }
            return true;
        } catch (Exception e) {
            log.error("DvDimensionMetricProviderImpl saveBatch ",e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public DimAndMets getDimAndMets(DvDimensionMetric dvDimensionMetric) throws DubboProviderException {
        try{
            DimAndMets dimAndMets=new DimAndMets();
            // Entries are matched on both the business id and the sub id, so a sub id from the
            // caller narrows the result.
            Map<String , Object> map = new HashMap<String , Object>();
            map.put("businessId" , dvDimensionMetric.getBusinessId());
            map.put("businessSubId" , dvDimensionMetric.getBusinessSubId());
            List<DvDimensionMetric> dvDimensionMetrics=dvDimensionMetricMapper.findByMap(map);
            List<DvDimensionMetric> dims= new ArrayList<DvDimensionMetric>();
            List<DvDimensionMetric> metrs=new ArrayList<DvDimensionMetric>();
            for(DvDimensionMetric dimensionMetric:dvDimensionMetrics){
                // One metadata lookup per entry. When none is found, field and fieldType keep
                // whatever the mapper loaded.
                DatabaseMetaDataRdbmsInfo databaseMetaDataRdbmsInfo=databaseMetaDataRdbmsInfoProvider.findById(dimensionMetric.getColumnId());
                if(databaseMetaDataRdbmsInfo!=null){
                    dimensionMetric.setField(databaseMetaDataRdbmsInfo.getFieldName());
                    dimensionMetric.setFieldType(databaseMetaDataRdbmsInfo.getFieldType());
                }
                // Entries of any other type are left out of both lists.
                if("dim".equals(dimensionMetric.getDimMetType())){
                    dims.add(dimensionMetric);
                }else if("met".equals(dimensionMetric.getDimMetType())){
                    metrs.add(dimensionMetric);
                }
            }
            dimAndMets.setDims(dims);
            dimAndMets.setMetrs(metrs);
            return dimAndMets;
        } catch (Exception e) {
            log.error("DvDimensionMetricProviderImpl getDimAndMets ",e);
            throw new DubboProviderException(e.getMessage(), e);
        }

    }

    @Override
    public List<String> getDataByColumn(DvDimensionMetric dvDimensionMetric) throws DubboProviderException {
        List<String> result = new ArrayList<String>();
        try {
            // The argument is replaced by the stored entry, so only the id the caller passed is
            // used.
            dvDimensionMetric= dvDimensionMetricMapper.findById(dvDimensionMetric.getId());
            DatabaseMetaDataRdbmsInfo databaseMetaDataRdbmsInfo=databaseMetaDataRdbmsInfoProvider.findById(dvDimensionMetric.getColumnId());
            if(databaseMetaDataRdbmsInfo!=null){
                dvDimensionMetric.setField(databaseMetaDataRdbmsInfo.getFieldName());
                dvDimensionMetric.setFieldType(databaseMetaDataRdbmsInfo.getFieldType());
            }
            // The data source and the table come from the entry's business object, not from the
            // entry itself.
            DataParam dataParam = dvBusinessObjectAnalysisProvider.getDataParam(dvDimensionMetric.getBusinessId());
            DatabaseManager sm = dataParam.getDatabaseManager();
            // For field "region" and table "sales" the query is "select region from sales group by
            // region", which returns each distinct value once.
            String sql = this.getSql(dvDimensionMetric.getField() , dataParam.getTableName());
            log.debug("sql=" + sql);
            result = CloudDBClientFactory.getFactory().getClient(sm).queryDataByColumn(dataParam.getTableName() ,  dvDimensionMetric.getField() , sql);
        } catch (Exception e) {
            log.error("DvBusinessObjectAnalysisProviderImpl execute ",e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Grouping by the selected column alone yields one row per distinct value of that column.
     */
    private String getSql(String field ,String tableName){
        String sql = "select " + field + " from " + tableName + " group by " + field;
        return sql;
    }

    @Override
    public String save(DvDimensionMetric entity) throws DubboProviderException {
        try {
            Map<String , Object> map = new HashMap<String , Object>();
            map.put("businessId" , entity.getBusinessId());
            map.put("businessSubId" , entity.getBusinessSubId());
            // Counts the entries already stored for the same business id and sub id. That count
            // numbers the new code, so with 3 existing entries the new one gets m_3.
            Integer count=this.dvDimensionMetricMapper.getCount(map);
            //ID生成策略
            entity.setId(IDGenerator.getID());
            // Entries saved here are flagged as computed and always get a measure code, never a
            // dimension code.
            entity.setIsComputer("1");
            entity.setExpression("m_"+count);
            entity.setCreateDate(new Date());
            entity.setUpdateDate(new Date());
            this.dvDimensionMetricMapper.save(entity);
            return entity.getId();
        } catch (Exception e) {
            log.error("DubboBaseInterfaceImpl save ",e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }


}
