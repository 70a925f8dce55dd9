package com.weltedex.mq;

import com.weltedex.common.framework.config.ConfigHelper;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import org.apache.log4j.Logger;

/**
 * RabbitMQ channels for the workflow log listeners. A caller without a connection of its own
 * (null or closed) gets a channel of one shared connection opened from the settings
 * (config.properties): rabbitmq.host (default 127.0.0.1), rabbitmq.port (5672),
 * rabbitmq.username (guest), rabbitmq.password (guest), rabbitmq.virtualhost (/).
 */
public class RabbitMQTool {

    private static final Logger log = Logger.getLogger(RabbitMQTool.class);

    private static Connection shared;

    /**
     * A new channel of conn, or of the shared connection when conn is null or closed.
     */
    public static Channel getChannel(Connection conn) throws Exception {
        Connection connection = conn != null && conn.isOpen() ? conn : sharedConnection();
        return connection.createChannel();
    }

    private static synchronized Connection sharedConnection() throws Exception {
        if (shared == null || !shared.isOpen()) {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(setting("rabbitmq.host", "127.0.0.1"));
            factory.setPort(Integer.parseInt(setting("rabbitmq.port", "5672")));
            factory.setUsername(setting("rabbitmq.username", "guest"));
            factory.setPassword(setting("rabbitmq.password", "guest"));
            factory.setVirtualHost(setting("rabbitmq.virtualhost", "/"));
            factory.setAutomaticRecoveryEnabled(true);
            shared = factory.newConnection("weltedex-server");
            log.info("RabbitMQ connection opened to " + factory.getHost() + ":" + factory.getPort());
        }
        return shared;
    }

    private static String setting(String key, String def) {
        String value = ConfigHelper.getValue(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }
}
