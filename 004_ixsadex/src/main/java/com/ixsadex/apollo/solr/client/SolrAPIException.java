package com.ixsadex.apollo.solr.client;

/**
 * An error answered by Solr, with Solr's code and message.
 */
public class SolrAPIException extends RuntimeException {
  public final Error error;

  public SolrAPIException(Error error) {
    super(error.msg);
    this.error = error;
  }

  public static class Error {
    public int code;
    public String msg;

    public Error(int code, String msg) {
      this.code = code;
      this.msg = msg;
    }
  }
}
