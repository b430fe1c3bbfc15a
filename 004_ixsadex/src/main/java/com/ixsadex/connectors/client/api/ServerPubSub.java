/*
 * Declares the server side of the plugin message exchange: a stream of notifications, single-reply
 * requests for config validation and security filters, and job runs created per connector config,
 * each with start, fetch-phase and stop calls.
 */
package com.ixsadex.connectors.client.api;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigRes;

import java.time.Duration;

import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxSink;
import reactor.core.publisher.Mono;

public interface ServerPubSub {

  /**
   * Declared in an interface, so it is implicitly public, static and final and shared by every
   * implementation.
   */
  Duration DEFAULT_REQUEST_TIMEOUT_DURATION = Duration.ofSeconds(60);

  Flux<PluginCall> notifications();

  Mono<ValidateConfigRes> validateConfig(ValidateConfigReq request);

  Mono<SecurityFilterRes> getSecurityFilter(SecurityFilterReq request);

  /**
   * Returns a job run handle for the given connector config, whose generic type is left open.
   */
  ServerJobRun newJobRun(ConnectorConfig<?> connectorConfig);

  interface ServerJobRun {
    /**
     * Start and stop return a Flux, so one request can yield zero or more responses.
     */
    Flux<FetcherStartRes> start(FetcherStartReq request);

    /**
     * The three fetch phases complete with no value; the caller sees only completion or an error.
     */
    Mono<Void> preFetch(FetcherPreFetchReq request);

    Mono<Void> fetch(FetcherFetchReq request);

    Mono<Void> postFetch(FetcherPostFetchReq request);

    Flux<FetcherStopRes> stop(FetcherStopReq request);

    /**
     * Exposes a push-style sink for ApiCall inputs, paired with the Flux of PluginCall outputs
     * below.
     */
    FluxSink<ApiCall> getFetchInputSink();

    Flux<PluginCall> getFetchOutputs();

    void close();

    boolean isAcceptingNewItems();
  }
}
