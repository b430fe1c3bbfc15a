/*
 * Implements StateManager by forwarding every method to a DefaultStateManager created in the
 * constructor, so subclasses get the lifecycle handling by extending this class and supplying
 * hooks. Each constructor wraps the Consumer<StateManager> hooks in no-argument lambdas that pass
 * this service, not the delegate, which lets a hook cast its argument back to the subclass. The
 * constructors differ only in whether a runner hook and an ExecutorService are given. The result
 * setters are protected, so only subclasses can record start and stop results.
 */
package com.ixsadex.connectors.plugin.state;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public abstract class AbstractStatefulService<StartReqT, StartResT, StopReqT, StopResT> implements StateManager<StartReqT, StartResT, StopReqT, StopResT> {

    /**
     * The trailing {} in each constructor makes the delegate an instance of an anonymous subclass
     * of DefaultStateManager.
     */
    private final DefaultStateManager<StartReqT, StartResT, StopReqT, StopResT> delegate;



    /**
     * This constructor supplies no runner hook, only startup and shutdown; the lambdas capture
     * this, so the hooks see the wrapping service.
     */
    public AbstractStatefulService(String serviceName, Consumer<StateManager> startup, Consumer<StateManager> shutdown) {
        delegate = new DefaultStateManager<StartReqT, StartResT, StopReqT, StopResT>(serviceName, () -> startup.accept(this), () -> shutdown.accept(this)) {};
    }

    public AbstractStatefulService(String serviceName, Consumer<StateManager> startup, Consumer<StateManager> runner, Consumer<StateManager> shutdown) {
        delegate = new DefaultStateManager<StartReqT, StartResT, StopReqT, StopResT>(serviceName, () -> startup.accept(this), () -> runner.accept(this), () -> { shutdown.accept(this); }) {};
    }

    public AbstractStatefulService(String serviceName, Consumer<StateManager> startup, Consumer<StateManager> runner, Consumer<StateManager> shutdown, ExecutorService executorService) {
        // The given executor is handed to the delegate through a supplier that returns that same
        // instance on every call.
        delegate = new DefaultStateManager<StartReqT, StartResT, StopReqT, StopResT>(serviceName, () -> startup.accept(this), () -> runner.accept(this), () -> shutdown.accept(this), () -> executorService) {};
    }

    @Override
    public void start(StartReqT request) {
        delegate.start(request);
    }

    @Override
    public Optional<StartResT> getStartResult() {
        return delegate.getStartResult();
    }

    @Override
    public Optional<StopResT> getStopResult() {
        return delegate.getStopResult();
    }

    /**
     * Protected so that a subclass, for example from inside its startup hook, can store the result
     * that getStartResult later returns.
     */
    protected void setStartResult(StartResT startResult) {
        delegate.setStartResult(startResult);
    }

    /**
     * Counterpart of setStartResult for the shutdown hook; the value becomes visible through
     * getStopResult.
     */
    protected void setStopResult(StopResT stopResult) {
        delegate.setStopResult(stopResult);
    }

    @Override
    public void stop(StopReqT request) {
        delegate.stop(request);
    }

    @Override
    public StopReqT getStopRequest() {
        return delegate.getStopRequest();
    }

    @Override
    public StartReqT getStartRequest() {
        return delegate.getStartRequest();
    }

    @Override
    public void assertRunning() {
        delegate.assertRunning();
    }

    @Override
    public long getStartTime() {
        return delegate.getStartTime();
    }

    @Override
    public long getStopTime() {
        return delegate.getStopTime();
    }

    @Override
    public void awaitStarting() throws InterruptedException {
        delegate.awaitStarting();
    }

    @Override
    public void awaitStarting(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException {
        delegate.awaitStarting(timeout, unit);
    }

    @Override
    public void awaitRunning() throws InterruptedException {
        delegate.awaitRunning();
    }

    @Override
    public void awaitRunning(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException {
        delegate.awaitRunning(timeout, unit);
    }

    @Override
    public void awaitStopping() {
        delegate.awaitStopping();
    }

    @Override
    public void awaitStopping(long timeout, TimeUnit unit) throws TimeoutException {
        delegate.awaitStopping(timeout, unit);
    }

    @Override
    public State getState() {
        return delegate.getState();
    }

    @Override
    public void addListener(Listener<StartReqT, StopReqT> listener) {
        delegate.addListener(listener);
    }

    @Override
    public Throwable getFailureCause() {
        return delegate.getFailureCause();
    }

    @Override
    public void awaitTerminated() {
        delegate.awaitTerminated();
    }

    @Override
    public void awaitTerminated(long time, TimeUnit unit) throws TimeoutException {
        delegate.awaitTerminated(time, unit);
    }

    /**
     * Unlike awaitTerminated(long, TimeUnit), which can throw TimeoutException, this variant
     * returns a boolean from the delegate.
     */
    @Override
    public boolean waitUntilTerminated(long timeout, TimeUnit unit) {
        return delegate.waitUntilTerminated(timeout, unit);
    }

    @Override
    public boolean isIdle() {
        return delegate.isIdle();
    }

    @Override
    public boolean isStarting() {
        return delegate.isStarting();
    }

    /**
     * Subclasses may override this, as AbstractFetcherController does, and then the result no
     * longer comes from the delegate's state.
     */
    @Override
    public boolean isStopping() {
        return delegate.isStopping();
    }

    @Override
    public boolean isRunning() {
        return delegate.isRunning();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean hasFailed() {
        return delegate.hasFailed();
    }

    @Override
    public String getServiceName() {
        return delegate.getServiceName();
    }

}
