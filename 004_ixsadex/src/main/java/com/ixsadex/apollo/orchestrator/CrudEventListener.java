package com.ixsadex.apollo.orchestrator;

import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;

/**
 * Acts on a create, update or delete of a resource, and tells how far it got.
 */
public interface CrudEventListener {
  ConstraintState handleEvent(CrudEvent event);
}
