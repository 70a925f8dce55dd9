/*
 * Registers database tables for a data source and copies each table's live column metadata into
 * table-column records. saveBatchTables splits a comma-separated list of names and builds one
 * table record per name. For each name, saveTableColumn reads the columns through one of two
 * database adapters, chosen by the source's type, and batch-saves them. Only after every name is
 * processed are the table records batch-inserted. sync deletes a table's stored columns and reads
 * them again, and deleteById removes the table row and then its columns.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.common.framework.dubbo.impl.DubboBaseInterfaceImpl;
import com.weltedex.common.framework.mapper.BaseInterfaceMapper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.dg.mapper.DgTableColumnMapper;
import com.weltedex.dg.mapper.DgTableMapper;
import com.weltedex.dg.workflow.adapter.db.DBFactoryAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.ICommonDBAdapter;
import com.weltedex.dg.workflow.adapter.db.servcie.IIndexDBAdapter;
import com.weltedex.dubbo.consumer.DgConsumer;
import com.weltedex.dubbo.interprovider.dg.IDgTableProvider;
import com.weltedex.entity.dg.DgDbSource;
import com.weltedex.entity.dg.DgTable;
import com.weltedex.entity.dg.DgTableColumn;
import com.weltedex.workflow.db.DataColumn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 基础表信息ServiceImpl
 */
public class DgTableProviderImpl extends DubboBaseInterfaceImpl<DgTable> implements IDgTableProvider {

    @Autowired
    @Qualifier("dgTableMapper")
    private DgTableMapper dgTableMapper;
    @Autowired
    @Qualifier("dgTableColumnMapper")
    private DgTableColumnMapper dgTableColumnMapper;

    /**
     * Both adapters are fetched from the factory once, when the instance is built, and are shared
     * by every call; saveTableColumn picks one of them per data source.
     */
    ICommonDBAdapter commonDb = DBFactoryAdapter.getInstance().getCommonDBAdapter();
    IIndexDBAdapter indexDB = DBFactoryAdapter.getInstance().getIndexDBAdapter();

    @Override
    public BaseInterfaceMapper<DgTable> getBaseInterfaceMapper() {
        // Gives the base class the table mapper, so inherited operations work on table records.
        return dgTableMapper;
    }

    @Override
    public String saveBatchTables(DgTable dgTable) throws DubboProviderException {
        try {
            DgTable dgTableTemp = null;
            List<DgTable> insertList = new ArrayList<DgTable>();
            // Names are split on commas without trimming, so "a, b" gives "a" and " b". Trailing
            // commas are dropped, so "a,b," gives two names, and an empty string gives one empty
            // name.
            String[] names = dgTable.getTableName().split(",");
            // The data source is looked up once and reused for every name in the list.
            DgDbSource dbSource = DgConsumer.getDgDbSourceProvider().findById(dgTable.getDbSourceId());
            for (int i = 0; i < names.length; i++) {
                dgTableTemp = new DgTable();
                // The same generated id becomes the table's primary key and the tableId of each of
                // its columns, which links the two sets of records.
                String id = IDGenerator.getID();
                dgTableTemp.setId(id);
                dgTableTemp.setDbSourceId(dgTable.getDbSourceId());
                dgTableTemp.setTableName(names[i]);
                dgTableTemp.setCreateDate(new Date());
                insertList.add(dgTableTemp);

                // Columns for each name are saved inside the loop, before any table row is
                // inserted at the batch insert below.
                saveTableColumn(dbSource, names[i], id);
            }
            int count = dgTableMapper.saveBatchTables(insertList);
            // The result is a string rather than a boolean: a count of 0 or less gives "false",
            // and any positive count gives "success".
            if (count <= 0) {
                return "false";
            } else {
                return "success";
            }
        } catch (Exception e) {
            // Exceptions from saveTableColumn arrive already wrapped and are wrapped again here
            // with the same message.
            throw new DubboProviderException(e.getMessage(), e);
        }
    }


    @Override
    public boolean sync(String id) throws DubboProviderException {
        try {
            DgTable dgTable = dgTableMapper.findById(id);
            DgDbSource dbSource = DgConsumer.getDgDbSourceProvider().findById(dgTable.getDbSourceId());

            // Existing columns are deleted first so that re-reading does not leave two copies; the
            // new rows keep the table id but get new column ids.
            dgTableColumnMapper.deleteByTableId(id);

            saveTableColumn(dbSource, dgTable.getTableName(), id);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    /**
     * Reads the columns of tableName from the live source and batch-saves them as column records
     * owned by tableId, with their order kept in sortOrder.
     */
    private void saveTableColumn(DgDbSource dbSource, String tableName, String tableId) throws DubboProviderException {
        try {
            List<DataColumn> dbColumnList = null;
            // A source type equal to "00000200" is read through the index adapter; every other
            // type, including null, goes to the common adapter.
            if ("00000200".equals(dbSource.getSourceType())) {
                dbColumnList = indexDB.getTableField(dbSource, tableName);
            } else {
                dbColumnList = commonDb.getTableField(dbSource, tableName);
            }

            List<DgTableColumn> tableColumnList = new ArrayList<DgTableColumn>();
            // Sort order starts at 1, follows the adapter's column order and is stored as a
            // string, so the third column gets "3".
            int sort = 1;
            for (DataColumn dbColumn : dbColumnList) {
                DgTableColumn tableColumn = new DgTableColumn();
                String columnId = IDGenerator.getID();
                tableColumn.setId(columnId);
                tableColumn.setField(dbColumn.getFieldName());
                // The display name starts as a copy of the raw field name.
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
            dgTableColumnMapper.saveBatchColumn(tableColumnList);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DubboProviderException(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteById(String id) throws DubboProviderException {
        boolean flag = true;
        try {
            // The table row is deleted before its columns. When this method returns normally it
            // returns true; any failure is thrown instead.
            dgTableMapper.deleteById(id);
            dgTableColumnMapper.deleteByTableId(id);
        } catch (Exception e) {
            flag = false;
            log.error("DubboBaseInterfaceImpl deleteById ", e);
            throw new DubboProviderException(e.getMessage(), e);
        }
        return flag;
    }
}
