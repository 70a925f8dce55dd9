package com.weltedex.kafka.producer;

import com.weltedex.common.framework.config.ConfigHelper;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.log4j.Logger;

/**
 * The one Kafka producer of the server (workflow and plugin run logs). Settings from the Kafka
 * file (ConfigHelper.getKafkaParameter): bootstrap.servers (default 127.0.0.1:9092),
 * producer.acks (default 1), producer.max.block.ms (default 10000: how long a send waits for
 * the broker before it fails), producer.send.timeout.ms (default 30000).
 */
public class ProducerUtil {

    private static final Logger log = Logger.getLogger(ProducerUtil.class);

    private static volatile ProducerUtil instance;

    private final Producer<String, String> producer;

    private final long sendTimeoutMs;

    private ProducerUtil() {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, setting("bootstrap.servers", "127.0.0.1:9092"));
        props.put(ProducerConfig.ACKS_CONFIG, setting("producer.acks", "1"));
        props.put(ProducerConfig.RETRIES_CONFIG, 1);
        props.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, Long.parseLong(setting("producer.max.block.ms", "10000")));
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        sendTimeoutMs = Long.parseLong(setting("producer.send.timeout.ms", "30000"));
        producer = new KafkaProducer<>(props);
        Runtime.getRuntime().addShutdownHook(new Thread(producer::close, "kafka-producer-close"));
    }

    public static ProducerUtil getInstance() {
        if (instance == null) {
            synchronized (ProducerUtil.class) {
                if (instance == null) {
                    instance = new ProducerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the message to the topic and waits until the broker has it, so a failure reaches
     * the caller as an exception.
     */
    public void sendMessage(String topic, String message) throws Exception {
        producer.send(new ProducerRecord<String, String>(topic, message)).get(sendTimeoutMs, TimeUnit.MILLISECONDS);
        log.debug("sent to topic " + topic + ": " + message);
    }

    private static String setting(String key, String def) {
        String value = ConfigHelper.getKafkaParameter(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }
}
