package com.weltedex.db.utils;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads configs/typeMapping.xml, the one table of source column type to Elasticsearch field type,
 * once per process. read() gives it by DatabaseManager type; DB2ESTypeMapping looks it up by
 * database name through codeOf.
 */
public class TypeMappingReader {

    private static final Logger log = LogManager.getLogger(TypeMappingReader.class);

    /** Classpath resource holding the table. */
    static final String RESOURCE = "configs/typeMapping.xml";

    private static volatile Map<String, Map<String, String>> mappings;
    private static volatile Map<String, String> codesByName;

    private TypeMappingReader() {
    }

    /**
     * Type code (e.g. "00000000") -> (upper-case column type, e.g. "VARCHAR" -> Elasticsearch type,
     * e.g. "keyword"). The maps are read-only. A missing or broken file is logged and gives an
     * empty map.
     */
    public static Map<String, Map<String, String>> read() {
        if (mappings == null) {
            load();
        }
        return mappings;
    }

    /**
     * The type code of a database name or code, compared ignoring case, spaces and punctuation,
     * e.g. "mysql", "MySQL" and "00000000" give "00000000"; null when unknown.
     */
    static String codeOf(String dbKind) {
        if (codesByName == null) {
            load();
        }
        return dbKind == null ? null : codesByName.get(normalize(dbKind));
    }

    private static synchronized void load() {
        if (mappings != null) {
            return;
        }
        Map<String, Map<String, String>> byCode = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> names = new HashMap<String, String>();
        try (InputStream in = TypeMappingReader.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                log.error("Type mapping file not found on the classpath: " + RESOURCE);
            } else {
                Document doc = new SAXReader().read(in);
                for (Iterator<?> it = doc.getRootElement().elementIterator("database"); it.hasNext();) {
                    Element db = (Element) it.next();
                    String code = db.attributeValue("code");
                    Map<String, String> types = new LinkedHashMap<String, String>();
                    for (Iterator<?> ti = db.elementIterator("type"); ti.hasNext();) {
                        Element type = (Element) ti.next();
                        types.put(type.attributeValue("from").trim().toUpperCase(Locale.ROOT),
                                type.attributeValue("to").trim());
                    }
                    byCode.put(code, Collections.unmodifiableMap(types));
                    names.put(normalize(code), code);
                    String aliases = db.attributeValue("names");
                    if (aliases != null) {
                        for (String name : aliases.split(",")) {
                            names.put(normalize(name), code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("Failed to read type mapping file " + RESOURCE, e);
        }
        codesByName = names;
        mappings = Collections.unmodifiableMap(byCode);
    }

    private static String normalize(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
    }
}
