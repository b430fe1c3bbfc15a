/*
 * Builds Netty SslContextBuilder objects for gRPC clients and servers from the values in
 * TLSChannelSystemProperties, and reports whether TLS is on for each side. Client TLS follows the
 * enabled flag, while server TLS counts as on only when both a server cert chain path and a
 * private key path are set. The server builder passes those two paths straight to the File
 * constructor, which throws NullPointerException on null, so it depends on the same condition that
 * isServerTlsEnabled checks. Empty strings are treated the same as unset properties throughout.
 */
package com.ixsadex.connectors.grpc.channel.impl;

import com.google.common.base.Strings;
import com.ixsadex.connectors.grpc.channel.SslContextBuilderFactory;
import com.ixsadex.connectors.grpc.channel.TLSChannelSystemProperties;

import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.netty.handler.ssl.ClientAuth;
import io.grpc.netty.shaded.io.netty.handler.ssl.OpenSsl;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslProvider;

import java.io.File;

public class ConfigurableSslContextBuilderFactory implements SslContextBuilderFactory {

    @Override
    public boolean isClientTlsEnabled() {
        return TLSChannelSystemProperties.GRPC_TLS_ENABLED;
    }

    @Override
    public boolean isServerTlsEnabled() {
        // Both paths must be non-null and non-empty; for example, a cert chain path with an empty
        // key path gives false, so the server is treated as having no TLS.
        return !Strings.isNullOrEmpty(TLSChannelSystemProperties.GRPC_TLS_SERVER_CERTCHAINFILE) &&
                !Strings.isNullOrEmpty(TLSChannelSystemProperties.GRPC_TLS_SERVER_PRIVATEKEY);
    }

    @Override
    public SslContextBuilder getClientSslContextBuilder() {
        final String clientCertChainFilePath = TLSChannelSystemProperties.GRPC_TLS_CLIENT_CERTCHAINFILE;
        final String clientPrivateKeyFilePath = TLSChannelSystemProperties.GRPC_TLS_CLIENT_PRIVATEKEY;
        final String clientPrivateKeyFilePassword = TLSChannelSystemProperties.GRPC_TLS_CLIENT_PRIVATEKEY_PASSWORD;
        final String trustCertCollectionFilePath = TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE;

        final SslContextBuilder sslContextBuilder = GrpcSslContexts.forClient();
        // The trust collection is optional; without it the builder's default trust settings stay
        // in place.
        if (!Strings.isNullOrEmpty(trustCertCollectionFilePath)) {
            sslContextBuilder.trustManager(new File(trustCertCollectionFilePath));
        }
        // A client key pair is added only when both paths are set; if only one is set, no client
        // certificate is configured and the password is never read.
        if (!Strings.isNullOrEmpty(clientCertChainFilePath) && !Strings.isNullOrEmpty(clientPrivateKeyFilePath)) {
            // An empty password counts as no password, so the two-argument keyManager for an
            // unencrypted key is used.
            if (Strings.isNullOrEmpty(clientPrivateKeyFilePassword)) {
                sslContextBuilder.keyManager(new File(clientCertChainFilePath), new File(clientPrivateKeyFilePath));
            } else {
                sslContextBuilder.keyManager(new File(clientCertChainFilePath), new File(clientPrivateKeyFilePath), clientPrivateKeyFilePassword);
            }
        }
        return sslContextBuilder;
    }

    @Override
    public SslContextBuilder getServerSslContextBuilder() {
        // The check runs before any key file is read, because the final configure call selects the
        // OPENSSL provider, which cannot work without the native library.
        if (!OpenSsl.isAvailable()) {
            throw new RuntimeException("\n\n\n=============" +
                    " CRITICAL ERROR! " +
                    "==============\n\n" +
                    "OpenSSL binary is not available. Because you have specified system properties for enabling TLS, you must have OpenSSL installed. Instructions:\n" +
                    "Ubuntu/Debian: sudo apt-get install openssl\n" +
                    "CentOS/Redhat/Amazon EC2: sudo yum install openssl\n" +
                    "Windows: Install https://slproweb.com/download/Win64OpenSSL-1_1_0g.exe, then add the installed binaries to your path.");
        }
        final String certChainFilePath = TLSChannelSystemProperties.GRPC_TLS_SERVER_CERTCHAINFILE;
        final String privateKeyFilePath = TLSChannelSystemProperties.GRPC_TLS_SERVER_PRIVATEKEY;
        final String privateKeyFilePassword = TLSChannelSystemProperties.GRPC_TLS_SERVER_PRIVATEKEY_PASSWORD;
        final String clientCertChainFilePath = TLSChannelSystemProperties.GRPC_TLS_CLIENT_CERTCHAINFILE;
        final boolean mutualAuthRequired = TLSChannelSystemProperties.GRPC_TLS_MUTUAL_AUTH_REQUIRED;

        final SslContextBuilder sslContextBuilder;
        // As on the client side, an empty password selects the overload for an unencrypted private
        // key.
        if (Strings.isNullOrEmpty(privateKeyFilePassword)) {
            sslContextBuilder = GrpcSslContexts.forServer(new File(certChainFilePath), new File(privateKeyFilePath));
        } else {
            sslContextBuilder = GrpcSslContexts.forServer(new File(certChainFilePath), new File(privateKeyFilePath), privateKeyFilePassword);
        }

        // Client certificates are checked only when a client cert chain path is set, and that file
        // becomes the server's trust source; without the path, the mutual auth flag has no effect.
        if (!Strings.isNullOrEmpty(clientCertChainFilePath)) {
            sslContextBuilder.trustManager(new File(clientCertChainFilePath));
            sslContextBuilder.clientAuth(mutualAuthRequired ? ClientAuth.REQUIRE : ClientAuth.OPTIONAL);
        }
        // GrpcSslContexts.configure applies gRPC's HTTP/2 protocol settings for the chosen
        // provider to the builder and returns it.
        return GrpcSslContexts.configure(sslContextBuilder, SslProvider.OPENSSL);
    }
}
