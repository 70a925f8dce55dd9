/*
 * Checks, in the server's Spring context, that every provider implementation under src/main/java
 * has a bean and an exported Dubbo service. It then runs the start-up chain InitReve.init() while
 * two recorders listen: a log4j appender and a standard-error tee. Both keep only output from the
 * test thread, so log and stack traces written by listener threads already running are left out.
 * The chain must log its six step messages in order, four messages from each Kafka MonitorConsumer
 * logger and the jobs start message, with no ERROR event and no printed stack frame.
 */
package com.weltedex.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dubbo.config.spring.ServiceBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * J0: in the server's Spring context every provider class of src/main/java has a bean and an exported Dubbo
 * service, and the start-up chain InitReve.init() that DeveloperStartJetty runs after Jetty has started goes
 * through every step (platform, db, resource, job schedules, the eight Kafka log listeners, the ES log index, the
 * chart gallery) with each step's success logged and no error logged or printed on the way.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring/applicationContext.xml")
public class StartChainJobTest {

    @Autowired
    private ApplicationContext context;

    /** The log events of one thread. */
    private static final class Events extends AppenderSkeleton {
        /**
         * Captured when the appender is created, that is, on the test thread; events logged by any
         * other thread are dropped.
         */
        private final Thread thread = Thread.currentThread();
        final List<LoggingEvent> events = new ArrayList<>();

        @Override
        protected synchronized void append(LoggingEvent event) {
            if (Thread.currentThread() == thread) {
                events.add(event);
            }
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return false;
        }

        /**
         * Filters by logger-name prefix and returns the rendered messages in the order they were
         * appended.
         */
        synchronized List<String> messages(String loggerPrefix) {
            return events.stream().filter(e -> e.getLoggerName().startsWith(loggerPrefix))
                    .map(e -> e.getRenderedMessage()).collect(Collectors.toList());
        }
    }

    /** Standard error as it is, plus a copy of what one thread writes (printStackTrace in the init classes). */
    private static final class Stderr extends OutputStream {
        private final Thread thread = Thread.currentThread();
        private final PrintStream out;
        final ByteArrayOutputStream copy = new ByteArrayOutputStream();

        Stderr(PrintStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) {
            // Every byte still reaches the real standard error; only the test thread's bytes are
            // also copied for the check below.
            out.write(b);
            if (Thread.currentThread() == thread) {
                synchronized (copy) {
                    copy.write(b);
                }
            }
        }
    }

    @Test
    public void everyProviderIsExportedAndTheStartChainSucceeds() throws Exception {
        List<Class<?>> providers = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the project
        // root.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                // The pattern accepts both the "ProviderImpl" and the "ProviderIpml" file name
                // endings, as the names stand.
                if (name.matches(".*Provider(Impl|Ipml)\\.java")) {
                    // Turns the source path into a class name by replacing '/' with '.', so this
                    // relies on '/' as the path separator.
                    String className = Paths.get("src/main/java").relativize(file).toString()
                            .replace('/', '.').replaceAll("\\.java$", "");
                    // initialize is false, so no static initialiser of a provider runs just
                    // because it is listed.
                    Class<?> type = Class.forName(className, false, getClass().getClassLoader());
                    if (!Modifier.isAbstract(type.getModifiers())) {
                        providers.add(type);
                    }
                }
            }
        }
        // A floor on the count, so the test fails if the walk finds almost nothing, for example
        // when it starts in the wrong directory.
        assertTrue(providers.size() > 150);
        List<String> missing = new ArrayList<>();
        for (Class<?> type : providers) {
            if (context.getBeansOfType(type).isEmpty()) {
                missing.add("bean " + type.getName());
            }
            boolean exported = false;
            for (ServiceBean<?> service : context.getBeansOfType(ServiceBean.class).values()) {
                // Exact class equality, so a service whose ref is a subclass or proxy of the type
                // does not count as its export.
                if (service.getRef().getClass() == type && service.isExported() && !service.getExportedUrls().isEmpty()) {
                    exported = true;
                }
            }
            if (!exported) {
                missing.add("Dubbo export " + type.getName());
            }
        }
        // All gaps are collected first, so one failure lists every missing bean and export, joined
        // by commas.
        assertEquals("", String.join(", ", missing));

        // the log index as the chain sets it up, before the chain's Kafka listeners write log documents into it
        new InitReve().initES();
        Events log = new Events();
        // DEBUG and TRACE events are not recorded.
        log.setThreshold(Level.INFO);
        Logger.getRootLogger().addAppender(log);
        PrintStream err = System.err;
        Stderr stderr = new Stderr(err);
        // autoflush is true, so a printed stack trace is written out as it is printed.
        System.setErr(new PrintStream(stderr, true));
        try {
            new InitReve().init();
        } finally {
            // Restored in finally, so a failing chain does not leave standard error redirected or
            // the appender attached for other tests.
            System.setErr(err);
            Logger.getRootLogger().removeAppender(log);
        }

        List<String> steps = log.messages(InitReve.class.getName());
        // Exactly these six messages from the InitReve logger, in this order; a skipped, repeated
        // or reordered step fails.
        assertEquals(java.util.Arrays.asList("启动成功！", "平台管理初始化成功！", "云数据库初始化成功！", "资源管理系统初始化成功！",
                "任务调度系统初始化成功！", "数据分析系统初始化成功!"), steps);
        // Each of the two MonitorConsumer loggers must log exactly four messages during the chain.
        assertEquals(4, log.messages("com.weltedex.dg.utils.kafka.MonitorConsumer").size());
        assertEquals(4, log.messages("com.weltedex.etl.utils.kafka.MonitorConsumer").size());
        assertTrue(log.messages("com.weltedex.jobs.utils.init.InitJosReve").contains("启动成功！"));
        List<String> errors = log.events.stream().filter(e -> e.getLevel().isGreaterOrEqual(Level.ERROR))
                .map(e -> e.getLoggerName() + ": " + e.getRenderedMessage()).collect(Collectors.toList());
        assertEquals("[]", errors.toString());
        String printed = new String(stderr.copy.toByteArray(), StandardCharsets.UTF_8);
        // "\tat " starts each frame line that printStackTrace writes; the failure message shows
        // everything the test thread printed.
        assertFalse(printed, printed.contains("\tat "));
    }
}
