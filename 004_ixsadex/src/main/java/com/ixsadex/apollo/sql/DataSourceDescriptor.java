/*
 * Describes one JDBC database as an immutable value whose equality covers all five settings, so
 * DataSourceProvider can key its pools by descriptor.
 */
package com.ixsadex.apollo.sql;

import java.util.Objects;

/**
 * A database to reach over JDBC: the driver's class, the connection URL, the user and password, and
 * the seconds a validation query may take.
 */
public class DataSourceDescriptor {
  private final String driver;
  private final String connection;
  private final String username;
  private final String password;
  private final int validationQueryTimeout;

  public DataSourceDescriptor(String driver, String connection, String username, String password, int validationQueryTimeout) {
    this.driver = driver;
    this.connection = connection;
    this.username = username;
    this.password = password;
    this.validationQueryTimeout = validationQueryTimeout;
  }

  public String getDriver() {
    return driver;
  }

  public String getConnection() {
    return connection;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public int getValidationQueryTimeout() {
    return validationQueryTimeout;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DataSourceDescriptor)) return false;
    DataSourceDescriptor that = (DataSourceDescriptor) o;
    // Descriptors that differ only in password or validation timeout are unequal, so they are not
    // treated as the same database; null fields compare through Objects.equals without failing.
    return validationQueryTimeout == that.validationQueryTimeout && Objects.equals(driver, that.driver)
        && Objects.equals(connection, that.connection) && Objects.equals(username, that.username)
        && Objects.equals(password, that.password);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal descriptors share a hash, as map
    // keys require.
    return Objects.hash(driver, connection, username, password, validationQueryTimeout);
  }
}
