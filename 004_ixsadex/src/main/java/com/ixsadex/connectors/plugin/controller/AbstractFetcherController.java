/*
 * Base class for fetcher controllers that plugs start, run and stop hooks into the lifecycle
 * handled by AbstractStatefulService. The startup hook wraps the subclass's startup in doCall and
 * stores its result. The runner polls until the service stops, fails or terminates. The shutdown
 * hook calls the subclass's shutdown with the stop request, or with a stop context built from the
 * start request when there is none. doCall keeps a count of calls in progress for each CallType,
 * which the pending counts and isWorking read. stop() releases the stopping latch before the
 * delegate's stop runs, so the run loop ends without waiting out its poll.
 */
package com.ixsadex.connectors.plugin.controller;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.connectors.plugin.state.AbstractStatefulService;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.connector.plugin.api.fetcher.context.FetcherContext;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StartResult;
import com.ixsadex.fusion.connector.plugin.api.fetcher.result.StopResult;

import java.time.Instant;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetcher controller which implements all basic functionality of a Fetcher controller.
 */
public abstract class AbstractFetcherController extends AbstractStatefulService<FetcherContext.StartContext, StartResult, FetcherContext.StopContext, StopResult> implements FetcherController {

    private static final Logger logger = LoggerFactory.getLogger(AbstractFetcherController.class);

    /**
     * One-shot latch: the first stop call drops its count to zero and nothing raises it again, so
     * isStopping stays true from then on.
     */
    private final CountDownLatch stopping = new CountDownLatch(1);

    private final Map<CallType, AtomicLong> pendingCounters;

    /**
     * Starts at construction time and moves forward only when checkIn is called.
     */
    private final AtomicReference<Instant> lastCheckInTime = new AtomicReference<>(Instant.now());

    protected final MetricRegistry metricRegistry;


    /**
     * Each hook receives the StateManager that AbstractStatefulService passes in, which is this
     * instance, so the casts to AbstractFetcherController hold.
     */
    public AbstractFetcherController(String serviceName, ConnectorConfig connectorConfig, MetricRegistry metricRegistry) {
        super(serviceName,
                (sm) -> {
                    final AbstractFetcherController self = (AbstractFetcherController) sm;
                    self.setStartResult(
                            self.doCall(CallType.START,
                                    () -> self.startup(self.getStartRequest())));
                },
                (sm) -> {
                    ((AbstractFetcherController)sm).run();
                },
                (sm) -> {
                    final AbstractFetcherController self = (AbstractFetcherController) sm;
                    // orElseGet runs the fallback only when the stop request is null; the fallback
                    // builds a stop context from the start request's connector config, job run
                    // info and request info.
                    final Optional<FetcherContext.StopContext> stopContext = Optional.ofNullable(self.getStopRequest());
                    self.setStopResult(
                            self.doCall(CallType.STOP,
                                    () -> self.shutdown(stopContext.orElseGet(() -> {
                                        logger.info("Re-using start context to fill stop context");
                                        final FetcherContext.StartContext startContext = self.getStartRequest();
                                        return new FetcherContext.DefaultStopContext(
                                                startContext.getConnectorConfig(),
                                                startContext.getJobRunInfo(),
                                                startContext.getRequestInfo()
                                        );
                                    }))));

                }
        );
        this.metricRegistry = metricRegistry;
        // Creates one counter for each CallType value, five in all, so the map lookups in doCall
        // and the pending getters always find an entry.
        pendingCounters = Arrays.stream(CallType.values()).map(ct -> new AbstractMap.SimpleEntry<>(ct, new AtomicLong())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    protected void run() {
        try {
            // Each pass waits at most one second on the latch, so the loop ends at once when stop
            // is called, or within about a second after the service stops running, fails or
            // terminates some other way. The loop body is empty because all the work happens in
            // the condition.
            while (!stopping.await(1, TimeUnit.SECONDS) && !isStopping() && isRunning() && !hasFailed() && !isTerminated()) {}
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared and then leaves the loop, so the
            // runner ends.
            Thread.currentThread().interrupt();
        }
    }

    protected abstract StartResult startup(FetcherContext.StartContext context);

    protected abstract StopResult shutdown(FetcherContext.StopContext context);

    protected enum CallType {
        START, PREFETCH, FETCH, POSTFETCH, STOP
    }

    /**
     * Holds the type of the most recent doCall; it is not cleared when that call finishes.
     */
    protected final AtomicReference<CallType> currentCallType = new AtomicReference<>();

    /**
     * The counter goes up before the supplier runs and down in finally, so it returns to its
     * earlier value even if the call throws. For example, two overlapping FETCH calls give a
     * pending fetch count of 2 until each one returns.
     */
    protected <T> T doCall(CallType callType, Supplier<T> call) {
        try {
            currentCallType.set(callType);
            pendingCounters.get(callType).incrementAndGet();
            return call.get();
        } finally {
            pendingCounters.get(callType).decrementAndGet();
        }
    }

    protected void checkIn() {
        lastCheckInTime.set(Instant.now());
    }

    @Override
    public void stop(FetcherContext.StopContext context) {
        // The latch is released first so that run() can exit while the delegate's stop proceeds;
        // calling stop again leaves the count at zero.
        stopping.countDown();
        super.stop(context);
    }

    @Override
    public boolean isStopping() {
        // This override reads only the local latch, not the delegate's state, so it is true from
        // the first stop call onward.
        return stopping.getCount() < 1;
    }

    @Override
    public long getPendingFetchCount() {
        return pendingCounters.get(CallType.FETCH).get();
    }

    @Override
    public long getPendingPreFetchCount() {
        return pendingCounters.get(CallType.PREFETCH).get();
    }

    @Override
    public boolean isWorking() {
        // Only calls in progress through doCall with FETCH or PREFETCH count, so a running START,
        // POSTFETCH or STOP call does not make this true.
        return getPendingFetchCount() > 0 || getPendingPreFetchCount() > 0;
    }
}
