package com.weltedex.common.main;

import com.weltedex.common.framework.config.ConfigHelper;
import com.weltedex.init.InitReve;
import com.weltedex.platform.util.LogUtil;
import com.weltedex.platform.util.rest.RestApplication;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Starts the server: Jetty on the port of jetty.properties, one context holding the Spring root context
 * (mappers, providers, Dubbo exports), Jersey's RestApplication on /rest/* and the LogUtil filter; then the
 * start-up init of the modules (InitReve), which nothing else calls.
 */
public class DeveloperStartJetty {

    private static final DeveloperStartJetty INSTANCE = new DeveloperStartJetty();

    private Server server;

    public static DeveloperStartJetty getInstance() {
        return INSTANCE;
    }

    public void startJetty() throws Exception {
        server = new Server(Integer.parseInt(ConfigHelper.getJettyParameter("jetty.port")));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(ConfigHelper.getJettyParameter("jetty.contextPath"));
        context.setInitParameter("contextConfigLocation", ConfigHelper.getJettyParameter("spring.config"));
        context.addEventListener(new ContextLoaderListener());

        ServletHolder jersey = new ServletHolder(new ServletContainer());
        jersey.setInitParameter("javax.ws.rs.Application", RestApplication.class.getName());
        context.addServlet(jersey, "/rest/*");

        FilterHolder logFilter = new FilterHolder(LogUtil.class);
        logFilter.setInitParameter("ignoreUrl", ConfigHelper.getJettyParameter("log.ignoreUrl"));
        context.addFilter(logFilter, "/*", EnumSet.of(DispatcherType.REQUEST));

        server.setHandler(context);
        server.start();
        new InitReve().init();
        server.join();
    }
}
