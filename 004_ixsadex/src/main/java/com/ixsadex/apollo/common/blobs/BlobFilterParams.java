package com.ixsadex.apollo.common.blobs;

import com.ixsadex.apollo.names.BlobResourceType;

import javax.ws.rs.QueryParam;

/**
 * The filter of a blob listing: the blobs of one type. The field is public for the client, which
 * reads the bean's parameters from its fields.
 */
public class BlobFilterParams {
  @QueryParam("resourceType")
  public final String resourceType;

  private BlobFilterParams(String resourceType) {
    this.resourceType = resourceType;
  }

  public static BlobFilterParams forType(BlobResourceType type) {
    return new BlobFilterParams(type.name());
  }
}
