package com.weltedex.etl.utils.tool;

/**
 * Designer XML to deployable BPMN for the etl module: hands on to dg.utils.tool.XmlUtil, binding the
 * process tasks to the etl actions.
 */
public class XmlUtil {

    /** Package of the etl actions. */
    public static final String ETL_ACTION_PACKAGE = "com.weltedex.etl.workflow.common.workflow.plugin.general.";

    public static String getRunXml(String showXml) {
        return com.weltedex.dg.utils.tool.XmlUtil.getRunXml(showXml);
    }

    public static String showXmlToRunXml(String xml) {
        return com.weltedex.dg.utils.tool.XmlUtil.showXmlToRunXml(xml, ETL_ACTION_PACKAGE);
    }

    public static String setHead(String xml) {
        return com.weltedex.dg.utils.tool.XmlUtil.setHead(xml);
    }

    public static String xmlToJsonStr(String xml) {
        return com.weltedex.dg.utils.tool.XmlUtil.xmlToJsonStr(xml);
    }
}
