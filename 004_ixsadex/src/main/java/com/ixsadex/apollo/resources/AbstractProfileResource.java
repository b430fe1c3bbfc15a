/*
 * Keeps, for each collection, a map from pipeline alias to pipeline id and serves it over REST.
 * The map is stored as one Profiles item per collection in an ItemStore at the configured path,
 * read and written as JSON with Jackson. The REST methods first resolve the collection through the
 * collection service client. Writes read the item together with its version and put it back with
 * that version. Each add or remove also updates links from a profile resource to the collection
 * and to the pipeline through the LinkManager. Subclasses choose the resource kinds by
 * implementing the two abstract FusionResource factories.
 */
package com.ixsadex.apollo.resources;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.client.resources.AbstractProfileClientResource;
import com.ixsadex.apollo.client.resources.CollectionClientResource;
import com.ixsadex.apollo.common.error.CollectionErrors;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.CollectionComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.component.ItemStore;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemStoreException;
import com.ixsadex.apollo.store.ItemWriters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

abstract public class AbstractProfileResource extends AbstractResource implements AbstractProfileClientResource  {
    private final CollectionComponent collectionComponent;
    private final ClientComponent clientComponent;
    /**
     * Holds one Profiles item per collection id, built once in the constructor and shared by every
     * request.
     */
    private ItemStore<Profiles> profileStore;
    private LinkManager linkManager;

    /**
     * The JSON form of one collection's aliases; "pipelines" is its only property.
     */
    public static class Profiles {
        public final Map<String, String> pipelines = new HashMap<>();

        @JsonCreator
        public Profiles(@JsonProperty("pipelines") Map<String, String> pipelines) {
            // A JSON document without "pipelines" gives an empty map instead of a null field. The
            // entries are copied into this object's own HashMap, so later put and remove calls
            // work even when the source map is immutable, such as the singleton map in addProfile.
            if (pipelines != null) {
                this.pipelines.putAll(pipelines);
            }
        }
    }

    public AbstractProfileResource(
            ServiceInstanceFactory serviceFactory,
            CollectionComponent collectionComponent,
            ClientComponent clientComponent, MetricRegistry metricRegistry,
            ObjectMapper mapper,
            String profileStorePath,
            CuratorComponent curatorComponent,
            LinkManager linkManager) throws Exception {

        super(serviceFactory);

        this.collectionComponent = collectionComponent;
        this.clientComponent = clientComponent;
        this.linkManager = linkManager;

        profileStore = new ItemStore<>(curatorComponent, metricRegistry, profileStorePath,
                ItemReaders.newJacksonReader(mapper, Profiles.class),
                ItemWriters.newJacksonWriter(mapper, Profiles.class)
        );
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public Map<String, String> listProfiles(@PathParam("collection") String collectionId) throws RESTError {
        // The collection is resolved first, so the store is keyed by the returned collection's id.
        // getCollectionResource throws a 503 while the collection client is not available.
        Collection collection = getCollectionResource().getCollection(collectionId);
        ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collection.id);
        if (profile.isPresent()) {
            return profile.get().pipelines;
        } else {
            // A collection that has never had an alias gets an empty map, not a 404.
            return Collections.emptyMap();
        }
    }

