package com.ixsadex.connectors.grpc.channel;

import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;

/**
 * Tells whether gRPC channels and servers use TLS, and builds their SSL contexts.
 */
public interface SslContextBuilderFactory {

  boolean isClientTlsEnabled();

  boolean isServerTlsEnabled();

  SslContextBuilder getClientSslContextBuilder();

  SslContextBuilder getServerSslContextBuilder();
}
