package com.weltedex.dg.workflow.adapter.db.servcie;

/**
 * 描    述：Etl相关数据库适配器接口
 */
public interface IEtlDBAdapter {

}
