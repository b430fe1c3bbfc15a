package com.ixsadex.connectors.grpc.channel.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixsadex.connectors.grpc.channel.SslContextBuilderFactory;
import com.ixsadex.connectors.grpc.channel.TLSChannelSystemProperties;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;

import io.grpc.CallOptions;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurableSslContextBuilderFactoryTest {

  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /**
   * A unary method with no generated stub. It carries PluginCall messages both ways, marshalled as
   * protobuf, under the service name test.Echo.
   */
  private static final MethodDescriptor<PluginCall, PluginCall> ECHO = MethodDescriptor.<PluginCall, PluginCall>newBuilder()
      .setType(MethodDescriptor.MethodType.UNARY)
      .setFullMethodName("test.Echo/Call")
      .setRequestMarshaller(ProtoUtils.marshaller(PluginCall.getDefaultInstance()))
      .setResponseMarshaller(ProtoUtils.marshaller(PluginCall.getDefaultInstance()))
      .build();

  /** A self-signed certificate for 127.0.0.1 serves as server and client certificate. */
  @BeforeClass
  public static void tlsProperties() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    // Using the same name as subject and issuer makes the certificate self-signed. The IP subject
    // alternative name lets it match a connection to 127.0.0.1.
    X500Name name = new X500Name("CN=127.0.0.1");
    // Valid from one minute ago until one day ahead (86,400,000 ms), so the certificate is already
    // valid when the tests run.
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
        new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60_000),
            new Date(System.currentTimeMillis() + 86_400_000), name, keys.getPublic())
            .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    File certFile = pem("cert.pem", "CERTIFICATE", cert.getEncoded());
    File keyFile = pem("key.pem", "PRIVATE KEY", keys.getPrivate().getEncoded());

    // Set in the class setup, before any test builds a factory. The first test expects both client
    // and server TLS to be on with these values.
    System.setProperty("com.ixsadex.fusion.tls.enabled", "true");
    System.setProperty("com.ixsadex.fusion.tls.server.certChain", certFile.getPath());
    System.setProperty("com.ixsadex.fusion.tls.server.privateKey", keyFile.getPath());
    System.setProperty("com.ixsadex.fusion.tls.requireMutualAuth", "true");
    System.setProperty("com.ixsadex.fusion.tls.trustCertCollection", certFile.getPath());
    System.setProperty("com.ixsadex.fusion.tls.client.certChain", certFile.getPath());
    System.setProperty("com.ixsadex.fusion.tls.client.privateKey", keyFile.getPath());
  }

  @AfterClass
  public static void clearProperties() {
    // Removes every property with the TLS prefix, so none stays set for later test classes in the
    // same JVM.
    System.getProperties().stringPropertyNames().stream()
        .filter(k -> k.startsWith("com.ixsadex.fusion.tls.")).forEach(System::clearProperty);
  }

  private static File pem(String file, String type, byte[] der) throws Exception {
    File f = folder.newFile(file);
    // Writes PEM: the DER bytes as Base64 in lines of 64 characters, joined by newlines, between
    // BEGIN and END lines of the given type.
    Files.writeString(f.toPath(), "-----BEGIN " + type + "-----\n"
        + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der) + "\n-----END " + type + "-----\n");
    return f;
  }

  /** Serves and calls as a gRPC program does: TLS where the factory says so, else plain. */
  private static PluginCall call(SslContextBuilderFactory factory, PluginCall request) throws Exception {
    // Port 0 lets the OS choose a port, which getPort reads back after the server has started.
    NettyServerBuilder serverBuilder = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
        .addService(ServerServiceDefinition.builder("test.Echo")
            .addMethod(ECHO, ServerCalls.asyncUnaryCall((req, observer) -> {
              // The echo returns the request with client id set to "answered", so seeing that
              // value proves the call reached the server.
              observer.onNext(req.toBuilder().setClientId("answered").build());
              observer.onCompleted();
            })).build());
    // Server and client decide TLS separately. With client TLS off, the channel must be set to
    // usePlaintext explicitly.
    if (factory.isServerTlsEnabled()) {
      serverBuilder.sslContext(factory.getServerSslContextBuilder().build());
    }
    Server server = serverBuilder.build().start();
    NettyChannelBuilder channelBuilder = NettyChannelBuilder.forAddress("127.0.0.1", server.getPort());
    if (factory.isClientTlsEnabled()) {
      channelBuilder.sslContext(factory.getClientSslContextBuilder().build());
    } else {
      channelBuilder.usePlaintext();
    }
    ManagedChannel channel = channelBuilder.build();
    try {
      return ClientCalls.blockingUnaryCall(channel, ECHO, CallOptions.DEFAULT.withDeadlineAfter(20, TimeUnit.SECONDS), request);
    } finally {
      // Runs whether the call returned or threw, shutting down the channel before the server.
      channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
      server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
    }
  }

  @Test
  public void callsOverMutualTlsThenPlainWhenTlsIsOff() throws Exception {
    ConfigurableSslContextBuilderFactory factory = new ConfigurableSslContextBuilderFactory();
    assertTrue(factory.isClientTlsEnabled());
    assertTrue(factory.isServerTlsEnabled());
    PluginCall request = PluginCall.newBuilder().setRequestId("r1").build();
    assertEquals("answered", call(factory, request).getClientId());

    // Saves the cert chain to restore in finally. Clearing it along with the enabled flag turns
    // off both client and server TLS in the assertions below.
    String certChain = TLSChannelSystemProperties.GRPC_TLS_SERVER_CERTCHAINFILE;
    TLSChannelSystemProperties.GRPC_TLS_ENABLED = false;
    TLSChannelSystemProperties.GRPC_TLS_SERVER_CERTCHAINFILE = null;
    try {
      assertFalse(factory.isClientTlsEnabled());
      assertFalse(factory.isServerTlsEnabled());
      // With both sides plain, the echo still answers and the request id comes back unchanged.
      assertEquals("r1", call(factory, request).getRequestId());
    } finally {
      TLSChannelSystemProperties.GRPC_TLS_ENABLED = true;
      TLSChannelSystemProperties.GRPC_TLS_SERVER_CERTCHAINFILE = certChain;
    }
  }

  @Test(expected = SSLException.class)
  public void clientWithoutTrustRejectsTheSelfSignedServer() throws Exception {
    String trust = TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE;
    // Without a trust collection, the client doesn't accept the self-signed server certificate.
    // The handshake failure reaches the caller wrapped in a gRPC status exception.
    TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE = null;
    try {
      call(new ConfigurableSslContextBuilderFactory(), PluginCall.getDefaultInstance());
    } catch (io.grpc.StatusRuntimeException e) {
      // Rethrows the SSLException found in the cause chain so that the expected exception matches.
      // If the chain has none, the last cause is thrown.
      throw (Exception) rootCause(e);
    } finally {
      TLSChannelSystemProperties.GRPC_TLS_TRUSTCERTCOLLECTIONFILE = trust;
    }
  }

  private static Throwable rootCause(Throwable t) {
    // Walks the cause chain until it reaches an SSLException or the end of the chain.
    while (t.getCause() != null && !(t instanceof SSLException)) {
      t = t.getCause();
    }
    return t;
  }
}
