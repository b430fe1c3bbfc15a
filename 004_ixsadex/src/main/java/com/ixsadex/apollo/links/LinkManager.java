/*
 * Stores each link as a JSON item in an ItemStore at "/links", keyed by subject, type and object,
 * so there is one link per such triple. Every query reads all stored items and filters them in
 * memory; the replacing and unlinking methods first collect the links to drop, then delete each by
 * its key. LinkStreamBuilder walks links outward from a subject, breadth first.
 */
package com.ixsadex.apollo.links;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemStore;
import com.ixsadex.apollo.store.ItemWriters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Keeps the links between resources in ZooKeeper under "/links", one node a link.
 */
@Singleton
public class LinkManager {
  public static final String LINKS_PATH = "/links";

  private final ItemStore<Link> store;

  @Inject
  public LinkManager(CuratorComponent curatorComponent, MetricRegistry metricRegistry, ObjectMapper mapper) {
    this.store = new ItemStore<>(curatorComponent, metricRegistry, LINKS_PATH,
        ItemReaders.newJacksonReader(mapper, Link.class), ItemWriters.newJacksonWriter(mapper, Link.class));
  }

  /**
   * Names are URL-encoded, so their ":" and any "," become "%3A" and "%2C", leaving the two
   * literal commas as the only separators, e.g. "collection%3Adocs,DependsOn,blob%3Aa.js". The
   * originator is not part of the key.
   */
  private static String key(Link link) {
    try {
      return URLEncoder.encode(link.getSubject().getSimpleName(), "UTF-8") + "," + link.getLinkType() + ","
          + URLEncoder.encode(link.getObject().getSimpleName(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this is not expected to be reached.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Adds the link, or replaces the one of the same subject, type and object.
   */
  public void addLink(Link link) {
    // Since the key leaves out the originator, a link that differs from a stored one only in
    // originator overwrites it.
    store.putItem(key(link), link);
  }

  public void deleteLink(Link link) {
    store.deleteItem(key(link));
  }

  /**
   * Removes every link the resource is in.
   */
  public void unlink(FusionResource resource) {
    // Collecting first finishes reading the matching links before any of them is deleted.
    getLinksInvolving(resource).collect(Collectors.toList()).forEach(this::deleteLink);
  }

  /**
   * Removes the links from the subject to the object.
   */
  public void unlink(FusionResource subject, FusionResource object) {
    links().filter(link -> link.getSubject().equals(subject) && link.getObject().equals(object))
        .collect(Collectors.toList()).forEach(this::deleteLink);
  }

  /**
   * Makes the given links the subject's only links.
   */
  public void replaceLinks(FusionResource subject, List<Link> links) {
    // The deletes run before the adds: a stored link whose key matches a given one but whose
    // originator differs fails contains, is deleted, and is then written again from the list.
    links().filter(link -> link.getSubject().equals(subject) && !links.contains(link))
        .collect(Collectors.toList()).forEach(this::deleteLink);
    links.forEach(this::addLink);
  }

  public Stream<Link> getLinksInvolving(FusionResource resource) {
    // Matches the resource at either end, e.g. both "a DependsOn b" and "b DependsOn a" for b.
    return links().filter(link -> link.getSubject().equals(resource) || link.getObject().equals(resource));
  }

  private Stream<Link> links() {
    return store.getItems().stream();
  }

  public LinkStreamBuilder newLinkStreamBuilder() {
    return new LinkStreamBuilder();
  }

  /**
   * Selects the links of a subject, and with returnTransitive those reached through their objects.
   */
  public class LinkStreamBuilder {
    private FusionResource subject;
    private boolean bypassCache;
    private boolean returnTransitive;

    public LinkStreamBuilder setSubjectValue(FusionResource subject) {
      this.subject = subject;
      return this;
    }

    /**
     * Links are always read from ZooKeeper; this manager keeps no cache to bypass.
     */
    public LinkStreamBuilder setBypassCache(boolean bypassCache) {
      this.bypassCache = bypassCache;
      return this;
    }

    public LinkStreamBuilder setReturnTransitive(boolean returnTransitive) {
      this.returnTransitive = returnTransitive;
      return this;
    }

    public Stream<Link> build() {
      // Reads all links once, so the walk works on one snapshot however many subjects it visits.
      List<Link> all = links().collect(Collectors.toList());
      List<Link> found = new ArrayList<>();
      Set<FusionResource> seen = new HashSet<>();
      Deque<FusionResource> subjects = new ArrayDeque<>();
      subjects.add(subject);
      while (!subjects.isEmpty()) {
        FusionResource current = subjects.poll();
        // Skipping visited subjects ends the walk on cycles: with a to b, b to c and c to a, the
        // walk from a finds all three links, then stops when a comes up again; it also keeps any
        // link from being found twice.
        if (!seen.add(current)) {
          continue;
        }
        for (Link link : all) {
          if (link.getSubject().equals(current)) {
            found.add(link);
            // Without returnTransitive nothing is queued, so only the starting subject's own links
            // are returned.
            if (returnTransitive) {
              subjects.add(link.getObject());
            }
          }
        }
      }
      return found.stream();
    }
  }
}
