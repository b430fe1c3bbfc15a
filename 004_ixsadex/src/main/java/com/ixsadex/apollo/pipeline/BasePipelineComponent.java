package com.ixsadex.apollo.pipeline;

import com.ixsadex.apollo.client.resources.AbstractPipelineClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.crud.DeleteBuilder;
import com.ixsadex.apollo.component.crud.ListBuilder;
import com.ixsadex.apollo.component.crud.ReadBuilder;
import com.ixsadex.apollo.component.crud.UpdateBuilder;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import java.util.Collection;

import javax.ws.rs.core.UriInfo;

/**
 * Generally a pipeline REST resource handler will have an instance of this interface as a member.
 */
public interface BasePipelineComponent<T extends PipelineDefinition<T>, M> {

  /**
   * Returns stored definitions, not running pipeline instances.
   */
  Collection<T> listPipelines() throws ComponentError;

  ItemReadStore.ItemAndVersion<T> getPipeline(String pipelineId) throws ComponentError;

  ItemReadWriteStore<T> getPipelineDefinitionRegistry();

  ListBuilder<T> getListBuilder();

  ReadBuilder<T> getReadBuilder();

  UpdateBuilder<T> getCreateBuilder();

  UpdateBuilder<T> getUpdateBuilder(String id, UriInfo uriInfo);

  DeleteBuilder getDeleteBuilder();

  void deletePipeline(String id, int version) throws ComponentError;

  void validateStages(T pipeline) throws ComponentError;

  ClientComponent getClientComponent();

  /**
   * Stops the running instance on this node and starts a new one from the stored definition.
   */
  void refreshPipeline(String pipelineId) throws ComponentError;

  /**
   * After a call to this method returns,
   * this pipeline is not running and will never be re-run.
   * @param pipelineId the ID of the job to stop.
   */
  void stopAndFinalizePipelineJob(String pipelineId);

  Class<? extends AbstractPipelineClientResource> getClientInterface();

  void setClientInterfaceClazz(Class<? extends AbstractPipelineClientResource> clientInterfaceClazz);

  /**
   * Holds the running instances; this component works on the stored definitions.
   */
  PipelineManager<M> getPipelineManager();

  /**
   * When enabled, stored pipelines marked unsafe are refused with FORBIDDEN by the lookups that
   * check it.
   */
  boolean managedModeEnabled();


}
