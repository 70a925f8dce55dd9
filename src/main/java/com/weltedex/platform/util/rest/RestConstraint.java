package com.weltedex.platform.util.rest;

import com.weltedex.common.framework.config.ConfigHelper;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The REST resource of RestApplication: tells that the server is up, under its name.
 */
@Path("status")
public class RestConstraint {

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String status() {
        return ConfigHelper.getJettyParameter("server.name") + " running";
    }
}
