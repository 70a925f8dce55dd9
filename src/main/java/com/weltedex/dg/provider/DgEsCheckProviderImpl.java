/*
 * Checks that an Elasticsearch-backed data source can be queried with a condition list built from
 * fields, brackets and and/or links. checkEs resolves connection settings through DBDataSource and
 * asks getQueryBuilder to fold the ordered ESQueryBuilder list into one bool query. It then runs a
 * single search through a CloudIndexClient obtained from ESConnTool. getQueryBuilder turns each
 * entry into a term or prefix query with getSingleQueryBuilder, then places it with
 * setQueryBuilder in the top-level bool query or in a group collected between an opening and a
 * closing bracket.
 */
package com.weltedex.dg.provider;

import com.weltedex.common.framework.Exception.DubboProviderException;
import com.weltedex.dg.utils.InitWorkflowPara.DBDataSource;
import com.weltedex.dg.utils.tool.ESConnTool;
import com.weltedex.dubbo.interprovider.dg.IDgEsCheckProvider;
import com.weltedex.workflow.workflowui.input.indexdb.ESQueryBuilder;
import com.weltedex.workflow.workflowui.input.indexdb.ElasticSelectSet;
import com.tscloud.sdk.cloudindexdb.CloudIndexClient;

import java.util.List;
import java.util.Map;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class DgEsCheckProviderImpl implements IDgEsCheckProvider {

	/**
	 * A failure to resolve the data source is thrown as DubboProviderException, while any failure
	 * while connecting or searching makes the method return false. True means the search call
	 * completed without throwing, whatever rows it returned.
	 */
	public boolean checkEs(ElasticSelectSet elasticSelectSet) throws DubboProviderException {
		String sourceTypeInt = elasticSelectSet.getDbType();
        String datasourceId = elasticSelectSet.getDataSourceId();
        Map<String, String> dsMap = null;
        try {
            dsMap = DBDataSource.getInstance().getDBDataSource(sourceTypeInt, datasourceId);
        } catch (Exception e) {
            throw new DubboProviderException(e.getMessage(), e);
        }

        CloudIndexClient cloudIndexClient = null;
        String es_index = dsMap.get("es_index");
        String es_doctype = elasticSelectSet.getDocType();
        List<ESQueryBuilder> queryBuilderList = elasticSelectSet.getQueryBuilderList();
        BoolQueryBuilder boolQueryBuilder = null;
        List<Map<String, Object>> resultSetList = null;
        boolQueryBuilder = this.getQueryBuilder(queryBuilderList);
        try {
            // The port is parsed from the settings map with Integer.valueOf, so a missing or
            // non-numeric value ends in the false branch.
            cloudIndexClient = ESConnTool.getCloudIndexClient(dsMap.get("ip"), Integer.valueOf(dsMap.get("port")), dsMap.get("es_cluster"));
            resultSetList = cloudIndexClient.searchByQuery(es_index, es_doctype, boolQueryBuilder, 1, 1, null);
           
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
		return true;
	}

	/**
	 * Walks the conditions in order. Outside brackets, a condition goes straight into the total:
	 * with should when its own link or the previous entry's link is "or", and with must otherwise.
	 * From a "(" up to a ")", conditions collect in a group. On the closing entry, the group is
	 * attached by should or must, chosen from the previous entry's link, then the closing entry's
	 * own link, and else must; a fresh group then starts.
	 */
	public BoolQueryBuilder getQueryBuilder(List<ESQueryBuilder> queryBuilderList) {
		BoolQueryBuilder boolQueryBuilderTotal = QueryBuilders.boolQuery();
		String totalAndOr = null;
		BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
		boolean firstBracketFlag = false;
		boolean sencondBracketFlag = false;
		String frontAndOr = null;
		int i = 0;
		if (queryBuilderList != null) {
			for (ESQueryBuilder childQuery : queryBuilderList) {
				String firstBracket = childQuery.getFirstBracket();
				String fieldName = childQuery.getFieldName();
				String fieldType = childQuery.getFieldType();
				String condition = childQuery.getCondition();
				String value = childQuery.getValue();
				String sencondBracket = childQuery.getSencondBracket();
				// An empty link is treated as none, but the previous entry's link read into
				// frontAndOr is taken raw.
				String andOr = "".equals(childQuery.getAndOr()) ? null : childQuery.getAndOr();
				if (i > 0) {
					frontAndOr = queryBuilderList.get(i - 1).getAndOr();
				}

				if ("(".equals(firstBracket)) {
					firstBracketFlag = true;
				}

				if (")".equals(sencondBracket)) {
					sencondBracketFlag = true;
				}

				QueryBuilder queryBuilder = getSingleQueryBuilder(childQuery);
				boolean partFlag = false;
				// Example for A and (B or C). A has no bracket and the link "and", so the total
				// gets must(A). B opens a group with the link "or", so the group gets should(B). C
				// closes with no link, so setQueryBuilder falls back to B's "or" and the group
				// gets should(C). The group then joins the total by should, because B's link is
				// "or".
				if (firstBracketFlag && !sencondBracketFlag) {
					if (i > 0) {
						totalAndOr = queryBuilderList.get(i - 1).getAndOr();
					}
					partFlag = true;
					setQueryBuilder(partFlag, boolQueryBuilderTotal, boolQueryBuilder, andOr, frontAndOr,
							queryBuilder);
				} else if (firstBracketFlag && sencondBracketFlag) {
					totalAndOr = andOr;
					partFlag = true;
					setQueryBuilder(partFlag, boolQueryBuilderTotal, boolQueryBuilder, andOr, frontAndOr,
							queryBuilder);
					if ("and".equals(frontAndOr)) {
						boolQueryBuilderTotal.must(boolQueryBuilder);
					} else if ("or".equals(frontAndOr)) {
						boolQueryBuilderTotal.should(boolQueryBuilder);
					} else if ("and".equals(totalAndOr)) {
						boolQueryBuilderTotal.must(boolQueryBuilder);
					} else if ("or".equals(totalAndOr)) {
						boolQueryBuilderTotal.should(boolQueryBuilder);
					} else {
						boolQueryBuilderTotal.must(boolQueryBuilder);
					}
					// Resetting both flags and starting a new group lets a later bracket build a
					// separate group. An entry carrying both "(" and ")" opens and closes a group
					// of one.
					firstBracketFlag = false;
					sencondBracketFlag = false;
					partFlag = false;
					boolQueryBuilder = QueryBuilders.boolQuery();
				} else if (!firstBracketFlag) {

					if ("or".equals(andOr) || "or".equals(frontAndOr)) {
						boolQueryBuilderTotal.should(queryBuilder);
					} else {
						boolQueryBuilderTotal.must(queryBuilder);
					}
					partFlag = false;
				}
				i++;
			}
		}
		return boolQueryBuilderTotal;
	}

	/**
	 * Picks must for "and" and should for "or". The entry's own link is taken first, then the
	 * previous entry's link when it has none, and must applies when neither is set; partFlag
	 * chooses the group over the total. A link that is set but is neither "and" nor "or" adds
	 * nothing.
	 */
	public void setQueryBuilder(boolean partFlag, BoolQueryBuilder boolQueryBuilderTotal,
			BoolQueryBuilder boolQueryBuilder, String andOr, String frontAndOr, QueryBuilder queryBuilder) {
		if (andOr != null) {
			if ("and".equals(andOr)) {
				if (partFlag) {
					boolQueryBuilder.must(queryBuilder);
				} else {
					boolQueryBuilderTotal.must(queryBuilder);
				}
			} else if ("or".equals(andOr)) {
				if (partFlag) {
					boolQueryBuilder.should(queryBuilder);
				} else {
					boolQueryBuilderTotal.should(queryBuilder);
				}
			}
		} else if (frontAndOr != null) {
			if ("and".equals(frontAndOr)) {
				if (partFlag) {
					boolQueryBuilder.must(queryBuilder);
				} else {
					boolQueryBuilderTotal.must(queryBuilder);
				}
			} else if ("or".equals(frontAndOr)) {
				if (partFlag) {
					boolQueryBuilder.should(queryBuilder);
				} else {
					boolQueryBuilderTotal.should(queryBuilder);
				}
			}

		} else {
			if (partFlag) {
				boolQueryBuilder.must(queryBuilder);
			} else {
				boolQueryBuilderTotal.must(queryBuilder);
			}
		}
	}

	/**
	 * 单个条件查询
	 */
	public QueryBuilder getSingleQueryBuilder(ESQueryBuilder childQuery) {
		// Only the "term" and "prefix" conditions produce a query, built from the entry's field
		// name and value; any other condition returns null.
		String firstBracket = childQuery.getFirstBracket();
		String fieldName = childQuery.getFieldName();
		String fieldType = childQuery.getFieldType();
		String condition = childQuery.getCondition();
		String value = childQuery.getValue();
		String sencondBracket = childQuery.getSencondBracket();
		String andOr = childQuery.getAndOr();
		QueryBuilder queryBuilder = null;
		if ("term".equals(condition)) {
			queryBuilder = QueryBuilders.termQuery(fieldName, value);
		} else if ("prefix".equals(condition)) {
			queryBuilder = QueryBuilders.prefixQuery(fieldName, value);
		}
		return queryBuilder;
	}
}
