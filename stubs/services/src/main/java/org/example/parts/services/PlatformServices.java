package org.example.parts.services;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Stand-in for the search platform's other services, which the project does not hold: one HTTP
 * server on 127.0.0.1 that keeps their objects, blobs, links and job schedules in memory, at the REST
 * paths of the project's client interfaces. Run: PlatformServices [port] (8766).
 */
public class PlatformServices {

  public static Server start(int port) throws Exception {
    Objects objects = new Objects();
    ResourceConfig config = new ResourceConfig()
        .register(new JacksonJsonProvider())
        .register(new ObjectsResource(objects))
        .register(new LinksResource(objects))
        .register(new BlobsResource(objects))
        .register(new JobsResource());
    Server server = new Server(new InetSocketAddress("127.0.0.1", port));
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
    server.setHandler(context);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8766).join();
  }
}
