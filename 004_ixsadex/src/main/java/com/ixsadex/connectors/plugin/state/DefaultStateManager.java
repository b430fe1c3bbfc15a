/*
 * Adapts a Guava Service to the StateManager lifecycle. One pair of constructors builds an idle
 * service that only runs the start and stop Runnables. The other pair builds an execution-thread
 * service that also runs a runner Runnable between them. start() and stop() record their request
 * objects, then trigger Guava's asynchronous transitions. A Guava listener forwards each
 * transition to StateManager listeners along with the recorded request, and the built-in listener
 * opens the starting and stopping latches and stamps the start and stop times.
 */
package com.ixsadex.connectors.plugin.state;

import com.google.common.base.Throwables;
import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractIdleService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.Service;
import com.ixsadex.connectors.plugin.logging.wrappers.ThreadFactoryMDC;

import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses pass the lifecycle Runnables to one of the four constructors and can publish outcomes
 * through the protected setStartResult and setStopResult.
 */
public abstract class DefaultStateManager<StartReqT,StartResT,StopReqT,StopResT> implements StateManager<StartReqT,StartResT,StopReqT,StopResT> {
    
	private final static Logger logger = LoggerFactory.getLogger(DefaultStateManager.class);	
    private final Service service;
    private final String serviceName;
    /**
     * Written by stop() and start() before the Guava transition is requested, so listener
     * callbacks fired by that transition see the request.
     */
    private StopReqT stopParams;
	private StartReqT startParams;
	/**
	 * Epoch milliseconds stamped by the built-in listener; both stay 0 until the matching event
	 * has fired.
	 */
	private long startTime;
	private long stopTime;
	private final CountDownLatch startingLatch = new CountDownLatch(1);  // released by the listener for awaitStarting()
	private final CountDownLatch stoppingLatch = new CountDownLatch(1);  // released by the listener for awaitStopping()
	/**
	 * Empty until a subclass calls the setter, which is why the getters wrap them with
	 * Optional.ofNullable.
	 */
	private AtomicReference<StartResT> startRes = new AtomicReference<>();
	private AtomicReference<StopResT> stopRes = new AtomicReference<>();
	
	public DefaultStateManager(String serviceName, Runnable start, Runnable stop, Supplier<ExecutorService> executorServiceSupplier) {
		// The supplier is called once per instance, and this one executor serves Guava's startUp
		// and shutDown and is shut down by this class.
		final ExecutorService executor = executorServiceSupplier.get();
		this.serviceName = serviceName;
		this.service = new AbstractIdleService() {  // no run() phase: start and stop only
			public String serviceName() { return serviceName;}
			
	        @Override
	        protected void startUp() throws Exception {
	        	logger.debug("startUp() for service: '{}'", serviceName);
	            try {
	            	start.run();
	            }
	            catch(Throwable t) {
	            	// Guava does not go on to shutDown() when startUp() throws, so the executor is
	            	// shut down here, waiting up to one second. The throwable is then rethrown as
	            	// is if unchecked, or wrapped, and Guava moves the service to FAILED.
	            	MoreExecutors.shutdownAndAwaitTermination(executor, 1, TimeUnit.SECONDS);
	            	Throwables.throwIfUnchecked(t);
	            	throw new RuntimeException(t);
	            }
	            finally {
	            	logger.debug("startUp() completed for service: '{}'", serviceName);
	            }
	        }

	        @Override
	        protected void shutDown() throws Exception {
	            try {       
	            	logger.debug("shutDown() for service: '{}'", serviceName);
		        	stop.run();
	            }
	            finally {
	            	// Placed in finally so the executor is shut down even when the stop Runnable
	            	// throws; that exception still propagates and Guava marks the service FAILED.
	            	MoreExecutors.shutdownAndAwaitTermination(executor, 1, TimeUnit.SECONDS);
	            	logger.debug("shutDown() completed for service: '{}'", serviceName);	            	
	            }
	        }
	        
	        @Override
	        protected Executor executor() {
	          return executor;
	        }   
		};
		// Registered in the constructor, before start() can be called, so the latches and
		// timestamps observe every transition.
		addListener(newListener());
	}
	
	/*
	 * Listener shared by all constructors: logs lifecycle events, releases the latches
	 * and records the start/stop timestamps.
	 */
	private StateManager.Listener<StartReqT,StopReqT> newListener() {
		return new StateManager.Listener<StartReqT,StopReqT>() {
			@Override 
			public void running(StartReqT startParams) {
				logger.debug("running() service: '{}'", serviceName);
			}
			
			@Override 
			public void stopping(State from, StopReqT stopParams) {
				logger.debug("stopping() service: '{}'", serviceName);
				// This is the only place the stopping latch opens. A service stopped while still
				// IDLE goes straight to TERMINATED, and one that fails reports failed(), so
				// neither releases awaitStopping().
				stoppingLatch.countDown();
			}
			
			@Override
			public void starting(StartReqT startParams) {
				logger.debug("starting() service: '{}'", serviceName);
				startingLatch.countDown();
				startTime = Instant.now().toEpochMilli();
			}
			
			@Override
			public void terminated(State from, StopReqT stopParams) {
				logger.debug("terminated() service: '{}'", serviceName);
				stopTime = Instant.now().toEpochMilli();
			}
			
			@Override
			public void failed(State from, Throwable failure) {
				logger.debug("failed() service: '{}'", serviceName);
				// A failure also counts as the stop time, so getStopTime() is set after either
				// terminal state.
				stopTime = Instant.now().toEpochMilli();
				if(from.equals(StateManager.State.STARTING)) {
					
				}
			}
		};
	}
	
