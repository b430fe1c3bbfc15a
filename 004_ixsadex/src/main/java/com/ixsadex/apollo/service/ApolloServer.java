/*
 * Boots the API service. main builds the configuration, creates the system from the default
 * modules plus this class's bindings, and starts the lifecycle. It then serves over Jetty, adds a
 * shutdown hook and blocks on join. modules adds a metric registry, eager node and service id
 * components and two resources, and routes every @Stateful method through the dispatcher bound in
 * the injector. serve walks the injector and its parents for @Path and @Provider classes and
 * registers their injected instances with Jersey. It places GuiceFilter in front of the Jersey
 * servlet.
 */
package com.ixsadex.apollo.service;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.base.JsonMappingExceptionMapper;
import com.fasterxml.jackson.jaxrs.base.JsonParseExceptionMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.matcher.Matchers;
import com.google.inject.servlet.GuiceFilter;
import com.google.inject.servlet.ServletModule;
import com.ixsadex.apollo.component.NodeIdComponent;
import com.ixsadex.apollo.component.ServiceIdComponent;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.resources.CrudEventResource;
import com.ixsadex.apollo.resources.SolrAdminProxyResource;
import com.ixsadex.apollo.rest.RequestIdRequestFilter;
import com.ixsadex.apollo.rest.Stateful;
import com.ixsadex.apollo.rest.providers.RawResponseMessageBodyProvider;
import com.ixsadex.apollo.service.stateful.AbstractStatefulDispatcher;
import com.ixsadex.apollo.service.stateful.RedirectStatefulDispatcher;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.apache.commons.configuration.AbstractConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Starts the API service: the system with its components, then the REST resources and providers
 * of its injector on the configured host and port ("app.host", "com.ixsadex.apollo.app.port").
 * Settings are system properties, e.g. -Dzk.connect=127.0.0.1:2181 -Dvar.dir=var/api.
 */
public class ApolloServer {

  public static void main(String[] args) throws Exception {
    AbstractConfiguration configuration = new ApolloConfigurationFactory().createConfiguration();
    FusionFactory.FusionSystem system = new DefaultFusionFactory().createSystem(configuration, modules());
    // Components are started before the server is created, so no request arrives before they are
    // up.
    system.getLifecycleManager().start();
    Server server = serve(system.getInjector());
    // Shutdown runs in the reverse order of startup: Jetty stops taking requests, and then the
    // components are closed.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try {
        server.stop();
      } catch (Exception e) {
        // stopping anyway
      }
      // This still runs when stop throws, because that exception is swallowed above.
      system.getLifecycleManager().close();
    }));
    // This blocks the main thread until the server stops.
    server.join();
  }

  static List<Module> modules() {
    // The defaults are copied into a new list, so adding to it leaves defaultModules untouched.
    List<Module> modules = new ArrayList<>(SimpleFusionGuiceContext.defaultModules());
    modules.add(binder -> {
      // One registry for the whole system, shared by everything that injects MetricRegistry.
      binder.bind(MetricRegistry.class).toInstance(new MetricRegistry());
      // Eager, so these are built when the injector is created rather than on first use.
      binder.bind(NodeIdComponent.class).asEagerSingleton();
      binder.bind(ServiceIdComponent.class).asEagerSingleton();
      // These are bound here so that serve's scan of bindings finds them and registers them with
      // Jersey.
      binder.bind(CrudEventResource.class);
      binder.bind(SolrAdminProxyResource.class);
      // stateful calls go through the dispatcher of their request
      binder.install(new ServletModule());
      binder.bind(AbstractStatefulDispatcher.class).to(RedirectStatefulDispatcher.class);
      // A provider is used because the interceptor is set up before the injector exists. Each
      // intercepted call asks it for a dispatcher at that moment.
      com.google.inject.Provider<AbstractStatefulDispatcher> dispatcher = binder.getProvider(AbstractStatefulDispatcher.class);
      // Guice intercepts only objects it creates. serve registers injector.getInstance(type), so
      // Jersey calls those instances and their @Stateful methods reach the dispatcher.
      binder.bindInterceptor(Matchers.any(), Matchers.annotatedWith(Stateful.class), call -> dispatcher.get().invoke(call));
    });
    return modules;
  }

  /**
   * Serves the injector's resources (@Path) and providers (@Provider) with Jersey on Jetty; a JSON
   * body that does not map to its type answers 400.
   */
  static Server serve(Injector injector) throws Exception {
    ResourceConfig config = new ResourceConfig();
    config.register(new JacksonJsonProvider(injector.getInstance(ObjectMapper.class)));
    config.register(JsonMappingExceptionMapper.class);
    config.register(JsonParseExceptionMapper.class);
    config.register(RequestIdRequestFilter.class);
    config.register(RawResponseMessageBodyProvider.class);
    Set<Class<?>> served = new LinkedHashSet<>();
    // Parent injectors are walked too, and the served set registers a class only once even when
    // several injectors bind it.
    for (Injector i = injector; i != null; i = i.getParent()) {
      for (Binding<?> binding : i.getBindings().values()) {
        Class<?> type = binding.getKey().getTypeLiteral().getRawType();
        // Bindings with an annotation are skipped, so only a class's plain binding leads to
        // registration.
        if (binding.getKey().getAnnotationType() == null
            && (type.isAnnotationPresent(Path.class) || type.isAnnotationPresent(Provider.class))
            && served.add(type)) {
          // The instance comes from the starting injector even for a parent's binding, so Jersey
          // serves the Guice-built object instead of constructing the class itself.
          config.register(injector.getInstance(type));
        }
      }
    }
    ServiceInstanceFactory instance = injector.getInstance(ServiceInstanceFactory.class);
    Server server = new Server(new InetSocketAddress(instance.getHost(), instance.getPort()));
    ServletContextHandler context = new ServletContextHandler();
    // GuiceFilter covers all paths on REQUEST dispatch and wraps the Jersey servlet. This is how
    // servlet-scoped request objects exist while the resources and the dispatcher run.
    context.addFilter(new FilterHolder(injector.getInstance(GuiceFilter.class)), "/*", EnumSet.of(DispatcherType.REQUEST));
    context.addServlet(new ServletHolder(new ServletContainer(config)), "/*");
    server.setHandler(context);
    // The server starts before it is returned, so a bind failure such as a port in use throws out
    // of serve and main after the lifecycle has already started.
    server.start();
    return server;
  }
}
