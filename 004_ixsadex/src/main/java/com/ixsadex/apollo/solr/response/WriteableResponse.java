package com.ixsadex.apollo.solr.response;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A response body that writes itself out as it came.
 */
public interface WriteableResponse {
  void write(OutputStream out) throws IOException;
}
