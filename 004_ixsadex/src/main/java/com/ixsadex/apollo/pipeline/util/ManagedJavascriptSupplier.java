package com.ixsadex.apollo.pipeline.util;

/**
 * The JavaScript that a script reference names, checked to be of the given blob type.
 */
public interface ManagedJavascriptSupplier {
  String getJavascript(String scriptRef, String blobType);
}
