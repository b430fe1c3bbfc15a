package com.ixsadex.apollo.service.stateful;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Singleton;

import org.apache.curator.framework.recipes.leader.LeaderLatch;

/**
 * The leader latches of the job types whose "_redirect" calls go to one elected service instance;
 * the id of each participant is the URI of its instance.
 */
@Singleton
public class RedirectDispatcherLeaders {
  private final ConcurrentMap<String, LeaderLatch> leaderLatches = new ConcurrentHashMap<>();

  public void putLeaderLatch(String jobType, LeaderLatch leaderLatch) {
    leaderLatches.put(jobType, leaderLatch);
  }

  /**
   * The latch of the job type, or null when it has none.
   */
  public LeaderLatch getLeaderLatch(String jobType) {
    return leaderLatches.get(jobType);
  }
}
