package com.weltedex.license.auth;

/**
 * Stands in for the licence check com.weltedex.license.auth.AuthorizationUtils, outside code that no
 * registry serves. The project holds no licence, so this stand-in always refuses: auth never returns
 * a machine code, whatever server name, setting or date it is called with. Its one caller is the
 * static field InitETLReve.machineCode, so every use of InitETLReve (each ETL workflow start) fails.
 */
public final class AuthorizationUtils {

    private AuthorizationUtils() {
    }

    /**
     * Checks the licence of a server.
     *
     * @param serverName the server name of the Jetty settings (server.name)
     * @return never returns
     * @throws IllegalStateException always: no licence is installed
     */
    public static String auth(String serverName) {
        throw new IllegalStateException("licence refused: no licence is installed for server '" + serverName + "'");
    }
}
