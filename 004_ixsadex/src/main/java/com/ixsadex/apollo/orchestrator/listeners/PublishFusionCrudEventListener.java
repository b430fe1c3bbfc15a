/*
 * Forwards each CRUD event to a FusionCrudEventPublisher as a FusionCrudEvent built from the
 * resource, the action, the entity and the first value of each parameter. Until init runs,
 * handleEvent queues events. init obtains the publisher, publishes the queued events in order, and
 * then sets the ready flag, after which events are published directly. The queueing check and init
 * both hold the instance lock, so an event either joins the queue before the drain or sees the
 * flag as set.
 */
package com.ixsadex.apollo.orchestrator.listeners;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.apollo.common.models.external.ExternalIntegrationComponent;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.message.FusionCrudEventPublisher;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;
import com.ixsadex.apollo.startup.WhenReady;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.ws.rs.core.MultivaluedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes Fusion CRUD events; events received before the publisher is ready are queued and published on init.
 */
public class PublishFusionCrudEventListener implements ConstraintRegisteringEventListener {

    private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final ObjectMapper mapper = ObjectMapperFactory.create();

    private volatile boolean readyForEvents = false;
    private FusionCrudEventPublisher publisher;
    private final LinkedBlockingQueue<CrudEvent> preInitEventQueue = new LinkedBlockingQueue<>();

    public PublishFusionCrudEventListener() {}

    @WhenReady
    public synchronized void init(ExternalIntegrationComponent integrationComponent) {
        this.publisher = integrationComponent.getComponentInstance(FusionCrudEventPublisher.class);
        try {
            preInitEventQueue.forEach(crudEvent -> {
                try {
                    publishEvent(crudEvent);
                } catch (Exception e) {
                    log.warn("Error handling CRUD event: {} on {}", crudEvent.getAction().name(), crudEvent.getResource().getURI().orElse(null));
                }
            });
        } finally {
            // Set in finally so that live events stop queueing even if draining throws. Queueing
            // holds the same lock as this method, so no event is queued after the drain.
            readyForEvents = true;
        }
    }

    @Override
    public void handleEvent(CrudEvent event, ConstraintRegistry constraintRegistry) {
        synchronized (this) {
            if (!readyForEvents) {
                preInitEventQueue.add(event);
                return;
            }
        }

        // Published outside the lock, so live events do not block one another on the monitor.
        publishEvent(event);
    }

    private void publishEvent(CrudEvent event) {
        Map<String, Object> entityMap = new HashMap<>();
        Entity entity = event.getEntity();
        // A null entity yields an empty map rather than a failure.
        if (entity != null) {
            entityMap.putAll(mapper.convertValue(entity, new TypeReference<Map<String, Object>>() {}));
        }

        FusionResource resource = event.getResource();
        FusionCrudEvent fusionCrudEvent = new FusionCrudEvent(resource.getId(),
            FusionCrudEvent.EVENT_TYPE.valueOf(event.getAction().name()),
            resource.getType(),
            getContext(event.getParams()),
            entityMap,
            null);

        log.debug("Publishing Fusion CRUD event {}", fusionCrudEvent);

        publisher.publishEvent(fusionCrudEvent);
    }

    protected Map<String, String> getContext(MultivaluedMap<String, String> params) {
        // Keeps only the first value per key; for example, a=[1,2] becomes a=1.
        return params.keySet().stream().collect(Collectors.toMap(key -> key, params::getFirst));
    }
}
