package com.weltedex.common.utils;

import java.util.UUID;

public class IDGenerator {

    /** A new unique id: a random UUID without dashes. */
    public static String getID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
