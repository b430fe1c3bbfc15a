package com.ixsadex.apollo.common.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A document as pipelines pass it on: an id, fields with one or more values each, hints per field,
 * commands for the index (such as a commit) and metadata.
 */
public class PipelineDocument {
  private String id;
  private final Map<String, List<PipelineField>> fields = new LinkedHashMap<>();
  private final Map<String, Set<String>> hints = new LinkedHashMap<>();
  private final List<Command> commands = new ArrayList<>();
  private Map<String, String> metadata = new LinkedHashMap<>();

  public PipelineDocument() {
  }

  public PipelineDocument(String id) {
    this.id = id;
  }

  /**
   * A copy of the template: its id, fields, hints, commands and metadata.
   */
  public PipelineDocument(PipelineDocument template) {
    this(template.id);
    template.fields.values().forEach(values -> values.forEach(this::addField));
    hints.putAll(template.hints);
    commands.addAll(template.commands);
    metadata.putAll(template.metadata);
  }

  public static PipelineDocument newDocument() {
    return new PipelineDocument(UUID.randomUUID().toString());
  }

  public static PipelineDocument newDocument(String id) {
    return new PipelineDocument(id);
  }

  @JsonProperty("id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @JsonProperty("fields")
  public Map<String, List<PipelineField>> getFields() {
    return fields;
  }

  @JsonProperty("fields")
  private void setFields(List<PipelineField> values) {
    values.forEach(this::addField);
  }

  @JsonIgnore
  public Set<String> getAllFieldNames() {
    return fields.keySet();
  }

  public boolean hasField(String name) {
    return fields.containsKey(name);
  }

  public void addField(String name, Object value) {
    addField(new PipelineField(name, value));
  }

  public void addField(PipelineField field) {
    fields.computeIfAbsent(field.getName(), name -> new ArrayList<>()).add(field);
  }

  /**
   * Moves the values (and hints) of a field to another name, after any values already there.
   */
  public void renameField(String from, String to) {
    List<PipelineField> values = fields.remove(from);
    if (values != null) {
      for (PipelineField value : values) {
        PipelineField renamed = new PipelineField(to, value.getValue());
        renamed.getMetadata().putAll(value.getMetadata());
        addField(renamed);
      }
    }
    Set<String> fieldHints = hints.remove(from);
    if (fieldHints != null) {
      hints.put(to, fieldHints);
    }
  }

  /**
   * The field's hints, such as "modifier_set", or null when it has none.
   */
  public Set<String> getHints(String fieldName) {
    return hints.get(fieldName);
  }

  @JsonProperty("hints")
  public Map<String, Set<String>> getHints() {
    return hints;
  }

  @JsonProperty("commands")
  public List<Command> getCommands() {
    return commands;
  }

  public void addCommands(List<Command> added) {
    commands.addAll(added);
  }

  @JsonProperty("metadata")
  public Map<String, String> getMetadata() {
    return metadata;
  }

  public void setMetadata(Map<String, String> metadata) {
    this.metadata = metadata;
  }

  /**
   * A command for the index, by name with its parameters.
   */
  public static class Command {
    public String name;
    public Map<String, String> params = new LinkedHashMap<>();
  }
}
