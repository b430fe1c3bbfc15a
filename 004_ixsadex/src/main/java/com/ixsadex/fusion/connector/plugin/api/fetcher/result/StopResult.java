package com.ixsadex.fusion.connector.plugin.api.fetcher.result;

/**
 * What a fetcher's stop gives back.
 */
public interface StopResult {
}
