package com.weltedex.plugin.action;

/**
 * Plugin elastic_select_resolve: the same window and pages as elastic_increment_select (its action
 * reads the same settings and hands the same variables on).
 */
public class ElasticSelectResolvePlugin extends ElasticIncrementSelectPlugin {

    public ElasticSelectResolvePlugin() {
    }
}
