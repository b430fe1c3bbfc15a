/*
 * Base class for JAX-RS endpoints that manage pipeline definitions. List, read, create, update and
 * delete take their builders from the BasePipelineComponent, add CrudHelper's default strategies,
 * then apply the built function, converting any ComponentError to a RESTError. When managed mode
 * is on, create and update reject unsafe pipelines with 403 before doing anything else. The
 * constructor registers the subclass's client interface with the component, and the refresh and
 * stop endpoints call the component directly.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.client.resources.AbstractPipelineClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.crud.CrudHelper;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.DeleteFunction;
import com.ixsadex.apollo.component.crud.ListFunction;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.ReadFunction;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.pipeline.BasePipelineComponent;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.pipeline.PipelineErrors;
import com.ixsadex.apollo.rest.IfMatchHeader;
import com.ixsadex.apollo.rest.Stateful;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPipelineResource<T extends PipelineDefinition<T>, M> extends AbstractResource implements AbstractPipelineClientResource<T> {
  private static final Logger log = LoggerFactory.getLogger(AbstractPipelineResource.class);

  /**
   * Supplies every builder and performs refresh and stop.
   */
  private final BasePipelineComponent<T, M> basePipelineComponent;
  private final Class<T> clazz;
  private final ConfigurationComponent configurationComponent;

  /**
   * Fusion object CRUD helper.
   */
  @Context
  private CrudHelper crudHelper;

  public AbstractPipelineResource(ConfigurationComponent configurationComponent,
                                  BasePipelineComponent<T, M> basePipelineComponent,
                                  ServiceInstanceFactory serviceFactory,
                                  Class<T> clazz) {
    super(serviceFactory);
    this.basePipelineComponent = basePipelineComponent;
    this.configurationComponent = configurationComponent;
    // getClientInterface is an abstract call made during construction, before subclass fields and
    // clazz are assigned, so an override must not depend on instance state.
    getAbstractPipelineComponent().setClientInterfaceClazz(getClientInterface());
    this.clazz = clazz;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public List<T> listPipelines() throws RESTError {
    // The list builder comes from the component, and the helper's default list strategies are
    // layered on before building.
    ListFunction<T> listFunction = crudHelper.addDefaultListStrategies(
      getAbstractPipelineComponent().getListBuilder()
    ).build();
    try {
      return listFunction.apply().collect(Collectors.toList());
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  @GET
  @Path("{id}")
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public T getPipeline(@PathParam("id") String id) throws RESTError {
    ReadBuilder<T> builder = getAbstractPipelineComponent().getReadBuilder();
    builder = crudHelper.addDefaultReadStrategies(builder);
    ReadFunction<T> reader = builder.build();
    try {
      // The read target combines the pipeline class with the path id.
      ItemAndVersion<T> pipeline = reader.apply(FusionResource.of(clazz, id));
      // An empty read becomes 404 with UnknownPipeline, for example "No such pipeline 'p1'" for id
      // p1.
      return pipeline.orThrow(new RESTError(Response.Status.NOT_FOUND, PipelineErrors.UnknownPipeline, "No such pipeline '" + id + "'"));
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  @POST
  @ApiOperation(value = "Create a new pipeline", notes = "The pipeline name is omitted from the path; it must be included in the definition in the request body")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public T createPipeline(T pipeline) throws RESTError {
    // The check runs before any builder is created, so an unsafe pipeline never reaches the create
    // strategies.
    if (isPipelineUnsafe(pipeline)) {
      throw new RESTError(Response.Status.FORBIDDEN, PipelineErrors.PipelineUnsafeError, "Could not create Pipeline in managed mode");
    }
    UpdateBuilder<T> builder = getAbstractPipelineComponent().getCreateBuilder();
    builder = crudHelper.addDefaultCreateStrategies(builder);
    UpdateFunction<T> creator = builder.build();
    try {
      // -1: no version given for a new pipeline
      ItemAndVersion<T> createdPipeline = creator.apply(ItemAndVersion.of(pipeline, -1));
      // A create that yields no item is reported as 500 instead of returning null.
      return createdPipeline.orThrow(new RESTError(Response.Status.INTERNAL_SERVER_ERROR, PipelineErrors.Unknown, "Could not create Pipeline"));
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  private boolean isPipelineUnsafe(T pipeline) {
    // Both conditions must hold: with managed mode off, unsafe pipelines are accepted.
    return configurationComponent.managedModeEnabled() && pipeline.isUnsafe();
  }

  @PUT
  @Path("{id}" )
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public T createOrUpdatePipeline(@PathParam("id") String id,
                                  @HeaderParam(HttpHeaders.IF_MATCH) @DefaultValue("\"-1\"") IfMatchHeader ifMatch,
                                  T pipeline) throws RESTError {
    if (isPipelineUnsafe(pipeline)) {
      throw new RESTError(Response.Status.FORBIDDEN, PipelineErrors.PipelineUnsafeError, "Could not create Pipeline in managed mode");
    }
    // The update builder is built for the path id and the current request URI info.
    UpdateBuilder<T> builder = getAbstractPipelineComponent().getUpdateBuilder(id, crudHelper.getUriInfo());
    crudHelper.addDefaultUpdateStrategies(builder, id, false);
    UpdateFunction<T> updater = builder.build();
    try {
      // The version is taken from the If-Match header, which defaults to -1 when the header is
      // absent.
      ItemAndVersion<T> updatedPipeline = updater.apply(ItemAndVersion.of(pipeline, ifMatch.toInt()));
      // An update that yields no item is reported as 500.
      return updatedPipeline.orThrow(new RESTError(Response.Status.INTERNAL_SERVER_ERROR, PipelineErrors.Unknown, "Could not update Pipeline"));
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  @DELETE
  @Path("{id}")
  @Override
  public void deletePipeline(@PathParam("id") String id,
                             @HeaderParam(HttpHeaders.IF_MATCH) @DefaultValue("\"-1\"") IfMatchHeader ifMatch)
  throws RESTError {
    DeleteBuilder builder = getAbstractPipelineComponent().getDeleteBuilder();
    builder = crudHelper.addDefaultDeleteStrategies(builder);
    DeleteFunction deleter = builder.build();
    try {
      // The delete target combines the pipeline class with the path id and the If-Match version.
      deleter.apply(FusionResource.of(clazz, id), ifMatch.toInt());
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  @PUT
  @Stateful(collectAll = true)
  @Path("{id}/refresh")
  @Override
  public void refreshPipeline(@PathParam("id") String id) throws RESTError {
    try {
      // Refresh delegates straight to the component without building any CRUD function or
      // strategies.
      getAbstractPipelineComponent().refreshPipeline(id);
    } catch (ComponentError componentError) {
      throw componentError.toRESTError();
    }
  }

  @DELETE
  @Stateful(collectAll = true)
  @Path("{id}/refresh")
  @Override
  public void stopPipeline(@PathParam("id") String id) throws RESTError {
    // Shares the refresh path but uses DELETE. ComponentError is not caught here, so it is not
    // converted to RESTError.
    getAbstractPipelineComponent().stopAndFinalizePipelineJob(id);
  }

  /**
   * Every endpoint and the constructor obtain the component through this method, so an override
   * changes which component they all use.
   */
  protected BasePipelineComponent<T, M> getAbstractPipelineComponent() {
    return basePipelineComponent;
  }

  /**
   * Client interface class registered with the component during construction.
   */
  protected abstract Class<? extends AbstractPipelineClientResource> getClientInterface();
}
