package com.ixsadex.apollo.startup;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls for something outside the service until it is there, then announces it ready.
 */
@Singleton
public class ExternalDependencyPoller {
  private static final Logger log = LoggerFactory.getLogger(ExternalDependencyPoller.class);

  private final DependencyManager dependencyManager;
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "external-dependency-poller");
    thread.setDaemon(true);
    return thread;
  });

  @Inject
  public ExternalDependencyPoller(DependencyManager dependencyManager) {
    this.dependencyManager = dependencyManager;
  }

  /**
   * Calls the task now and then a period after each empty answer, until it gives a value, which
   * is announced to the DependencyManager.
   */
  public void watch(Callable<? extends Optional<?>> task, long period, TimeUnit unit) {
    executor.execute(() -> poll(task, period, unit));
  }

  private void poll(Callable<? extends Optional<?>> task, long period, TimeUnit unit) {
    try {
      Optional<?> result = task.call();
      if (result.isPresent()) {
        dependencyManager.isReady(result.get());
        return;
      }
    } catch (Exception e) {
      log.warn("Polling " + task + " failed; will retry", e);
    }
    executor.schedule(() -> poll(task, period, unit), period, unit);
  }

  @PreDestroy
  public void close() {
    executor.shutdownNow();
  }
}
