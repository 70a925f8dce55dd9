package com.weltedex.platform.util.rest;

import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.server.ResourceConfig;

/**
 * @description: Jersey配置类
 **/
@ApplicationPath("/rest/*")
public class RestApplication extends ResourceConfig {

    /**
     * RestConstraint is the one class this configuration registers with Jersey.
     */
    public RestApplication() {
        this.register(RestConstraint.class);
    }
}
