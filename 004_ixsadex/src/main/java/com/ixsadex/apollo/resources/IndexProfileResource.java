/*
 * Specializes the profile resource for index profiles. The constructor gives the base class a
 * client of this same service, built from the service factory and the configuration, and the node
 * path "/index-profiles". The two overrides tell the base class to name profiles as INDEX_PROFILE
 * resources and the pipelines they point at as INDEX_PIPELINE resources. The nested module, picked
 * up through AutoBindSingleton, binds the class so the server can find it.
 */
package com.ixsadex.apollo.resources;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.AbstractModule;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.CollectionComponent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.netflix.governator.annotations.AutoBindSingleton;

import javax.inject.Inject;
import javax.ws.rs.Path;

/**
 * The index profiles of a collection over REST: aliases of the service's index pipelines, kept in
 * ZooKeeper under "/index-profiles". Their collections are looked up on this service.
 */
@Path("/collections/{collection}/index-profiles")
public class IndexProfileResource extends AbstractProfileResource {
  @Inject
  public IndexProfileResource(ServiceInstanceFactory serviceFactory, CollectionComponent collectionComponent,
                              ConfigurationComponent configurationComponent, MetricRegistry metricRegistry, ObjectMapper mapper,
                              CuratorComponent curatorComponent, LinkManager linkManager) throws Exception {
    // The client comes from ClientComponent.ofService when the resource is constructed, and it is
    // bound to this service's own factory and configuration.
    super(serviceFactory, collectionComponent, ClientComponent.ofService(serviceFactory, configurationComponent), metricRegistry,
        mapper, "/index-profiles",
        curatorComponent, linkManager);
  }

  @Override
  FusionResource getProfileFusionResource(String profileId) {
    // Profiles are named with the INDEX_PROFILE type and the caller's id.
    return FusionResource.create(FusionResourceType.INDEX_PROFILE, profileId);
  }

  @Override
  FusionResource getPipelineFusionResource(String pipelineId) {
    // The pipeline a profile points at is named as an INDEX_PIPELINE resource.
    return FusionResource.create(FusionResourceType.INDEX_PIPELINE, pipelineId);
  }

  /**
   * Serves the resource.
   */
  @AutoBindSingleton
  public static class Module extends AbstractModule {
    @Override
    protected void configure() {
      // ApolloServer.serve registers every binding without an annotation whose class carries
      // @Path, so this binding is what makes the resource reachable over HTTP.
      bind(IndexProfileResource.class);
    }
  }
}
