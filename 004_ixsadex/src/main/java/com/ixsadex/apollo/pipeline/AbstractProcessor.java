/*
 * Passes both constructors straight to AbstractStage; the no-argument one leaves stage parameters
 * to be supplied later through preInit.
 */
package com.ixsadex.apollo.pipeline;

/**
 * @param <C> extends {@link StageConfig}
 */
public abstract class AbstractProcessor<M, C extends StageConfig> extends AbstractStage<M, C> implements Processor<M> {

  protected AbstractProcessor(StageAssistFactoryParams params) {
    super(params);
  }

  protected AbstractProcessor() {
    super();
  }
}
