package com.ixsadex.fusion.plugin;

import java.util.Optional;

/**
 * A plug-in's index pipeline and parser configs as JSON; either may be absent.
 */
public class PluginConfig {

  private final String pipelineConfig;
  private final String parserConfig;

  public PluginConfig(String pipelineConfig, String parserConfig) {
    this.pipelineConfig = pipelineConfig;
    this.parserConfig = parserConfig;
  }

  public Optional<String> getPipelineConfig() {
    return Optional.ofNullable(pipelineConfig);
  }

  public Optional<String> getParserConfig() {
    return Optional.ofNullable(parserConfig);
  }
}
