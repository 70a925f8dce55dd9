package com.weltedex.entity.resource;

import java.io.Serializable;

/**
 * The query of a relation lookup, handed unchanged to ResourceQueryUtiles; no member of it is used
 * in this project.
 */
public class QueryEntry implements Serializable {

    private static final long serialVersionUID = 1L;
}
