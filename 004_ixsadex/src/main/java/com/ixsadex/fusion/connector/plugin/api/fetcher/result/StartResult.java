package com.ixsadex.fusion.connector.plugin.api.fetcher.result;

/**
 * What a fetcher's start gives back.
 */
public interface StartResult {
}
