/*
 * Defines how a collection's schema is looked up and the shapes it comes in: exact fields by name,
 * dynamic fields as prefix or suffix patterns, the unique key, and whether the collection is
 * schemaless. Injection uses ZkAwareCachingSolrSchemaLoader unless it is bound otherwise.
 */
package com.ixsadex.apollo.component;

import com.google.inject.ImplementedBy;
import com.ixsadex.apollo.solr.client.models.SolrField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@ImplementedBy(ZkAwareCachingSolrSchemaLoader.class)
public interface SolrSchemaLoader {
  Optional<SolrSchema> getSchemaForCollection(String collectionId);

  class SolrSchema {
    public final boolean isSchemaless;
    public final Map<String, SolrField> fields;
    public final List<SolrDynField> dynFields;
    public final String uniqueKey;

    public SolrSchema(boolean isSchemaless, Map<String, SolrField> fields, List<SolrDynField> dynFields, String uniqueKey) {
      this.isSchemaless = isSchemaless;
      this.fields = fields;
      this.uniqueKey = uniqueKey;
      // The dynamic fields are copied and then sorted, longest token first, so the first one that
      // matches is the most specific.
      this.dynFields = new ArrayList<>(dynFields);
      Collections.sort(this.dynFields);
    }
  }

  /**
   * A dynamic field with a leading or trailing "*", matched by suffix or prefix.
   */
  class SolrDynField extends SolrField implements Comparable<SolrDynField> {
    final boolean ending;
    final String token;

    SolrDynField(SolrField sf) throws Exception {
      super(sf.name, sf.type, sf.indexed, sf.stored, sf.multiValued);
      omitNorms = sf.omitNorms;
      required = sf.required;
      termOffsets = sf.termOffsets;
      termPositions = sf.termPositions;
      termVectors = sf.termVectors;

      if (name.endsWith("*")) {
        ending = true;
        token = name.substring(0, name.length() - 1);
      } else {
        // A pattern with no "*" at either end is rejected; "*" alone gives an empty token, which
        // matches every name.
        if (!name.startsWith("*")) {
          throw new IllegalArgumentException("invalid dynamic field pattern '" + name + "'");
        }
        ending = false;
        token = name.substring(1);
      }
    }

    public boolean matches(String field) {
      if (ending) {
        return field.startsWith(token);
      } else {
        return field.endsWith(token);
      }
    }

    @Override
    public int compareTo(SolrDynField o) {
      // Longer tokens sort first; the sort is stable, so tokens of equal length keep the order in
      // which they were given.
      return o.token.length() - token.length();
    }
  }
}
