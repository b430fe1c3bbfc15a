/*
 * Callback that receives each CRUD event read by CrudEventSubscriptionManager.
 */
package com.ixsadex.apollo.pipeline.events;

import com.ixsadex.apollo.common.models.FusionCrudEvent;

public interface FusionCrudEventListener {

  void onFusionCrudEventReceived(FusionCrudEvent fusionCrudEvent);

}
