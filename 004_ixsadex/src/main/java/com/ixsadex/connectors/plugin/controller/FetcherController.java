package com.ixsadex.connectors.plugin.controller;

import com.ixsadex.connectors.plugin.state.StateManager;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetcherContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StartResult;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StopResult;

/**
 * A fetcher's lifecycle, started with a start context and stopped with a stop context, with the
 * counts of the calls it is working on.
 */
public interface FetcherController extends StateManager<FetcherContext.StartContext, StartResult, FetcherContext.StopContext, StopResult> {

  long getPendingFetchCount();

  long getPendingPreFetchCount();

  boolean isWorking();
}
