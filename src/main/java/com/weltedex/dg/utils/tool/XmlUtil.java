package com.weltedex.dg.utils.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Turns the XML of the workflow designer into a BPMN 2.0 process that Activiti deploys (dg and etl;
 * etl.utils.tool.XmlUtil hands on to this class with the etl action package).
 *
 * <p>Designer XML: a root element (any name, e.g. {@code <workflow>}) whose {@code code} attribute is the
 * workflow code ("wf_" + the manager id; it becomes the process id, the key the run starts by) and whose
 * {@code name} attribute is the display name; {@code <node id name code type/>} children, where type is
 * "start", "end", "parallel" (a parallel gateway), "exclusive" (an exclusive gateway; a node without a type whose
 * code is one of these four is that node) or, by default, a
 * plugin node whose {@code code} is the plugin code (an optional {@code class} attribute names the action
 * class instead); and {@code <line id from to condition/>} children joining nodes (condition: an Activiti
 * expression such as ${status=='1'}). Without a start node a start event leads to every node that no line
 * enters; without an end node every node that no line leaves leads to an end event.
 *
 * <p>Each plugin node becomes a serviceTask whose id is the node id (the activity id under which the
 * settings of UIParameter are stored) and whose activiti:class is the module's action of its code. No
 * task is asynchronous: the run ends when startProcessInstanceByKey returns.
 */
public class XmlUtil {

    /** Package of the dg actions; etl passes its own. */
    public static final String DG_ACTION_PACKAGE = "com.weltedex.dg.workflow.common.workflow.plugin.general.";

    private static final String BPMN_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";
    private static final String ACTIVITI_NS = "http://activiti.org/bpmn";

    /** Plugin code -> action classes (relative to the action package; the first that exists is used). */
    private static final Map<String, String[]> ACTIONS = new HashMap<String, String[]>();

    /** Codes of the palette's base nodes, taken as the type of a node that has no type. */
    private static final Set<String> BASE_NODES = new HashSet<String>(java.util.Arrays.asList("start", "end", "parallel", "exclusive"));

    /** File plugin code prefix -> package of its actions. */
    private static final Map<String, String> FILE_PACKAGES = new LinkedHashMap<String, String>();

    static {
        action("db_select", "input.DBSelectAction");
        action("db_selectresolve", "input.DBSelectResolveAction");
        action("db_selectexecute", "input.DBSelectExecuteAction");
        action("db_increment_select", "input.DBIncrementSelectAction");
        action("db_increment_selectresolve", "input.DBIncrementSelectResolveAction");
        action("db_increment_counter", "input.DBIncrementSelectCounterAction");
        action("elastic_increment_select", "input.ElasticIncrementSelectAction");
        action("elastic_select_resolve", "input.ElasticSelectResolveAction");
        action("elastic_selectexecute", "input.ElasticExecuteAction");
        action("es_select", "input.ElasticSelectAction");
        action("es_insert", "output.ElasticInsertAction");
        action("db_insert", "output.DBInsertAction");
        action("db_synchro", "output.DBInsertAction");
        action("csv_select", "input.CsvSelectAction");
        action("excel_select", "input.ExcelSelectAction");
        action("shp_select", "input.ShapeSelectAction");
        action("excel_insert", "output.ExcelInsertAction");
        action("csv_increment_import", "input.CsvIncrementSelectAction");
        action("excel_increment_import", "input.ExcelIncrementSelectAction");
        action("file_increment_readRecord", "output.ReadRecordInsertAction", "input.EXCELIncrementSelectRecordAction");
        action("dataencrypt", "tans.DataEncryptAction");
        action("datadecrypt", "tans.DataDecryptAction");
        action("RulesScript", "tans.RulesScriptAction");
        action("convergeNode", "tans.AggregationAction");
        action("tansNode_filter", "tans.FilterAction");
        action("tansNode_repeat", "tans.RmDuplicateAction");
        for (String code : new String[]{"tansNode_compute", "tansNode_replace", "tansNode_strConnect",
                "tansNode_voluation", "tansNode_strPart"}) {
            action(code, "tans.TransModeAction");
        }
        action("Arcgis_synchro", "arcgis.ArcgisAction");
        FILE_PACKAGES.put("LinuxRemote", "linuxremote");
        FILE_PACKAGES.put("WinRemote", "winremote");
        FILE_PACKAGES.put("CloudFile", "cloudfile");
        FILE_PACKAGES.put("Local", "localfile");
        FILE_PACKAGES.put("HDFS", "hdfs");
        FILE_PACKAGES.put("FTP", "ftpfile");
    }

