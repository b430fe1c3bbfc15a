package com.ixsadex.apollo.pipeline;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.component.ConfigurationComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A convenient abstract class to implement a Stage.
 */
public abstract class AbstractStage<M, C extends StageConfig> implements Stage<M, C> {
  private static final Logger LOG =
          LoggerFactory.getLogger(AbstractStage.class);

  /**
   * The key used to capture the time a request is received
   */
  public static final String NOW_KEY = "_NOW_";
  private String id;
  private ContextFactory contextFactory;
  private MetricRegistry metricRegistry;
  private C configuration;
  private ConfigurationComponent configurationComponent;
  /**
   * False after the no-argument constructor until preInit runs; true once the parameters are set.
   */
  protected boolean paramsInited;

  /**
   * Default constructor for stages that expose themselves as Java beans.
   * The stage parameters are supplied later through {@link #preInit}.
   */
  protected AbstractStage() {
    this.paramsInited = false;
  }

  /**
   * Sets the same fields as the parameter constructor, for stages created with the no-argument
   * constructor.
   */
  @Override
  public void preInit(StageAssistFactoryParams params) {
    this.id = params.getId();
    this.contextFactory = params.getContextFactory();
    this.metricRegistry = params.getMetricRegistry();
    // Unchecked cast; a config of the wrong type only fails later, where C is used as its concrete
    // type.
    this.configuration = (C) params.getStageConfig();
    configurationComponent = params.getConfigurationComponent();
    this.paramsInited = true;
  }

  /**
   * @param params for assistance in stage initialization.
   */
  protected AbstractStage(StageAssistFactoryParams params) {
    this.id = params.getId();
    this.contextFactory = params.getContextFactory();
    this.metricRegistry = params.getMetricRegistry();
    this.configuration = (C) params.getStageConfig();
    configurationComponent = params.getConfigurationComponent();
    this.paramsInited = true;
  }

  @Override
  public C getConfiguration() {
    return configuration;
  }

  @Override
  public void init() {
    // default implementation is no-op
  }

  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public ContextFactory getContextFactory() {
    return this.contextFactory;
  }

  @Override
  public MetricRegistry getMetricRegistry() {
    return this.metricRegistry;
  }

  @Override
  public void process(M message, Context context, StageOutput<M> output) throws Exception {
    // By default the message is passed through unchanged.
    output.send(message, context);
  }

  @Override
  public void handleSignal(String signal, String value, Context context) {
    // become no-op by default
  }

  /// Replace anything in the property name that would get misinterpreted as an expression node.
  protected String escapeKey(String key) {
    // For example, "a.b.c" becomes "a_b_c", so distinct keys such as "a.b" and "a_b" map to the
    // same name.
    return key.replace('.', '_');
  }

  protected abstract String getConditionScriptFuncWrapper();

  protected abstract Object[] getConditionScriptFuncArguments(M message, Context context);

  public ConfigurationComponent getConfigurationComponent() {
    return configurationComponent;
  }

  @Override
  public boolean managedModeEnabled() {
    // Throws a NullPointerException if configurationComponent was never set, for example before
    // preInit on a bean-built stage.
    return configurationComponent.managedModeEnabled();
  }

}
