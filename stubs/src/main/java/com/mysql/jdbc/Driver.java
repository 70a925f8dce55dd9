package com.mysql.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for the driver class of MySQL Connector/J 5.1 (com.mysql.jdbc.Driver), the name the code gives
 * for MySQL databases ("00000000"). The project's MySQL-protocol driver is MariaDB Connector/J, which takes
 * the same jdbc:mysql:// URLs; this class hands every call on to it, so the code's pools and
 * Class.forName lookups of the MySQL name reach a MariaDB or MySQL server.
 */
public class Driver implements java.sql.Driver {

    private final java.sql.Driver target = new org.mariadb.jdbc.Driver();

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return target.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return target.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return target.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return 5;
    }

    @Override
    public int getMinorVersion() {
        return 1;
    }

    @Override
    public boolean jdbcCompliant() {
        return target.jdbcCompliant();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return target.getParentLogger();
    }
}
