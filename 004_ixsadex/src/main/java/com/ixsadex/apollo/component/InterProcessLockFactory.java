package com.ixsadex.apollo.component;

import com.google.inject.Singleton;

import javax.inject.Inject;

import org.apache.curator.framework.recipes.locks.InterProcessMutex;

/**
 * Locks shared by the service's processes, as Curator mutexes under /locks plus the locked path.
 */
@Singleton
public class InterProcessLockFactory {
  private final CuratorComponent curator;

  @Inject
  public InterProcessLockFactory(CuratorComponent curator) {
    this.curator = curator;
  }

  public ClosableLock acquireClosableLock(String path) throws Exception {
    InterProcessMutex mutex = new InterProcessMutex(curator.getFramework(), "/locks" + path);
    mutex.acquire();
    return mutex::release;
  }

  /**
   * A held lock; closing releases it.
   */
  public interface ClosableLock extends AutoCloseable {
  }
}
