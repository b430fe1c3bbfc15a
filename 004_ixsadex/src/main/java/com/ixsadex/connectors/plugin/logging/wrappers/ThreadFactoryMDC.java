package com.ixsadex.connectors.plugin.logging.wrappers;

import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.MDC;

/**
 * Names its threads after the given name and runs each with the logging MDC of the thread that
 * created it.
 */
public class ThreadFactoryMDC implements ThreadFactory {

  private final String name;
  private final AtomicInteger count = new AtomicInteger();

  public ThreadFactoryMDC(String name) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    final Map<String, String> context = MDC.getCopyOfContextMap();
    return new Thread(() -> {
      if (context != null) {
        MDC.setContextMap(context);
      }
      try {
        runnable.run();
      } finally {
        MDC.clear();
      }
    }, name + "-" + count.incrementAndGet());
  }
}