    @GET
    @Path("{alias}")
    @Produces(MediaType.APPLICATION_JSON)
    @Override
    public String getProfile(
            @PathParam("collection") String collectionId,
            @PathParam("alias") String pipelineAlias) throws RESTError {
        Collection collection = getCollectionResource().getCollection(collectionId);
        ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collection.id);
        // A missing item and an unknown alias both give the same 404, so the caller cannot tell
        // them apart.
        if (profile.isPresent()) {
            String pipelineId = profile.get().pipelines.get(pipelineAlias);
            if (pipelineId != null) {
                return pipelineId;
            } else {
                throw new RESTError(Response.Status.NOT_FOUND, CollectionErrors.NotExists, "Unknown pipeline alias " + pipelineAlias);
            }

        } else {
            throw new RESTError(Response.Status.NOT_FOUND, CollectionErrors.NotExists, "Unknown pipeline alias " + pipelineAlias);
        }
    }

    @PUT
    @Path("{alias}")
    @Consumes({MediaType.TEXT_PLAIN, "application/vnd.ixsadex-document"})
    @Override
    public void addProfile(
            @PathParam("collection") String collectionId,
            @PathParam("alias") String pipelineAlias,
            String pipelineId) throws RESTError {
        // Surrounding whitespace from the plain-text body is dropped, so "p1\n" is stored as "p1".
        // A request with no body reaches here as a null or empty string, and is refused.
        if (pipelineId == null || pipelineId.trim().isEmpty()) {
            throw new RESTError(Response.Status.BAD_REQUEST, Errors.General, "No pipeline id given for alias " + pipelineAlias);
        }
        // Trimming happens only after the blank check, so a body of only spaces is refused and
        // never stored as an empty id.
        pipelineId = pipelineId.trim();
        Collection collection = getCollectionResource().getCollection(collectionId);
        ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collection.id);
        if (profile.isPresent()) {
            Map<String, String> pipelines = profile.get().pipelines;
            pipelines.put(pipelineAlias, pipelineId);
            // The changed item is written back with the version that was read at the start of this
            // call.
            profileStore.putItem(collection.id, profile.get(), profile.version());
        } else {
            // For the first alias of a collection, the immutable singleton map is copied by the
            // Profiles constructor and written with version 0.
            Profiles newProfile = new Profiles(Collections.singletonMap(pipelineAlias, pipelineId));
            profileStore.putItem(collection.id, newProfile, 0);
        }

        // The profile id joins the path's collection id and the alias with "-": collection "docs"
        // and alias "main" give "docs-main". The same form is used for removal.
        setLinks(collectionId + "-" + pipelineAlias, collectionId, pipelineId);
    }

    @DELETE
    @Path("{alias}")
    @Override
    public void removeProfile(@PathParam("collection") String collectionId, @PathParam("alias")String pipelineAlias) throws RESTError {
        Collection collection = getCollectionResource().getCollection(collectionId);
        ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collection.id);
        if (profile.isPresent()) {
            // The pipeline id is read before the entry is removed, because removeLinks needs it
            // afterwards. An unknown alias still rewrites the item, but it has no links to drop.
            String pipelineId = profile.get().pipelines.get(pipelineAlias);
            profile.get().pipelines.remove(pipelineAlias);
            profileStore.putItem(collection.id, profile.get(), profile.version());
            if (pipelineId !=  null) {
                removeLinks(collectionId + "-" + pipelineAlias, collectionId, pipelineId);
            }
        } else {
            // Removing an alias from a collection that has no profiles item is a 404.
            throw new RESTError(Response.Status.NOT_FOUND, CollectionErrors.NotExists, "Unknown pipeline alias " + pipelineAlias);
        }
    }

    @DELETE
    @Override
    public void removeProfiles(@PathParam("collection") String collectionId) throws RESTError {
        // This method never calls getCollectionResource. The raw path id keys the store directly,
        // so neither the collection service nor the collection's existence is checked.
        ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collectionId);
        if (profile.isPresent()) {
            // Links are dropped for every stored alias, each under the same "<collection>-<alias>"
            // profile id that addProfile used.
            profile.get().pipelines.keySet().forEach(key -> removeLinks(collectionId + "-" + key, collectionId,
                    profile.get().pipelines.get(key)));
        }
        // deleteItem runs whether or not an item was found.
        profileStore.deleteItem(collectionId);
    }

    /**
     * Looks the client up twice: once to check that it is present (a 503 if not), and once to
     * return it.
     */
    protected CollectionClientResource getCollectionResource() throws RESTError {
        if (!clientComponent.getResourceClient(CollectionClientResource.class).isPresent()) {
            throw new RESTError(Response.Status.SERVICE_UNAVAILABLE, Errors.General, "The Collection service is not yet available");
        }
        return clientComponent.getResourceClient(CollectionClientResource.class).get();
    }

    /**
     * Unlike the REST methods, this one resolves the collection through the local
     * CollectionComponent. A store failure becomes a 500 and an unknown collection a 404. A known
     * collection with no item, or without the alias, gives an empty Optional rather than an error.
     */
    protected Optional<String> dereferencePipelineAlias(String collectionId, String pipelineAlias) throws RESTError {
        Optional<Collection> collection;
        try {
            collection = collectionComponent.getCollection(collectionId);
        } catch (ItemStoreException e) {
            throw new RESTError(Response.Status.INTERNAL_SERVER_ERROR, CollectionErrors.Unknown, "Could not read Collection " + collectionId + " from cache");
        }
        if (collection.isPresent()) {
            ItemReadStore.ItemAndVersion<Profiles> profile = profileStore.getItem(collectionId);
            if (profile.isPresent()) {
                String pipelineId = profile.get().pipelines.get(pipelineAlias);
                return Optional.ofNullable(pipelineId);
            } else {
                return Optional.empty();
            }
        } else {
            throw new RESTError(Response.Status.NOT_FOUND, CollectionErrors.NotExists, "Unknown collection " + collectionId);
        }
    }

    abstract FusionResource getProfileFusionResource(String profileId);

    abstract FusionResource getPipelineFusionResource(String pipelineId);

    /**
     * Builds two RelatesTo links from the profile resource, one to the collection and one to the
     * pipeline. The whole list goes to replaceLinks for that profile resource, so re-pointing an
     * alias passes a list without the old pipeline.
     */
    void setLinks(String profileId, String collectionId, String pipelineId) {
        FusionResource collectionResource = FusionResource.collection(collectionId);
        FusionResource indexProfileResource = getProfileFusionResource(profileId);

        List<Link> links = new ArrayList<>();
        links.add(Link.create(indexProfileResource, collectionResource, LinkType.RelatesTo));

        FusionResource indexPipelineResource = getPipelineFusionResource(pipelineId);
        links.add(Link.create(indexProfileResource, indexPipelineResource, LinkType.RelatesTo));

        linkManager.replaceLinks(indexProfileResource, links);
    }

    /**
     * Mirrors setLinks: each of the two pairs is unlinked separately, with the profile resource
     * built anew for each call.
     */
    void removeLinks(String profileId, String collectionId, String pipelineId) {
        linkManager.unlink(getProfileFusionResource(profileId), FusionResource.collection(collectionId));
        linkManager.unlink(getProfileFusionResource(profileId), getPipelineFusionResource(pipelineId));
    }
}
