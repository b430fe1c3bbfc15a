package com.ixsadex.connectors.plugin.state;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface StateManager<StartReqT,StartResT,StopReqT,StopResT> {

	/**
	 * TERMINATED and FAILED are terminal. A service in either state cannot be started again.
	 */
	public enum State {
		IDLE(false),
		STARTING(false),
		RUNNING(false),
		STOPPING(false),
		TERMINATED(true),
		FAILED(true);
		
		private final boolean isTerminal;
		State(boolean isTerminal) {
			this.isTerminal = isTerminal;
		}
		public boolean isTerminal() {
			return isTerminal;
		}
	}
	
	/**
	 * Asynchronous: returns before start-up has finished. The params are kept for
	 * getStartRequest() and for listeners.
	 */
	public void start(StartReqT params);
	/**
	 * Asynchronous, like start(). Calling it before start() moves the service straight to a
	 * terminal state.
	 */
	public void stop(StopReqT params);	
	
	public StopReqT getStopRequest();
	public StartReqT getStartRequest();
	
	/*
	 * Start/stop results, if the service has set them
	 */
	public Optional<StartResT> getStartResult();
	public Optional<StopResT> getStopResult();	

	public void assertRunning();
	
	/*
	 * Informational timestamps and not synchronized
	 */
	public long getStartTime();	
	public long getStopTime();	

	/*
	 * Blocking methods.
	 */
	public void awaitStarting() throws InterruptedException;
	public void awaitStarting(long timeout, TimeUnit timeUnit) throws TimeoutException, InterruptedException;
	
	public void awaitRunning() throws InterruptedException;		
	public void awaitRunning(long timeout, TimeUnit timeUnit) throws TimeoutException, InterruptedException;
	
	/*
	 * These do not throw on interrupt; the interrupt flag is restored on the thread instead.
	 */
	public void awaitStopping();
	public void awaitStopping(long timeout, TimeUnit timeUnit) throws TimeoutException;
	
	public void awaitTerminated();
	public void awaitTerminated(long timeout, TimeUnit timeUnit) throws TimeoutException;
	
	/**
	 * Returns true if terminated within the timeout and false if the timeout elapsed. It does not
	 * throw on timeout.
	 */
	public boolean waitUntilTerminated(long timeout, TimeUnit timeUnit);

	public boolean isIdle();
	public boolean isStarting();
	public boolean isRunning();
	public boolean isStopping();
	public boolean isTerminated(); // includes State.FAILED
	public boolean hasFailed();
	/**
	 * Null unless the state is FAILED.
	 */
	public Throwable getFailureCause();
	
	public State getState();

	public void addListener(Listener<StartReqT,StopReqT> listener);
	public String getServiceName();
	
	/*
	 * The asynchronous lifecycle of the Service state
	 */
	public static interface Listener<T1,T2> {		
        /** Called when the service is starting. */
        default void starting(T1 startParams) {}

        /** Called when the service is running. */
        default void running(T1 startParams) {}

        /** Called when the service is stopping. */
        default void stopping(State from, T2 stopParams) {}

        /** Called when the service has terminated via normal means. */
        default void terminated(State from, T2 stopParams) {}

        /** Called when the service has failed. */
        default void failed(State from, Throwable failure) {}
	}
}