    private static void action(String code, String... classes) {
        ACTIONS.put(code, classes);
    }

    /**
     * The designer XML of a stored or posted showXml: XML is returned as it is, the JSON that
     * xmlToJsonStr stores is turned back into XML.
     */
    public static String getRunXml(String showXml) {
        String text = showXml.trim();
        if (text.startsWith("<")) {
            return text;
        }
        JSONObject json = JSON.parseObject(text);
        if (json.size() != 1) {
            throw new IllegalArgumentException("designer JSON must hold one root element");
        }
        String rootName = json.keySet().iterator().next();
        Element root = DocumentHelper.createElement(rootName);
        fromJson(root, json.getJSONObject(rootName));
        return root.asXML();
    }

    /**
     * The BPMN process element (without the definitions header, see setHead) of a designer XML, its
     * tasks bound to the dg actions.
     */
    public static String showXmlToRunXml(String xml) {
        return showXmlToRunXml(xml, DG_ACTION_PACKAGE);
    }

    /**
     * The BPMN process element of a designer XML, its tasks bound to the actions of the given package
     * (ending with ".").
     */
    public static String showXmlToRunXml(String xml, String actionPackage) {
        Element root = parse(xml);
        String code = root.attributeValue("code");
        if (code == null || code.trim().isEmpty()) {
            throw new IllegalArgumentException("designer XML has no workflow code (attribute code of the root)");
        }
        Element process = DocumentHelper.createElement("process");
        process.addAttribute("id", code.trim());
        if (root.attributeValue("name") != null) {
            process.addAttribute("name", root.attributeValue("name"));
        }
        process.addAttribute("isExecutable", "true");

        List<Element> nodes = root.elements("node");
        List<Element> lines = root.elements("line");
        Set<String> ids = new HashSet<String>();
        Set<String> entered = new HashSet<String>();
        Set<String> left = new HashSet<String>();
        String startId = null;
        String endId = null;
        for (Element line : lines) {
            entered.add(line.attributeValue("to"));
            left.add(line.attributeValue("from"));
        }
        for (Element node : nodes) {
            String id = node.attributeValue("id");
            if (id == null || !ids.add(id)) {
                throw new IllegalArgumentException("designer node without id or with a repeated id: " + id);
            }
            String type = node.attributeValue("type");
            if (type == null) {
                type = BASE_NODES.contains(node.attributeValue("code")) ? node.attributeValue("code") : "plugin";
            }
            Element task;
            switch (type) {
                case "start":
                    task = process.addElement("startEvent");
                    startId = id;
                    break;
                case "end":
                    task = process.addElement("endEvent");
                    endId = id;
                    break;
                case "parallel":
                    task = process.addElement("parallelGateway");
                    break;
                case "exclusive":
                    task = process.addElement("exclusiveGateway");
                    break;
                default:
                    task = process.addElement("serviceTask");
                    task.addAttribute("activiti:class", actionClass(node, actionPackage));
                    break;
            }
            task.addAttribute("id", id);
            if (node.attributeValue("name") != null) {
                task.addAttribute("name", node.attributeValue("name"));
            }
        }
        int flow = 0;
        List<String[]> flows = new ArrayList<String[]>();
        if (startId == null) {
            startId = unique("startevent", ids);
            process.elements().add(0, DocumentHelper.createElement("startEvent").addAttribute("id", startId));
            for (Element node : nodes) {
                if (!entered.contains(node.attributeValue("id"))) {
                    flows.add(new String[]{null, startId, node.attributeValue("id"), null});
                }
            }
        }
        if (endId == null) {
            endId = unique("endevent", ids);
            process.addElement("endEvent").addAttribute("id", endId);
            for (Element node : nodes) {
                if (!left.contains(node.attributeValue("id"))) {
                    flows.add(new String[]{null, node.attributeValue("id"), endId, null});
                }
            }
        }
        for (Element line : lines) {
            String from = line.attributeValue("from");
            String to = line.attributeValue("to");
            if (!ids.contains(from) || !ids.contains(to)) {
                throw new IllegalArgumentException("designer line joins an unknown node: " + from + " -> " + to);
            }
            flows.add(new String[]{line.attributeValue("id"), from, to, line.attributeValue("condition")});
        }
        for (String[] f : flows) {
            String id = f[0] != null && !ids.contains(f[0]) ? f[0] : unique("flow" + (++flow), ids);
            ids.add(id);
            Element sequenceFlow = process.addElement("sequenceFlow");
            sequenceFlow.addAttribute("id", id);
            sequenceFlow.addAttribute("sourceRef", f[1]);
            sequenceFlow.addAttribute("targetRef", f[2]);
            if (f[3] != null && !f[3].trim().isEmpty()) {
                Element condition = sequenceFlow.addElement("conditionExpression");
                condition.addAttribute("xsi:type", "tFormalExpression");
                condition.addCDATA(f[3]);
            }
        }
        return process.asXML();
    }

