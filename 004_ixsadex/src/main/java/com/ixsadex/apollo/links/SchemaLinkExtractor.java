/*
 * Turns an entity into the DependsOn links named by its JSON values, using a shared mapper and the
 * originator given at construction.
 */
package com.ixsadex.apollo.links;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.names.FusionResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the entity's JSON form: each text value that names a resource ("type:id", such as
 * "blob:script.js") is a resource the entity depends on.
 */
public class SchemaLinkExtractor implements LinkExtractor {
  private static final ObjectMapper MAPPER = ObjectMapperFactory.create();
  private final String originator;

  public SchemaLinkExtractor(String originator) {
    this.originator = originator;
  }

  @Override
  public List<Link> extract(Entity entity, String id) {
    FusionResource subject = FusionResource.of(entity, id);
    List<Link> links = new ArrayList<>();
    collect(MAPPER.valueToTree(entity), subject, links);
    return links;
  }

  private void collect(JsonNode node, FusionResource subject, List<Link> links) {
    if (node.isTextual()) {
      try {
        FusionResource object = FusionResource.fromString(node.asText());
        Link link = Link.create(subject, object, LinkType.DependsOn, originator);
        // Self-references are dropped, and so are repeats; every link here shares subject, type
        // and originator, so two are equal exactly when their objects are.
        if (!object.equals(subject) && !links.contains(link)) {
          links.add(link);
        }
      } catch (IllegalArgumentException notAResource) {
        // plain text
      }
    } else {
      // Only values are visited, not field names; numbers, booleans and nulls have no children, so
      // forEach does nothing for them.
      node.forEach(child -> collect(child, subject, links));
    }
  }
}
