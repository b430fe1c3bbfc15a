package com.ixsadex.apollo.pipeline;

/**
 * Handy base class for batch generation of documents if the Stage wants to take control of the life cycle of document generation
 */
public abstract class AbstractGenerator<M, C extends StageConfig> extends AbstractStage<M, C> implements Generator<M, C> {

  /**
   * Set by setStageOutput; send fails with a NullPointerException if called before it is set.
   */
  private StageOutput<M> stageOutput;
  protected Runnable finishedRunnable;

  protected AbstractGenerator(StageAssistFactoryParams params) {
    super(params);
  }

  public void setStageOutput(StageOutput<M> stageOutput) {
    this.stageOutput = stageOutput;
  }

  /**
   * Runs the callback registered through onFinished, if any; with none registered only the log
   * line is printed.
   */
  protected void finish() {
    System.err.println("Finishing");
    if (finishedRunnable != null) finishedRunnable.run();
  }

  @Override
  public void onFinished(Runnable finishedRunnable) {
    // Only one callback is kept; a later call replaces the earlier one.
    this.finishedRunnable = finishedRunnable;

  }

  @Override
  public void send(M message, Context context) {
    stageOutput.send(message, context);
  }
}
