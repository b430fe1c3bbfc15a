package org.apache.tika.grpc;

import java.net.InetSocketAddress;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;

/**
 * Serves the Tika service on 127.0.0.1 at the port of the first argument until it is stopped.
 */
public class TikaGrpcServer {

    public static void main(String[] args) throws Exception {
        Server server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])))
                .addService(new TikaGrpcServerImpl())
                .build()
                .start();
        System.out.println("Tika gRPC service listening on 127.0.0.1:" + server.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        server.awaitTermination();
    }
}
