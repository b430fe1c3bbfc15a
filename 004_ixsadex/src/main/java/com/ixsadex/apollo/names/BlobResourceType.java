package com.ixsadex.apollo.names;

/**
 * The kinds of blobs the blob service keeps.
 */
public enum BlobResourceType {
  JDBC_DRIVER
}
