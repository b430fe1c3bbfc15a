/*
 * Base class for JAX-RS CRUD endpoints over one entity class. Each final endpoint wraps a subclass
 * do* hook in a builder, lets the request's CrudHelper add its default strategies, builds the
 * resulting function and applies it. Any ComponentError is converted to a RESTError. Subclasses
 * supply the list, read, create, update and delete hooks and an optional validator, while the
 * schema endpoint derives a JSON schema from the entity class. crudHelper is injected through
 * @Context and is used by every endpoint except the schema endpoint.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.client.resources.AbstractCrudClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.BodyRequestParams;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.component.crud.CrudHelper;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.DeleteFunction;
import com.ixsadex.apollo.component.crud.ListBuilder;
import com.ixsadex.apollo.component.crud.ListFunction;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.ReadFunction;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.pipeline.schema.ObjectType;
import com.ixsadex.apollo.pipeline.schema.SchemaGenerator;
import com.ixsadex.apollo.resources.validators.AbstractCrudEntityValidator;
import com.ixsadex.apollo.rest.IfMatchHeader;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;

import java.util.List;
import java.util.Optional;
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

public abstract class AbstractCrudResource<E extends Entity> extends AbstractResource implements AbstractCrudClientResource<E> {

    /**
     * Entity class, used both to generate the schema and to build the FusionResource passed to the
     * read and delete functions.
     */
    private final Class<E> entityClazz;

    /**
     * Fusion object CRUD helper.
     */
    @Context
    CrudHelper crudHelper;

    public AbstractCrudResource(Class<E> entityClazz, ServiceInstanceFactory serviceFactory) {
        super(serviceFactory);
        this.entityClazz = entityClazz;
    }

    /**
     * The qs values make application/schema+json the preferred representation when a client
     * accepts both it and plain JSON.
     */
    @Override
    @GET
    @Path("_schema")
    @Produces({"application/schema+json; qs=1.0", MediaType.APPLICATION_JSON + "; qs=0.9"})
    public final ObjectType getEntitySchema() {
        return doGetEntitySchema();
    }

    /**
     * Overridable schema source; by default it is generated by reflecting over entityClazz.
     */
    protected ObjectType doGetEntitySchema() {
        return SchemaGenerator.processObject(entityClazz);
    }

    @Override
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public final List<E> getAllEntities() throws RESTError {
        // The supplier defers doGetAllEntities until listFunction.apply, so the list strategies
        // added by crudHelper run around the actual fetch.
        ListBuilder<E> builder = ListBuilder.newBuilder(() -> doGetAllEntities().stream());
        // The builder is reassigned because the helper returns the builder to continue with.
        builder = crudHelper.addDefaultListStrategies(builder);
        ListFunction<E> listFunction = builder.build();
        try {
            return listFunction.apply().collect(Collectors.toList());
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }

    }

    protected abstract List<E> doGetAllEntities() throws RESTError;

    @Override
    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public final E getEntity(@PathParam("id") String id) throws RESTError {
        ReadBuilder<E> builder = ReadBuilder.newBuilder(resourceToRead -> {
            // Only the id of the resolved resource reaches the subclass hook.
            return doGetEntity(resourceToRead.getId());
        });
        builder = crudHelper.addDefaultReadStrategies(builder);
        ReadFunction<E> reader = builder.build();
        try {
            FusionResource entityResource = FusionResource.of(entityClazz, id);
            ItemAndVersion<E> itemAndVersion = reader.apply(entityResource);
            // An empty read becomes 404, for example "The <pretty type name> with id 'abc' does
            // not exist" for id abc.
            return itemAndVersion.orThrow(new RESTError(Response.Status.NOT_FOUND, Errors.WebApplication, "The " + entityResource.getType().getPrettyName() + " with id '" + id + "' does not exist"));
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    protected abstract ItemAndVersion<E> doGetEntity(String id) throws RESTError;

    protected abstract Optional<AbstractCrudEntityValidator<E>> getResourceValidator();

    @Override
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public final E createEntity(E entity) throws RESTError {
        // The validator, possibly empty, is passed to the create strategies, which decide whether
        // and how to apply it.
        Optional<AbstractCrudEntityValidator<E>> resourceValidator = getResourceValidator();
        UpdateBuilder<E> builder = UpdateBuilder.newBuilder(entityAndVersion -> {
            // The version part of the input is ignored on create, and only the entity is passed to
            // the hook.
            return doCreateEntity(entityAndVersion.get());
        });
        UpdateFunction<E> creator = crudHelper.addDefaultCreateStrategies(builder, resourceValidator).build();
        try {
            // -1: no version given for a new entity
            ItemAndVersion<E> itemAndVersion = creator.apply(ItemAndVersion.of(entity, -1));
            return itemAndVersion.get();
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    protected abstract ItemAndVersion<E> doCreateEntity(E entity) throws RESTError;

    /**
     * A missing If-Match header defaults to the quoted value "-1", the same -1 version used for
     * creation.
     */
    @Override
    @PUT
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public final E updateEntity(@PathParam("id") String id, @HeaderParam(HttpHeaders.IF_MATCH) @DefaultValue("\"-1\"") IfMatchHeader ifMatch, E entity) throws RESTError {
        Optional<AbstractCrudEntityValidator<E>> resourceValidator = getResourceValidator();
        UpdateBuilder<E> builder = UpdateBuilder.newBuilder(entityAndVersion -> {
            // The hook receives the id stored in the entity body, while the path id goes to the
            // update strategies.
            return doUpdateEntity(entityAndVersion.get().getId(), entityAndVersion.get(), entityAndVersion.version());
        });
        // Update strategies get the path id and the validator; the final false argument is passed
        // through unchanged.
        UpdateFunction<E> updater = crudHelper.addDefaultUpdateStrategies(builder, id, resourceValidator, false).build();
        try {
            ItemAndVersion<E> itemAndVersion = updater.apply(ItemAndVersion.of(entity, ifMatch.toInt()));
            return itemAndVersion.get();
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    protected abstract ItemAndVersion<E> doUpdateEntity(String id, E entity, int version) throws RESTError;

    /**
     * Allow parameters to be added to AbstractCrudResource.deleteEntity for use by sub-classes.
     *
     * @param id The id of the entity to delete.
     * @param ifMatch The version of the entity.
     * @param additionalParams An optional list of parameters additionalParams.setParam(key, value)
     * @throws RESTError If an error occurs during deletion.
     */
    @Override
    @DELETE
    @Path("{id}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public final void deleteEntityWithBody(@PathParam("id") String id,
                                           @HeaderParam(HttpHeaders.IF_MATCH) @DefaultValue("\"-1\"") IfMatchHeader ifMatch,
                                           BodyRequestParams additionalParams)
      throws RESTError {
        // Extra request parameters are handed to the helper before the delete strategies are added
        // and the deletion runs.
        crudHelper.addParameters(additionalParams);

        DeleteBuilder builder = DeleteBuilder.newBuilder((resourceToDelete, version) -> {
            // The hook's boolean result is handed back to the delete function.
            return doDeleteEntity(resourceToDelete.getId(), version);
        });
        DeleteFunction deleter = crudHelper.addDefaultDeleteStrategies(builder).build();
        try {
            deleter.apply(FusionResource.of(entityClazz, id), ifMatch.toInt());
        } catch (ComponentError componentError) {
            throw componentError.toRESTError();
        }
    }

    @Override
    @DELETE
    @Path("_backcompat/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public final void deleteEntity(@PathParam("id") String id,
                                   @HeaderParam(HttpHeaders.IF_MATCH) @DefaultValue("\"-1\"") IfMatchHeader ifMatch)
      throws RESTError {
        // The back-compat path carries no body, so it delegates with null parameters.
        deleteEntityWithBody(id, ifMatch, null);
    }

    protected abstract boolean doDeleteEntity(String id, int version) throws RESTError;

}
