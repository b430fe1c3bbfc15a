/*
 * Reads and extends a collection's schema through Solr's schema API, sending every request through
 * the SolrClient it was built with. Reads go through list, which fetches one kind of entry with
 * defaults shown and converts each JSON object into its model class. Additions post a single
 * command object that names the change.
 */
package com.ixsadex.apollo.solr.client;

import com.ixsadex.apollo.solr.client.models.SolrCopyField;
import com.ixsadex.apollo.solr.client.models.SolrDynamicField;
import com.ixsadex.apollo.solr.client.models.SolrField;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The schema API of a collection: fields, dynamic fields, copy fields and the unique key.
 */
public class SchemaAPI {
  private final SolrClient solr;

  /**
   * Package-private, so instances come from SolrClient.getSchemaAPI.
   */
  SchemaAPI(SolrClient solr) {
    this.solr = solr;
  }

  public Map<String, SolrField> getFieldsAsMap(String collection) {
    // A LinkedHashMap keeps Solr's order of fields; if a name repeats, the later entry wins.
    Map<String, SolrField> fields = new LinkedHashMap<>();
    for (SolrField field : list(collection, "fields", SolrField.class)) {
      fields.put(field.name, field);
    }
    return fields;
  }

  public List<SolrDynamicField> getDynamicFields(String collection) {
    return list(collection, "dynamicFields", SolrDynamicField.class);
  }

  public Map<String, SolrDynamicField> getDynamicFieldsAsMap(String collection) {
    Map<String, SolrDynamicField> fields = new LinkedHashMap<>();
    for (SolrDynamicField field : getDynamicFields(collection)) {
      fields.put(field.name, field);
    }
    return fields;
  }

  public List<SolrCopyField> getCopyFields(String collection) {
    return list(collection, "copyFields", SolrCopyField.class);
  }

  public String getUniqueKey(String collection) {
    return (String) solr.get(collection + "/schema/uniquekey").get("uniqueKey");
  }

  public void addField(String collection, SolrField field) {
    solr.post(collection + "/schema", Collections.singletonMap("add-field", field));
  }

  public void addDynamicField(String collection, SolrDynamicField field) {
    solr.post(collection + "/schema", Collections.singletonMap("add-dynamic-field", field));
  }

  public void addCopyField(String collection, SolrCopyField field) {
    solr.post(collection + "/schema", Collections.singletonMap("add-copy-field", field));
  }

  private <T> List<T> list(String collection, String kind, Class<T> type) {
    // The path uses the kind in lower case, while the answer is read under the kind as given: for
    // dynamicFields the GET goes to collection/schema/dynamicfields and the list comes from the
    // dynamicFields key.
    List<?> items = (List<?>) solr.get(collection + "/schema/" + kind.toLowerCase(), "showDefaults", "true").get(kind);
    return items.stream().map(item -> SolrClient.MAPPER.convertValue(item, type)).collect(Collectors.toList());
  }
}
