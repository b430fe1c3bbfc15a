/*
 * General error kinds; a constant's name becomes the type field of RESTError's JSON body.
 */
package com.ixsadex.apollo.common.error;

public enum Errors implements ErrorType {
  General, InvalidID, SolrError, WebApplication
}
