/*
 * Specializes DefaultMessageBodyRedactor for StageConfig by giving the base constructor the
 * StageConfig class.
 */
package com.ixsadex.apollo.rest.providers;

import com.ixsadex.apollo.pipeline.StageConfig;

public class StageConfigMessageBodyRedactor extends DefaultMessageBodyRedactor<StageConfig> {
  protected StageConfigMessageBodyRedactor() {
    super(StageConfig.class);
  }
}
