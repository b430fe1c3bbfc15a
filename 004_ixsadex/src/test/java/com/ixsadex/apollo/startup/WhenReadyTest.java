/*
 * Checks that a WhenReady method on a singleton runs once ExternalDependencyPoller finds the
 * dependency that method needs, a SearchCluster that arrives on the third poll.
 */
package com.ixsadex.apollo.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.base.Optional;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ixsadex.apollo.service.WhenReadyModule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Singleton;

import org.junit.Test;

public class WhenReadyTest {
  public interface SearchCluster {
    String name();
  }

  @Singleton
  public static class Registrar {
    /**
     * Volatile, so a value set on another thread is seen by the test.
     */
    volatile String cluster;
    final CountDownLatch called = new CountDownLatch(1);

    @WhenReady
    public void init(SearchCluster searchCluster, DependencyManager dependencyManager) {
      cluster = searchCluster.name();
      called.countDown();
    }
  }

  @Test
  public void aMethodIsCalledOnceThePolledDependencyIsThere() throws Exception {
    Injector injector = Guice.createInjector(new WhenReadyModule());
    Registrar registrar = injector.getInstance(Registrar.class);
    assertNull(registrar.cluster);

    AtomicInteger polls = new AtomicInteger();
    // The supplier yields absent on polls one and two and a cluster named default on poll three,
    // every 10 ms. The count of exactly three shows that polling stops once the value is present.
    injector.getInstance(ExternalDependencyPoller.class).watch(
        () -> polls.incrementAndGet() < 3 ? Optional.absent() : Optional.of((SearchCluster) () -> "default"),
        10, TimeUnit.MILLISECONDS);
    registrar.called.await(5, TimeUnit.SECONDS);
    assertEquals("default", registrar.cluster);
    assertEquals(3, polls.get());
  }
}
