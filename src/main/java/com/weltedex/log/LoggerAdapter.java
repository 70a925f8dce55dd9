package com.weltedex.log;

import com.alibaba.fastjson.JSON;
import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.common.utils.IDGenerator;
import com.weltedex.kafka.producer.ProducerUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Logger of a workflow run. Each line goes to log4j under the caller's class, tagged with the
 * workflow code and run id, and, when it belongs to a run of the "dg" or "etl" system, is also
 * published as a run-log-detail record (workflowCode, workflowRunCode, logContent,
 * runTimeSequence, runTime, createDate, id) to the Kafka topic named by the setting
 * {@code <useSystem>_ctr_log_content}, where the module's ServiceWorkflowRunLogDetailHandler stores
 * it. Records are sent in the order written, by one background thread, so a slow or absent broker
 * never holds up the run; when the backlog is full, further records are only logged.
 * Instances come from {@link LoggerAdapterFacory#getLoggerAdapter(Class)}.
 */
public class LoggerAdapter {

    private static final Logger LOG = Logger.getLogger(LoggerAdapter.class);

    /** Records waiting to be sent at most. */
    private static final int BACKLOG = 10000;

    /** Last sequence number given; numbers grow strictly, so sorting by them keeps write order. */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static final ExecutorService SENDER = createSender();

    private final Logger logger;

    LoggerAdapter(Class<?> type) {
        this.logger = Logger.getLogger(type);
    }

    /**
     * Logs a line of the run at INFO level and publishes it as a run-log-detail record.
     */
    public void info(String msg, String wfCode, String wfRunId, String useSystem) {
        logger.info(format(msg, wfCode, wfRunId, useSystem));
        publish(msg, wfCode, wfRunId, useSystem);
    }

    /**
     * Logs a line of the run at ERROR level and publishes it as a run-log-detail record.
     */
    public void error(String msg, String wfCode, String wfRunId, String useSystem) {
        logger.error(format(msg, wfCode, wfRunId, useSystem));
        publish(msg, wfCode, wfRunId, useSystem);
    }

    private static String format(String msg, String wfCode, String wfRunId, String useSystem) {
        return "[" + useSystem + "][wfCode:" + wfCode + "][wfRunId:" + wfRunId + "] " + msg;
    }

    /**
     * Queues the record for its topic. Lines without a run id, of another system, or whose topic is
     * not configured are only logged.
     */
    private void publish(String msg, String wfCode, String wfRunId, String useSystem) {
        if (isBlank(wfRunId) || !("dg".equals(useSystem) || "etl".equals(useSystem))) {
            return;
        }
        final String topic;
        try {
            topic = ConfigHelper.getKafkaParameter(useSystem + "_ctr_log_content");
        } catch (RuntimeException e) {
            LOG.warn("cannot read the run log topic of " + useSystem, e);
            return;
        }
        if (isBlank(topic)) {
            return;
        }
        final String record = toRecord(msg, wfCode, wfRunId);
        try {
            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    send(topic, record);
                }
            });
        } catch (RejectedExecutionException e) {
            LOG.warn("run log backlog full, not sent: " + record);
        }
    }

    /**
     * The run-log-detail record as JSON, in the form the *WorkflowRunLogDetail entities parse.
     */
    static String toRecord(String msg, String wfCode, String wfRunId) {
        Date now = new Date();
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("id", IDGenerator.getID());
        record.put("workflowCode", wfCode);
        record.put("workflowRunCode", wfRunId);
        record.put("logContent", msg);
        record.put("runTimeSequence", nextSequence(now.getTime()));
        record.put("runTime", now);
        record.put("createDate", now);
        return JSON.toJSONString(record);
    }

    /**
     * Microseconds of the given time, or one more than the last number when that is not larger.
     */
    private static long nextSequence(long millis) {
        long candidate = millis * 1000L;
        while (true) {
            long last = SEQUENCE.get();
            long next = candidate > last ? candidate : last + 1;
            if (SEQUENCE.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    private static void send(String topic, String record) {
        try {
            ProducerUtil.getInstance().sendMessage(topic, record);
        } catch (Exception e) {
            LOG.warn("cannot send run log to " + topic + ": " + record, e);
        }
    }

    private static ExecutorService createSender() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(BACKLOG), runnable -> {
                    Thread thread = new Thread(runnable, "workflow-run-log-sender");
                    thread.setDaemon(true);
                    return thread;
                });
        return executor;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
