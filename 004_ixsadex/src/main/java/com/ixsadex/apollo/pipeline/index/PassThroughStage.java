package com.ixsadex.apollo.pipeline.index;

import com.ixsadex.apollo.pipeline.AbstractProcessor;
import com.ixsadex.apollo.pipeline.Context;
import com.ixsadex.apollo.pipeline.StageAssistFactoryParams;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.schema.Annotations;

/**
 * The service's one stage kind, "pass-through": it sends each message on unchanged. Its
 * configuration may hold a password, which is kept encrypted and never shown.
 */
public class PassThroughStage extends AbstractProcessor<Object, PassThroughStage.Config> {
  public static final String TYPE = "pass-through";

  public PassThroughStage(StageAssistFactoryParams params) {
    super(params);
  }

  @Override
  protected String getConditionScriptFuncWrapper() {
    return "function(message, context) { return %s; }";
  }

  @Override
  protected Object[] getConditionScriptFuncArguments(Object message, Context context) {
    return new Object[] {message, context};
  }

  /**
   * The configuration of a pass-through stage.
   */
  public static class Config extends StageConfig {
    @Annotations.SchemaProperty(title = "Password", hints = "secret")
    private String password;

    public String getPassword() {
      return password;
    }
  }
}
