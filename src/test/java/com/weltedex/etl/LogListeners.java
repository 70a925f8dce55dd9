package com.weltedex.etl;

import com.weltedex.init.AcceptKafkaLog;

import java.util.concurrent.Callable;

/**
 * The Kafka log listeners of the server (AcceptKafkaLog: four dg and four etl topics into the
 * run-log tables), started once in the test JVM, and a wait for what they store.
 */
final class LogListeners {

    private static boolean started;

    private LogListeners() {
    }

    static synchronized void start() throws Exception {
        if (!started) {
            AcceptKafkaLog.startListeningLog();
            started = true;
        }
    }

    /** Polls the condition for up to 90 seconds; true once it holds. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(500);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
