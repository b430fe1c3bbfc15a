package com.ixsadex.apollo.resources;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.client.resources.AbstractTemplateClientResource;
import com.ixsadex.apollo.config.ConfigResourceLoaderFactory;
import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Superclass for templated POJO (as opposed to Entity) resources. Templates are loaded from a config resource.
 * @param <T> - The Java type of the template resource. This is the destination type for the loaded config objects.
 */
abstract class AbstractTemplateResource<T> extends AbstractResource implements AbstractTemplateClientResource<T> {

    private final Supplier<Map<String, T>> templateProvider;
    private final ObjectMapper objectMapper;

    AbstractTemplateResource(ConfigResourceLoaderFactory resourceLoaderFactory, String templatesResource, Class<T> clazz, ServiceInstanceFactory serviceFactory, ObjectMapper objectMapper) throws Exception {
        super(serviceFactory);
        // The loader is resolved once here, but the supplier is queried on every loadTemplates
        // call, so each call sees whatever it currently yields.
        this.templateProvider = resourceLoaderFactory.loadConfigsFromResource(templatesResource, clazz, getClass().getClassLoader());
        this.objectMapper = objectMapper;
    }

    /**
     * Loads templates for resources.
     * @return a map of template id to template object.
     */
    protected Map<String, T> loadTemplates() {
        return templateProvider.get();
    }

    /**
     * Replaces the ID field of the instance, if it has one.
     * @param instance - an instance of the template resource.
     * @param newId the new id
     * @return a copy of the instance with the updated ID field.
     */
    protected T setId(T instance, String newId) {
        // Round-trips through a generic map so any POJO shape can be edited without knowing its
        // fields; the result is a new object, not the argument.
        Map<String, Object> instanceAsMap = objectMapper.convertValue(instance, new TypeReference<Map<String, Object>>() {});
        // Only an existing "id" property is replaced; a type without one comes back with the same
        // field values and newId is dropped.
        if(instanceAsMap.containsKey("id")) {
            instanceAsMap.put("id", newId);
        }
        // Converts back to the runtime class of the instance, not T's declared bound, so subclass
        // fields survive.
        return (T) objectMapper.convertValue(instanceAsMap, instance.getClass());
    }
}
