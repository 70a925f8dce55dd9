package com.weltedex.common.tool.jdbctool;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads configs/jdbc-type.xml, which maps the column type names of the databases and of the
 * Elasticsearch field types to java.sql.Types: one
 * {@code <type name="varchar2" jdbc="VARCHAR"/>} a name, where jdbc is a field name of
 * java.sql.Types.
 */
public class JdbcTypeXml {

    public static final String RESOURCE = "configs/jdbc-type.xml";

    private static volatile Map<String, Integer> cache;

    public JdbcTypeXml() {
    }

    /** Lower-case type name to java.sql.Types code; the file is read once. */
    public Map<String, Integer> loadJdbcTypeXml() {
        Map<String, Integer> types = cache;
        if (types == null) {
            types = read();
            cache = types;
        }
        return new HashMap<String, Integer>(types);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> read() {
        InputStream in = JdbcTypeXml.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("missing classpath resource " + RESOURCE);
        }
        try {
            Document doc = new SAXReader().read(in);
            Map<String, Integer> types = new HashMap<String, Integer>();
            for (Element e : (List<Element>) doc.getRootElement().elements("type")) {
                String name = e.attributeValue("name");
                String jdbc = e.attributeValue("jdbc");
                types.put(name.trim().toLowerCase(), code(jdbc.trim()));
            }
            return types;
        } catch (DocumentException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    private static int code(String jdbcName) {
        try {
            Field field = Types.class.getField(jdbcName.toUpperCase());
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("not a java.sql.Types name in " + RESOURCE + ": " + jdbcName, e);
        }
    }
}
