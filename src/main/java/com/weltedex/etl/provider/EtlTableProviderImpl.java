/*
 * Registers tables of a configured data source and keeps their column lists in step with the live
 * schema. saveBatchTables and sync both look up the data source through the ETL consumer and then
 * call saveTableColumn, which reads the columns through one of two database adapters and writes
 * one column row per field. Registering creates new table rows in one batch, while sync deletes a
 * table's stored columns and reloads them under the same table id. deleteById removes the table
 * row and then its columns.
 */
package com.weltedex.etl.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dubbo.consumer.ETLConsumer;
import com.weltedex.dubbo.interprovider.etl.IEtlTableProvider;
import com.weltedex.entity.etl.EtlDbSource;
import com.weltedex.entity.etl.EtlTable;
import com.weltedex.entity.etl.EtlTableColumn;
import com.weltedex.etl.mapper.EtlTableColumnMapper;
import com.weltedex.etl.mapper.EtlTableMapper;
import com.weltedex.etl.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.etl.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.workflow.db.DataColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: ETL TABLE Mapper 接口服务
 */
public class EtlTableProviderImpl extends DubboBaseInterfaceImpl<EtlTable> implements IEtlTableProvider {

    @Autowired
    @Qualifier("etlTableMapper")
    private EtlTableMapper etlTableMapper;

    @Autowired
    @Qualifier("etlTableColumnMapper")
    private EtlTableColumnMapper etlTableColumnMapper;

    /**
     * Both adapters are taken from the DBFactoryAdapter singleton when this object is created and
     * are shared by every call.
     */
    ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance().getCommonDBAdapter();
    IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance().getIndexDBAdapter();


    public BaseInterfaceMapper<EtlTable> getBaseInterfaceMapper() {
        return etlTableMapper;
    }

    @Override
    public String saveBatchTables(EtlTable etlTable) throws DubboProviderException {
        try {
            EtlTable etlTableTemp = null;
            List<EtlTable> insertList = new ArrayList<>();
            String id = null;
            // Names are split on commas, so "a,b" registers two tables with separate ids sharing
            // the request's data source id.
            String[] names = etlTable.getTableName().split(",");
            // The data source is fetched once and reused for every name in the batch.
            EtlDbSource dbSource = ETLConsumer.getEtlDbSourceProvider().findById(etlTable.getDbSourceId());
            for (int i = 0; i < names.length; i++) {
                etlTableTemp = new EtlTable();
                id = IDGenerator.getID();
                etlTableTemp.setId(id);
                etlTableTemp.setDbSourceId(etlTable.getDbSourceId());
                etlTableTemp.setTableName(names[i]);
                etlTableTemp.setCreateDate(new Date());
                insertList.add(etlTableTemp);
                //插入数据源表的字段
                saveTableColumn(dbSource, names[i], id);
            }
            int count = etlTableMapper.saveBatchTables(insertList);
            // The result is the string "success" when the batch insert reports any rows, otherwise
            // the string "false".
            if (count <= 0) {
                return "false";
            } else {
                return "success";
            }
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean sync(String id) throws DubboProviderException {
        try {
            // The stored table supplies both its data source id and its name for the reload.
            EtlTable etlTable = etlTableMapper.findById(id);
            EtlDbSource dbSource = ETLConsumer.getEtlDbSourceProvider().findById(etlTable.getDbSourceId());
            // Old columns are deleted before new ones are read, so a reload never leaves two sets
            // of rows under one table id.
            etlTableColumnMapper.deleteByTableId(id);
            saveTableColumn(dbSource, etlTable.getTableName(), id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    private void saveTableColumn(EtlDbSource dbSource, String tableName, String tableId) throws DubboProviderException {
        try {
            List<DataColumn> dbColumnList = null;
            // Sources whose type equals "00000200" are read through the index adapter; every other
            // type goes through the common adapter.
            if ("00000200".equals(dbSource.getSourceType())) {
                dbColumnList = indexDB.getTableField(dbSource, tableName);
            } else {
                dbColumnList = commonDb.getTableField(dbSource, tableName);
            }
            List<EtlTableColumn> tableColumnList = new ArrayList<>();
            String columnId = null;
            // Sort order starts at 1 and follows the adapter's column order, so three columns are
            // stored as "1", "2" and "3".
            int sort = 1;
            EtlTableColumn tableColumn = null;
            for (DataColumn dbColumn : dbColumnList) {
                tableColumn = new EtlTableColumn();
                columnId = IDGenerator.getID();
                tableColumn.setId(columnId);
                tableColumn.setField(dbColumn.getFieldName());
                // The display name starts out equal to the field name.
                tableColumn.setName(dbColumn.getFieldName());
                tableColumn.setFieldAttribute(dbColumn.getFieldTypeName());
                tableColumn.setTableId(tableId);
                tableColumn.setFieldType(dbColumn.getFieldType());
                tableColumn.setDbSourceId(dbSource.getId());
                tableColumn.setSortOrder(sort + "");
                tableColumn.setIsNull(dbColumn.getIsNull());
                tableColumn.setIsPk(dbColumn.getIsPk());
                tableColumn.setSize(dbColumn.getSize());
                tableColumn.setCreateDate(new Date());
                tableColumnList.add(tableColumn);
                sort++;
            }
            etlTableColumnMapper.saveBatchColumn(tableColumnList);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // The table row is removed first and its columns after; the method returns true unless
            // a mapper call throws.
            etlTableMapper.deleteById(id);
            etlTableColumnMapper.deleteByTableId(id);
            return flag;
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

}
