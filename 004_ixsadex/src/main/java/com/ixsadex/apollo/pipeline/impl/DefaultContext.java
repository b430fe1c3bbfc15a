package com.ixsadex.apollo.pipeline.impl;

import com.ixsadex.apollo.pipeline.Context;
import com.ixsadex.apollo.pipeline.ContextFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A context that keeps its values in a concurrent map.
 */
public class DefaultContext extends ConcurrentHashMap<String, Object> implements Context {
  public static final ContextFactory DEFAULT_CONTEXT_FACTORY = DefaultContext::new;
}
