/*
 * Exercises the fetcher controller's lifecycle through a subclass whose startup either succeeds or
 * throws a chosen exception, and whose shutdown records the context it receives. The first test
 * goes from idle to running, makes one fetch call, stops, and then checks that the stop context
 * reuses the start context's config, job-run info and request info. The second test checks that a
 * throwing startup leaves the controller failed, keeps that exception as the cause, and records no
 * start result. Both tests share the static CONFIG and START fixtures.
 */
package com.ixsadex.connectors.plugin.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.connectors.grpc.connector.ConfigConverter;
import com.ixsadex.connectors.plugin.state.StateManager;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetcherContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StartResult;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StopResult;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AbstractFetcherControllerTest {

  /**
   * The converter builds this config from a proto with id "c1" and type "web". WebFetcher passes
   * this same object to super, so the assertSame checks on the stop context compare against it.
   */
  private static final ConnectorConfig<?> CONFIG =
      ConfigConverter.toConnectorConfig(CommonProtos.ConnectorConfig.newBuilder().setId("c1").setType("web").build());

  /**
   * Each getter returns the one instance held in a field, so repeated calls give the same object,
   * and the assertSame checks on the stop context depend on that.
   */
  private static final FetcherContext.StartContext START = new FetcherContext.StartContext() {
    private final JobRunInfo jobRun = new JobRunInfo() { };
    private final RequestInfo request = new RequestInfo() { };

    public ConnectorConfig getConnectorConfig() { return CONFIG; }
    public JobRunInfo getJobRunInfo() { return jobRun; }
    public RequestInfo getRequestInfo() { return request; }
  };

  /**
   * A test double: startup throws the given failure if one was set and otherwise returns an empty
   * StartResult; shutdown stores the context it was called with.
   */
  private static class WebFetcher extends AbstractFetcherController {
    /**
     * Holds the context shutdown was called with, for the test to read after termination.
     */
    final AtomicReference<FetcherContext.StopContext> stoppedWith = new AtomicReference<>();
    final RuntimeException failure;

    WebFetcher(RuntimeException failure) {
      super("web-fetcher", CONFIG, new MetricRegistry());
      this.failure = failure;
    }

    @Override
    protected StartResult startup(FetcherContext.StartContext context) {
      if (failure != null) {
        throw failure;
      }
      return new StartResult() { };
    }

    @Override
    protected StopResult shutdown(FetcherContext.StopContext context) {
      stoppedWith.set(context);
      return new StopResult() { };
    }
  }

  @Test
  public void startsRunsAndStopsWithTheStartContextReused() throws Exception {
    WebFetcher fetcher = new WebFetcher(null);
    // A newly built controller reports idle before start is called.
    assertTrue(fetcher.isIdle());
    fetcher.start(START);
    // Waits at most 10 seconds for the controller to reach running; the failure test expects this
    // call to throw instead.
    fetcher.awaitRunning(10, TimeUnit.SECONDS);
    assertTrue(fetcher.getStartResult().isPresent());

    assertFalse(fetcher.isWorking());
    // The supplier is evaluated inside the FETCH call, so it only yields true if the controller
    // reports working with exactly one pending fetch while the call is open.
    assertTrue(fetcher.doCall(AbstractFetcherController.CallType.FETCH, () -> fetcher.isWorking() && fetcher.getPendingFetchCount() == 1));
    // Once doCall returns, the pending count is back to zero.
    assertEquals(0, fetcher.getPendingFetchCount());

    // No stop context is passed here; the checks below show the controller builds a
    // DefaultStopContext from the start context instead.
    fetcher.stop(null);
    // The state is read right after stop and before termination is awaited, so it must already be
    // stopping.
    assertTrue(fetcher.isStopping());
    assertTrue(fetcher.waitUntilTerminated(10, TimeUnit.SECONDS));
    assertEquals(StateManager.State.TERMINATED, fetcher.getState());
    FetcherContext.StopContext stop = fetcher.stoppedWith.get();
    assertTrue(stop instanceof FetcherContext.DefaultStopContext);
    assertSame(CONFIG, stop.getConnectorConfig());
    assertSame(START.getJobRunInfo(), stop.getJobRunInfo());
    assertSame(START.getRequestInfo(), stop.getRequestInfo());
    assertTrue(fetcher.getStopResult().isPresent());
  }

  @Test
  public void aFailedStartupFailsTheController() {
    WebFetcher fetcher = new WebFetcher(new IllegalStateException("no seeds"));
    fetcher.start(START);
    try {
      fetcher.awaitRunning(10, TimeUnit.SECONDS);
      fail("started");
    } catch (IllegalStateException | TimeoutException | InterruptedException expected) {
      assertTrue(fetcher.hasFailed());
    }
    // The cause is the exact exception thrown by startup, with its message kept.
    assertEquals("no seeds", fetcher.getFailureCause().getMessage());
    assertFalse(fetcher.getStartResult().isPresent());
  }
}