	public DefaultStateManager(String serviceName, Runnable start, Runnable stop) {
		// The supplier builds the default executor only when the delegated constructor calls it.
		this(serviceName,start,stop,
			new Supplier<ExecutorService>() {
				public ExecutorService get() { return newExecutor(serviceName);}
			}
		);
	}
	
	public DefaultStateManager(String serviceName, Runnable start, Runnable runner, Runnable stop, Supplier<ExecutorService> executorServiceSupplier) {
		final ExecutorService executor = executorServiceSupplier.get();
		this.serviceName = serviceName;
		// Guava calls startUp, run and shutDown in turn on a thread from executor(). When the
		// runner returns, Guava shuts the service down even if stop() was never called.
		// stopAsync() does not interrupt the runner, because triggerShutdown() is not overridden.
		this.service = new AbstractExecutionThreadService() {
			public String serviceName() { return serviceName;}
			
	        @Override
	        protected void startUp() throws Exception {
	        	logger.debug("startUp() for service: '{}'", serviceName);
	            try {
	            	start.run();
	            }
	            catch(Throwable t) {
	            	MoreExecutors.shutdownAndAwaitTermination(executor, 1, TimeUnit.SECONDS);
	            	Throwables.throwIfUnchecked(t);
	            	throw new RuntimeException(t);
	            }
	            logger.debug("startUp() completed for service: '{}'", serviceName);
	        }
	          
	        @Override
	        protected void run() throws Exception {
	        	logger.debug("run() for service: '{}'", serviceName);	        	
	            runner.run();
	            logger.debug("run() completed for service: '{}'", serviceName);	        	 
	        }
			
	        @Override
	        protected void shutDown() throws Exception {
	            try {       
	            	logger.debug("shutDown() for service: '{}'", serviceName);
		        	stop.run();
	            }
	            finally {
	            	MoreExecutors.shutdownAndAwaitTermination(executor, 1, TimeUnit.SECONDS);
	            	logger.debug("shutDown() completed for service: '{}'", serviceName);	            	
	            }
	        }

	        @Override
	        protected Executor executor() {
	          return executor;
	        }   
		};
		addListener(newListener());
	}	
	
	public DefaultStateManager(String serviceName, Runnable start, Runnable runner, Runnable stop) {
		this(serviceName, start, runner, stop, () ->  { return newExecutor(serviceName); });		
	}
	
	private static ExecutorService newExecutor(String serviceName) {
		// Each service gets its own one-thread executor whose threads come from a ThreadFactoryMDC
		// built from the service name.
		ThreadFactory threadFactory = new ThreadFactoryMDC(serviceName);
		return Executors.newSingleThreadExecutor(threadFactory);
	}
	
	@Override
	public Optional<StartResT> getStartResult() {
		return Optional.ofNullable(startRes.get());
	}    
	
	@Override
	public Optional<StopResT> getStopResult() {
		return Optional.ofNullable(stopRes.get());
	}    
	
	protected void setStartResult(StartResT startResult) {
		this.startRes.set(startResult);
	}    
	
	protected void setStopResult(StopResT stopResult) {
		this.stopRes.set(stopResult);
	}    
	
	@Override
	public void start(StartReqT params) {
		// The request is stored before startAsync() because Guava fires starting() from inside
		// that call, and the listener adapters read this field. startAsync() throws
		// IllegalStateException once the service has left NEW.
		startParams = params;
		service.startAsync();
	}
	
	@Override
	public void stop(StopReqT params) {
		stopParams = params;
		// Stored first for the same reason as in start(); a repeated call still replaces the
		// request, although Guava ignores stopAsync() on a service that is already stopping or
		// terminated.
		service.stopAsync();
	}
	
	@Override
	public StopReqT getStopRequest() {
		return stopParams;
	}
	
	@Override
	public StartReqT getStartRequest() {
		return startParams;
	}	
	
	@Override
	public void assertRunning() { assert isRunning();};
	
	@Override
	public long getStartTime() { return startTime; }

	@Override
	public long getStopTime() { return stopTime; }
	
