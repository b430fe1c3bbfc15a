package com.ixsadex.apollo.pipeline;

/**
 * Makes the context of a new message.
 */
public interface ContextFactory {
  Context create();
}
