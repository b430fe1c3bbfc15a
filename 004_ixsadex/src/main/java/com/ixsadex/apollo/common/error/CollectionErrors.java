/*
 * Error kinds for collections; RESTError sends the constant's name as the body's type.
 */
package com.ixsadex.apollo.common.error;

public enum CollectionErrors implements ErrorType {
  Exists, NotExists, Unknown, UnsupportedOperationInNonCloudMode
}