    /**
     * Adds the XML declaration and the BPMN definitions element around a process element.
     */
    public static String setHead(String xml) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<definitions xmlns=\"" + BPMN_NS + "\" xmlns:activiti=\"" + ACTIVITI_NS + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " typeLanguage=\"http://www.w3.org/2001/XMLSchema\" expressionLanguage=\"http://www.w3.org/1999/XPath\""
                + " targetNamespace=\"http://www.weltedex.com/workflow\">\n"
                + xml + "\n</definitions>";
    }

    /**
     * The designer XML as JSON: an element is an object of its attributes (strings), its child elements
     * (arrays by name) and its text ("#text"); the root is the only key of the outer object.
     */
    public static String xmlToJsonStr(String xml) {
        Element root = parse(xml);
        JSONObject json = new JSONObject(true);
        json.put(root.getName(), toJson(root));
        return json.toJSONString();
    }

    private static Element parse(String xml) {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = reader.read(new StringReader(xml));
            return document.getRootElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("designer XML cannot be read: " + e.getMessage(), e);
        }
    }

    private static String actionClass(Element node, String actionPackage) {
        if (node.attributeValue("class") != null) {
            return node.attributeValue("class");
        }
        String code = node.attributeValue("code");
        if (code == null) {
            throw new IllegalArgumentException("designer node " + node.attributeValue("id") + " has no plugin code");
        }
        String[] candidates = ACTIONS.get(code);
        if (candidates == null) {
            for (Map.Entry<String, String> file : FILE_PACKAGES.entrySet()) {
                if (code.startsWith(file.getKey() + "To") || code.equals(file.getKey() + "ReadFile")) {
                    candidates = new String[]{file.getValue() + "." + code + "Action"};
                    break;
                }
            }
        }
        if (candidates != null) {
            for (String candidate : candidates) {
                String name = actionPackage + candidate;
                try {
                    Class.forName(name, false, XmlUtil.class.getClassLoader());
                    return name;
                } catch (ClassNotFoundException e) {
                    // next candidate
                }
            }
        }
        throw new IllegalArgumentException("no workflow action for plugin code " + code);
    }

    private static String unique(String base, Set<String> ids) {
        String id = base;
        int i = 1;
        while (ids.contains(id)) {
            id = base + "_" + (i++);
        }
        ids.add(id);
        return id;
    }

    private static JSONObject toJson(Element element) {
        JSONObject json = new JSONObject(true);
        for (Object a : element.attributes()) {
            Attribute attribute = (Attribute) a;
            json.put(attribute.getName(), attribute.getValue());
        }
        for (Object c : element.elements()) {
            Element child = (Element) c;
            JSONArray list = json.getJSONArray(child.getName());
            if (list == null) {
                list = new JSONArray();
                json.put(child.getName(), list);
            }
            list.add(toJson(child));
        }
        if (element.elements().isEmpty() && !element.getTextTrim().isEmpty()) {
            json.put("#text", element.getText());
        }
        return json;
    }

    private static void fromJson(Element element, JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            if ("#text".equals(entry.getKey())) {
                element.setText(String.valueOf(value));
            } else if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    fromJson(element.addElement(entry.getKey()), (JSONObject) item);
                }
            } else if (value instanceof JSONObject) {
                fromJson(element.addElement(entry.getKey()), (JSONObject) value);
            } else if (value != null) {
                element.addAttribute(entry.getKey(), String.valueOf(value));
            }
        }
    }
}
