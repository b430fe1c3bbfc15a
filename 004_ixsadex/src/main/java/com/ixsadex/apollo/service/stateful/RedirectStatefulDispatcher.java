/*
 * Chooses, for each call, between local execution and remote dispatch. invokeMaybe returns an
 * absent Optional to mean run here, and a present one to hold the remote result, with NULL_MARKER
 * standing in for a null return. The target URI comes from either the leader participant's id or
 * the job store entry. It is then resolved to a client proxy and called through dispatchRemotely.
 */
package com.ixsadex.apollo.service.stateful;

import com.codahale.metrics.MetricRegistry;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.ixsadex.apollo.client.ClientResourceProxy;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemStore;
import com.ixsadex.apollo.store.ItemStoreException;

import java.net.URI;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.curator.framework.recipes.leader.LeaderLatch;
import org.apache.curator.framework.recipes.leader.Participant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Redirects a stateful call to the service instance registered for its job. Calls with the "_redirect" job id go to
 * the elected leader for the job type when a leader latch exists. Job-to-URI mappings are kept in an ephemeral job
 * store; when no remote target applies, the call is executed locally.
 */
public class RedirectStatefulDispatcher extends AbstractStatefulDispatcher {

  private static final Logger LOG = LoggerFactory.getLogger(RedirectStatefulDispatcher.class);

  private final StatefulJobStoreFactory jobStoreFactory;
  private final ServiceInstanceFactory serviceInstanceFactory;
  private final RedirectDispatcherLeaders redirectDispatcherLeaders;
  /**
   * This is read once per dispatcher instance; only the exact string "true" enables the localhost
   * rewrite below.
   */
  private final boolean dockerless = "true".equals(System.getProperty("com.ixsadex.apollo.dockerless"));

  @Inject
  public RedirectStatefulDispatcher(StatefulMessageDispatchPool dispatchPool,
                                    ClientComponent clientComponent,
                                    MetricRegistry metricRegistry,
                                    StatefulJobStoreFactory jobStoreFactory,
                                    ServiceInstanceFactory serviceInstanceFactory,
                                    HttpServletRequest request,
                                    HttpServletResponse response,
                                    RedirectDispatcherLeaders redirectDispatcherLeaders) {
    super(clientComponent, metricRegistry, dispatchPool, request, response);
    this.jobStoreFactory = jobStoreFactory;
    this.serviceInstanceFactory = serviceInstanceFactory;
    this.redirectDispatcherLeaders = redirectDispatcherLeaders;
  }

