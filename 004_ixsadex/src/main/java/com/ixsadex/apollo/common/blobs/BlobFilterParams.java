package com.ixsadex.apollo.common.blobs;

import com.ixsadex.apollo.names.BlobResourceType;

import javax.ws.rs.QueryParam;

/**
 * The filter of a blob listing: the blobs of one type.
 */
public class BlobFilterParams {
  @QueryParam("resourceType")
  private String resourceType;

  public static BlobFilterParams forType(BlobResourceType type) {
    BlobFilterParams params = new BlobFilterParams();
    params.resourceType = type.name();
    return params;
  }

  public String getResourceType() {
    return resourceType;
  }
}
