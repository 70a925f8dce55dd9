/*
 * Loads three classpath property files once, when the class is first used, and answers key lookups
 * from them. A file that is absent yields empty properties, so each of its lookups returns null. A
 * file that exists but cannot be read makes the class fail to initialise, and every later use of
 * it fails too.
 */
package com.weltedex.common.framework.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the settings from the classpath: config.properties (general), kafka.properties and jetty.properties.
 * A missing key gives null.
 */
public class ConfigHelper {

    private static final Properties CONFIG = load("config.properties");
    private static final Properties KAFKA = load("kafka.properties");
    private static final Properties JETTY = load("jetty.properties");

    private static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = ConfigHelper.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                // The reader is UTF-8, unlike Properties.load(InputStream), which assumes
                // ISO-8859-1, so non-Latin values are read as written.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        return properties;
    }

    public static String getValue(String key) {
        return CONFIG.getProperty(key);
    }

    public static String getKafkaParameter(String key) {
        return KAFKA.getProperty(key);
    }

    public static String getJettyParameter(String key) {
        return JETTY.getProperty(key);
    }
}
