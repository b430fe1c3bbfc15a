/*
 * Handles CRUD events posted to /crud-events/submit and passes each one to the orchestrator as a
 * CrudEvent. Each event's entity map becomes an Entity, and the request's query parameters are
 * merged with the event's context into one parameter map. Create and update first record an
 * optional context link and swap in the event's links, then notify the orchestrator. Delete
 * notifies the orchestrator first, then removes the resource's links and, for job-type resources,
 * resets the job config. Parameter merging reads the per-request uriInfo, so it works only while a
 * request is being served.
 */
package com.ixsadex.apollo.resources;

import com.codahale.metrics.annotation.Timed;
import com.google.common.collect.Sets;
import com.ixsadex.apollo.client.resources.CrudEventClientResource;
import com.ixsadex.apollo.client.resources.JobClientResource;
import com.ixsadex.apollo.common.ServiceName;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.common.objects.MapEntityAdaptor;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.LinkExtractingUpdateStrategy;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.CrudEventListener;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceName("crud-events")
@Path("/crud-events")
public class CrudEventResource extends AbstractResource implements CrudEventClientResource {

    private static final Logger log = LoggerFactory.getLogger(CrudEventResource.class);
    /**
     * Resource types whose deletion also triggers a job config reset through the job client.
     */
    private static final Set<FusionResourceType> JOB_TYPES = Sets.newHashSet(FusionResourceType.DATASOURCE, FusionResourceType.SPARK_JOB);

    private final CrudEventListener orchestrator;
    private final LinkManager linkManager;
    private final ClientComponent clientComponent;

    /**
     * Injected by JAX-RS for each request; getParameters reads the query string from it.
     */
    @Context
    UriInfo uriInfo;

    @Inject
    public CrudEventResource(ServiceInstanceFactory serviceFactory,
                             CrudEventListener orchestrator,
                             LinkManager linkManager,
                             ClientComponent clientComponent) {
        super(serviceFactory);
        this.orchestrator = orchestrator;
        this.linkManager = linkManager;
        this.clientComponent = clientComponent;
    }

    @Override
    @POST
    @Timed
    @Path("/submit")
    public void postEvent(final FusionCrudEvent event) throws RESTError {
        log.info("Received crud event " + event);
        // Each supported type returns right after its handler runs; any other type ends the
        // request with a 400 error.
        switch(event.getType()) {
            case CREATE:
                processCreateUpdate(event, CrudEvent.CrudAction.CREATE);
                return;
            case UPDATE:
                processCreateUpdate(event, CrudEvent.CrudAction.UPDATE);
                return;
            case DELETE:
                processDelete(event);
                return;
            default:
                throw new RESTError(Response.Status.BAD_REQUEST, Errors.General, "Crud event type '" + event.getType() + "' is not supported");
        }
    }

    /**
     * Builds the map that both link handling and the orchestrator read. Context entries win over
     * query parameters because putSingle replaces every value for a key: query ignoreLinks=false
     * plus context ignoreLinks=true leaves only ["true"].
     */
    private MultivaluedMap<String, String> getParameters(Map<String, String> context) {
        MultivaluedMap<String, String> params = new MultivaluedHashMap<>();
        MultivaluedMap<String, String> externalParams = uriInfo.getQueryParameters();
        if(externalParams != null) {
            params.putAll(externalParams);
        }
        for(String key : context.keySet()) {
            params.putSingle(key, context.get(key));
        }
        return params;
    }

    private void processDelete(final FusionCrudEvent fusionCrudEvent) {
        Entity entity = buildEntity(fusionCrudEvent);
        MultivaluedMap<String, String> parameters = getParameters(fusionCrudEvent.getContext());
        FusionResource resource = FusionResource.of(entity);
        // The orchestrator is told of the delete before any links are removed or the job config is
        // reset.
        orchestrator.handleEvent(new CrudEvent(CrudEvent.CrudAction.DELETE, entity, resource, parameters));

        // Remove the resource's links unless the ignoreLinks param is "true"
        if(!"true".equalsIgnoreCase(parameters.getFirst("ignoreLinks"))) {
            linkManager.unlink(resource);
        }

        // Reset the job config after deletion of job-type resources
        if(JOB_TYPES.contains(resource.getType())) {
            try {
                // Goes through executeWithRetries; if it still fails, the error is only logged, so
                // the delete itself still succeeds.
                clientComponent.executeWithRetries(JobClientResource.class, clientResource -> clientResource.resetJobConfig(resource.getSimpleName()));
            } catch (RESTError restError) {
                log.warn("Could not reset schedule after deleting '" + resource + "'", restError);
            }
        }
    }

    private void processCreateUpdate(FusionCrudEvent fusionCrudEvent, CrudEvent.CrudAction action) {
        Entity entity = buildEntity(fusionCrudEvent);
        MultivaluedMap<String, String> parameters = getParameters(fusionCrudEvent.getContext());

        FusionResource resource = FusionResource.of(entity);

        // Create a link for the "context" param, if specified
        if(parameters.containsKey("context")) {
            String context = parameters.getFirst("context");

            FusionResource contextResource = null;
            try {
                // Strings that fromString rejects leave contextResource null, so no link is added
                // and the event is still processed.
                contextResource = FusionResource.fromString(context);
            } catch(Exception e) {
                log.warn("Ignoring invalid context '" + context + "'");
            }
            if(contextResource != null) {
                linkManager.addLink(Link.create(resource, contextResource, LinkType.InContextOf));
            }
        }

        // Replace the resource's extracted links with the links from the event
        if(!fusionCrudEvent.getLinks().isEmpty()) {
            // Copies each incoming link but stamps it with LINK_ORIGIN, so the next create or
            // update event can find and replace it.
            List<Link> newLinks = fusionCrudEvent.getLinks().stream().map(link -> Link.create(link.getSubject(), link.getObject(), link.getLinkType(), LinkExtractingUpdateStrategy.LINK_ORIGIN)).collect(Collectors.toList());
            // Only links carrying LINK_ORIGIN are removed, so links from other originators are
            // kept. They are collected into a set before any deletion starts. An event with an
            // empty links list leaves all existing links untouched.
            Set<Link> toRemove = linkManager.getLinksInvolving(resource).filter(link -> link.getOriginator().equals(LinkExtractingUpdateStrategy.LINK_ORIGIN)).collect(Collectors.toSet());
            toRemove.forEach(linkManager::deleteLink);
            newLinks.forEach(linkManager::addLink);
        }

        // Pass the entity and action to the orchestrator
        orchestrator.handleEvent(new CrudEvent(action, entity, resource, parameters));
    }

    private static MapEntityAdaptor buildEntity(FusionCrudEvent fusionCrudEvent) {
        // Copies the event's map so the event object is not changed. The put that follows
        // overwrites any "id" already in the payload with the event's object id.
        Map<String, Object> entityMap = new HashMap<>(fusionCrudEvent.getEntity());
        // Add the ID for the object to the ID field
        entityMap.put("id", fusionCrudEvent.getObjectId());

        return new MapEntityAdaptor(entityMap, fusionCrudEvent.getFusionResourceType());
    }
}
