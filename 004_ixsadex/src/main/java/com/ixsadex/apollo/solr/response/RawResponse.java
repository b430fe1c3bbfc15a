package com.ixsadex.apollo.solr.response;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Optional;

import javax.ws.rs.core.MediaType;

/**
 * A body read from another server, passed on byte for byte with its media type.
 */
public class RawResponse implements WriteableResponse, Closeable {
  private final InputStream body;
  private final Optional<MediaType> mediaType;

  private RawResponse(InputStream body, Optional<MediaType> mediaType) {
    this.body = body;
    this.mediaType = mediaType;
  }

  /**
   * The bytes are passed on as they are, so the charset matters only to those who decode them.
   */
  public static RawResponse create(InputStream body, Optional<MediaType> mediaType, Optional<Charset> charset) {
    return new RawResponse(body, mediaType);
  }

  public Optional<MediaType> getMediaType() {
    return mediaType;
  }

  @Override
  public void write(OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    for (int n; (n = body.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
  }

  @Override
  public void close() throws IOException {
    body.close();
  }
}