	@Override
	public void awaitStarting() {
		try {
			startingLatch.await();
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}	
	
	@Override
	public void awaitStarting(long timeout, TimeUnit timeUnit) throws TimeoutException {
		try {
			// await returns false when the wait runs out with the latch still closed, and that
			// becomes a TimeoutException.
			if(!startingLatch.await(timeout, timeUnit)) {
				throw new TimeoutException();
			}
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}		
	
	@Override
	public void awaitRunning() {
		// Guava throws IllegalStateException if the service reaches a state from which RUNNING can
		// no longer be reached, such as FAILED.
		service.awaitRunning();
	}	
	
	@Override
	public void awaitRunning(long timeout, TimeUnit timeUnit) throws TimeoutException {
		service.awaitRunning(timeout, timeUnit);
	}	
	
	@Override
	public void awaitStopping() {
		try {
			stoppingLatch.await();
		} catch (InterruptedException e) {
			// the interrupt is restored on the thread and rethrown unchecked, as in awaitStarting
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}		
	
	@Override
	public void awaitStopping(long timeout, TimeUnit timeUnit) throws TimeoutException {
		try {
			if(!stoppingLatch.await(timeout, timeUnit)) {
				throw new TimeoutException();
			}
		} catch (InterruptedException e) {
			// the interrupt is restored on the thread and rethrown unchecked, as in awaitStarting
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}	
	
	@Override
	public void awaitTerminated() {
		service.awaitTerminated();
	}

	@Override
	public void awaitTerminated(long timeout, TimeUnit timeUnit) throws TimeoutException {
		 service.awaitTerminated(timeout, timeUnit);
	}	
	
	@Override
	public boolean waitUntilTerminated(long timeout, TimeUnit timeUnit) throws IllegalStateException {
        try {
			// Guava's awaitTerminated throws IllegalStateException when the service ends FAILED,
			// so only a timeout maps to false.
			service.awaitTerminated(timeout, timeUnit);
			return true;
		} catch (TimeoutException e) {
			return false;
		}
	}	
	
	@Override
	public boolean isRunning() {
		return service.isRunning();
	}	
	
	@Override
	public boolean isIdle() {
		return getState().equals(State.IDLE);
	}
	
	@Override
	public boolean isStarting() {
		return getState().equals(State.STARTING);
	}
	
	@Override
	public boolean isStopping() {
		return getState().equals(State.STOPPING);
	}
	
	@Override
	public boolean isTerminated() {
		return getState().equals(State.TERMINATED) || getState().equals(State.FAILED);
	}
	
	/*
	 * State.FAILED is actually defined as a terminal, but it is a "special case" in a sense that we want to
	 * know if we need to capture it and handle it in some other way. This check is provided for just that
	 * reason.
	 */
	@Override
	public boolean hasFailed() {
		return getState().equals(State.FAILED);
	}	
	
	@Override
	public Throwable getFailureCause() {
		// Guava's failureCause() throws IllegalStateException unless the state is FAILED, so the
		// state is checked first and null is returned otherwise.
		return service.state().equals(com.google.common.util.concurrent.Service.State.FAILED) ? service.failureCause() : null;
	}
	
	@Override
	public State getState() {
		return mapState(service.state());
	}
	
	@Override
	public void addListener(Listener<StartReqT,StopReqT> listener) {
		// The request fields are read when each event fires, so they carry whatever start() or
		// stop() stored last.
		com.google.common.util.concurrent.Service.Listener guavaListener = new com.google.common.util.concurrent.Service.Listener() {
			@Override public void starting() { 
				listener.starting(startParams);
				super.starting(); 
			}
			
			@Override 
			public void running() { 
				listener.running(startParams);
				super.running(); 
			}
			
			@Override 
			public void stopping(com.google.common.util.concurrent.Service.State from) { 
				listener.stopping(mapState(from), stopParams);
				super.stopping(from); 
			}
			
			@Override 
			public void terminated(com.google.common.util.concurrent.Service.State from) { 
				listener.terminated(mapState(from), stopParams);
				super.terminated(from); 
			}
			
			@Override 
			public void failed(com.google.common.util.concurrent.Service.State from, Throwable failure) { 
				listener.failed(mapState(from), failure);
				super.failed(from, failure); 
			}	
		};
		// With the direct executor, callbacks run synchronously on the thread causing the
		// transition: the caller of start() or stop(), or the service's executor thread. Guava
		// delivers only events that happen after registration.
		this.service.addListener(guavaListener, MoreExecutors.directExecutor());  
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}	

	private StateManager.State mapState(com.google.common.util.concurrent.Service.State from) {
		final StateManager.State state;
		if(from.equals(com.google.common.util.concurrent.Service.State.FAILED)) {
			state = StateManager.State.FAILED;
		}
		else if(from.equals(com.google.common.util.concurrent.Service.State.NEW)) {
			// Guava's NEW is presented as IDLE; the other states map by name.
			state = StateManager.State.IDLE;
			
		}
		else if(from.equals(com.google.common.util.concurrent.Service.State.RUNNING)) {
			state = StateManager.State.RUNNING;
			
		}
		else if(from.equals(com.google.common.util.concurrent.Service.State.STARTING)) {
			state = StateManager.State.STARTING;
			
		}
		else if(from.equals(com.google.common.util.concurrent.Service.State.STOPPING)) {
			state = StateManager.State.STOPPING;
			
		}
		else if(from.equals(com.google.common.util.concurrent.Service.State.TERMINATED)) {
			state = StateManager.State.TERMINATED;
		}
		else {
			// Each of Guava's six states has a branch above, so null is reached only for a state
			// outside them.
			state = null;
		}
		return state;
	}
}
