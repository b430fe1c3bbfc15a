package com.ixsadex.connectors.client;

import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginInfo;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Answers the server's calls on the plug-in side; the plug-in runtime that hosts the connector
 * hands it in.
 */
public interface ClientMessageHandler {

  PluginInfo getPluginInfo();

  /**
   * A reply builder that carries the call's request id, client id and connector type.
   */
  PluginCall.Builder pluginCallFromApiCall(ApiCall apiCall);

  Mono<PluginCall> handleValidateConfigReq(ApiCall apiCall);

  Mono<PluginCall> handleSecurityFilterReq(ApiCall apiCall);

  Mono<PluginCall> handleFetcherStartReq(ApiCall apiCall);

  Mono<PluginCall> handleFetcherStopReq(ApiCall apiCall);

  Flux<PluginCall> handlePreFetchReq(ApiCall apiCall);

  Flux<PluginCall> handleFetchReq(ApiCall apiCall);

  Flux<PluginCall> handleFetcherPostFetchReq(ApiCall apiCall);
}
