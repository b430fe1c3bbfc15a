/*
 * Tests that a "type:id" name is split at its first colon, so "index_pipeline:docs:v2" keeps
 * "docs:v2" as its id. It also tests that a type is found from a model class by its simple name
 * alone, since these nested classes share only their names with the real model classes. A name
 * with no colon, an empty part or an unknown type is rejected. Widget matches no type.
 */
package com.ixsadex.apollo.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FusionResourceTest {
  static class IndexPipelineDefinition {}
  static class AppkitApp {}
  static class Widget {}

  @Test
  public void namesAreParsedAndTypesFoundFromModelClasses() {
    FusionResource resource = FusionResource.fromString("index_pipeline:docs:v2");
    assertEquals(FusionResourceType.INDEX_PIPELINE, resource.getType());
    assertEquals("docs:v2", resource.getId());
    assertEquals(resource, FusionResource.of(IndexPipelineDefinition.class, "docs:v2"));
    assertEquals(FusionResourceType.APPKIT_APP, FusionResourceType.of(AppkitApp.class));
    assertEquals("Appkit App", FusionResourceType.APPKIT_APP.getPrettyName());
    for (String bad : new String[]{"docs", "collection:", ":docs", "nosuchtype:docs"}) {
      try {
        FusionResource.fromString(bad);
        fail(bad);
      } catch (IllegalArgumentException expected) {
      }
    }
    try {
      FusionResourceType.of(Widget.class);
      fail("Widget");
    } catch (IllegalArgumentException expected) {
    }
  }
}
