package com.ixsadex.apollo.service.stateful;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.PreDestroy;
import javax.inject.Singleton;

/**
 * The threads that carry stateful calls to the service instances that own their jobs.
 */
@Singleton
public class StatefulMessageDispatchPool {
  private final ExecutorService executor = Executors.newCachedThreadPool();

  public <T> Future<T> submit(Callable<T> call) {
    return executor.submit(call);
  }

  @PreDestroy
  public void close() {
    executor.shutdownNow();
  }
}