  @Override
  protected Optional<Object> invokeMaybe(StatefulDispatchContext dispatchContext) throws Exception {
    String jobType = getJobType(dispatchContext.getStatefulAnnot(), dispatchContext.getServiceName());
    String jobId = getJobIdFromURL(dispatchContext.getMethod(), dispatchContext.getMethodInvocation(), dispatchContext.getStatefulAnnot());

    String jobResourceUriString;
    LeaderLatch leaderLatch = redirectDispatcherLeaders.getLeaderLatch(jobType);
    // The leader route applies only to "_redirect" calls for job types that have a latch; every
    // other case uses the job store.
    if (leaderLatch != null && jobId.equals("_redirect")) {
      if (leaderLatch.hasLeadership()) {
        return Optional.absent();
      }
      Participant leader = leaderLatch.getLeader();
      // When no leader has been chosen, Curator returns a participant whose isLeader is false, so
      // the call runs locally.
      if (!leader.isLeader()) {
        LOG.warn("Leader for " + jobType + " service not selected, executing locally");
        return Optional.absent();
      }
      // The leader's participant id is used directly as the target URI string.
      jobResourceUriString = leader.getId();

      if (dockerless) {
        String apolloPort = System.getProperty(ServiceInstanceFactory.PORT_KEY);
        if (StringUtils.isBlank(apolloPort)) {
          apolloPort = "8080";
        }

        URI originalURI = new URI(jobResourceUriString);

        jobResourceUriString = "http://localhost:" + apolloPort + originalURI.getPath();
      }

    } else {

      ItemStore<String> jobStore = jobStoreFactory.createJobStore(jobType);
      LOG.debug("*** Finding a URL for jobId "+jobId+" with jobType "+jobType);

      // This is this instance's URI for the resource class; comparing it with the stored URI is
      // how local ownership is detected.
      String localResourceURI = serviceInstanceFactory.getUri(dispatchContext.getResourceClass());
      ItemReadStore.ItemAndVersion<String> jobResourceUri = jobStore.getItem(jobId);

      if (!jobResourceUri.isPresent()) {
        // An ordinary job id with no stored entry runs locally rather than failing.
        if (!jobId.equals("_redirect")) {
          LOG.debug("    ...but I can't find one");
          LOG.trace("Do local dispatch for jobId {}:{} ", dispatchContext.getServiceName(), jobId);
          return Optional.absent();
        }

        try {
          // With no leader latch, the instance that stores its own URI under "_redirect" runs this
          // call itself and becomes the stored target for later "_redirect" calls.
          jobStore.putItem("_redirect", localResourceURI, -99);
          return Optional.absent();
        } catch (ItemStoreException.ItemVersionException e) {
          jobResourceUri = jobStore.getItem(jobId);
          if (!jobResourceUri.isPresent()) {
            return Optional.absent();
          } else {
            if (shouldDispatchLocally(dispatchContext, localResourceURI, jobResourceUri)) {
              return Optional.absent();
            }
          }
        }

      } else {
        if (shouldDispatchLocally(dispatchContext, localResourceURI, jobResourceUri)) {
          return Optional.absent();
        }
      }
      jobResourceUriString = jobResourceUri.get();
    }

    Class<?> serviceInterface = getResourceInterface(dispatchContext.getResourceClass());


    Optional<Object> service = getServiceInstanceForJob(serviceInterface, jobResourceUriString);

    if (!service.isPresent()) {
      LOG.info("Could not find any ServiceInstance matching the registered job URI, dispatching to local");
      return Optional.absent();
    } else {
      // The intercepted invocation's arguments are sent to the matching method on the resource
      // interface, and future.get blocks until the remote call finishes.
      Future<Object> future = dispatchRemotely(getMethod(serviceInterface, dispatchContext.getMethod()), service.get(), dispatchContext.getMethodInvocation().getArguments());
      try {
        Object result = future.get();
        if (result == null) {
          // Guava Optional.of rejects null, and absent already means run locally, so a remote null
          // is wrapped as NULL_MARKER.
          return Optional.of(NULL_MARKER);
        }
        return Optional.of(result);
      }
      catch (Throwable t) {
        // The root cause is rethrown so callers see the remote failure itself; checked exceptions
        // are thrown as they are, and Errors pass through propagate unchanged.
        Throwable cause = Throwables.getRootCause(t);
        LOG.warn("Got exception back from " + ClientResourceProxy.getUrlFromProxyInstance(service.get())+ ": "+cause.toString());
        if (cause instanceof Exception)
          throw (Exception)cause;
        throw Throwables.propagate(cause);
      }
    }
  }

  private boolean shouldDispatchLocally(StatefulDispatchContext dispatchContext, String localResourceURI, ItemReadStore.ItemAndVersion<String> jobResourceUri) {
    LOG.debug("    ...and that URI is "+jobResourceUri.get());
    if (localResourceURI.equals(jobResourceUri.get())) {
      LOG.trace("Do local dispatch for {} ", jobResourceUri.get());
      return true;
    }
    // a request carrying this header was already dispatched remotely, so it runs here
    if ("true".equals(dispatchContext.getRequest().getHeader(REMOTE_DISPATCH_HEADER))) {
      LOG.debug("got our poison pill header, dispatching locally");
      return true;
    }
    return false;
  }
}
