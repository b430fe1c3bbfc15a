package org.apache.tika.readability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A cheap heuristic that decides whether a page is likely readerable (an article-like document)
 * without running the full extractor.
 */
public final class Readerable {
    public static final int DEFAULT_MIN_CONTENT_LENGTH = 140;
    public static final double DEFAULT_MIN_SCORE = 20.0;

    private Readerable() {
    }

    /**
     * Not display:none, no {@code hidden} attribute, and not aria-hidden="true" unless it is a
     * fallback image.
     */
    static boolean isNodeVisible(Element node) {
        // A missing style reads as "" and counts as visible. aria-hidden hides only when exactly
        // "true", and a class containing "fallback-image" anywhere overrides it.
        return !"none".equals(Dom.style(node, "display"))
                && !node.hasAttr("hidden")
                && (!node.hasAttr("aria-hidden") || !"true".equals(node.attr("aria-hidden"))
                || node.attr("class").contains("fallback-image"));
    }

    public static boolean isProbablyReaderable(Document doc) {
        return isProbablyReaderable(doc, DEFAULT_MIN_CONTENT_LENGTH, DEFAULT_MIN_SCORE,
                Readerable::isNodeVisible);
    }

    /**
     * Scores likely-content nodes by the square root of their text beyond
     * {@code minContentLength}, returning true once the score exceeds {@code minScore}.
     *
     * @param minContentLength minimum trimmed text length of a counted node (default 140)
     * @param minScore         score that must be exceeded (default 20)
     * @param visibilityChecker element visibility test
     */
    public static boolean isProbablyReaderable(Document doc, int minContentLength, double minScore,
                                               Predicate<Element> visibilityChecker) {
        // Candidate nodes: p, pre, and article elements, plus div parents of a direct br child.
        List<Element> nodes = new ArrayList<>(Dom.byTag(doc, Set.of("p", "pre", "article")));
        // Compared by identity, so each div is queued once however many br children it has.
        Set<Element> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(nodes);
        for (Element br : Dom.byTag(doc, "br")) {
            Element parent = br.parent();
            // Only the direct parent is considered; Dom.is is false for the Document, so a br at
            // the top is ignored.
            if (Dom.is(parent, "div") && seen.add(parent)) {
                nodes.add(parent);
            }
        }

        double score = 0;
        // Every added term is non-negative, so the score only grows and the result does not depend
        // on node order. Nested candidates, such as a p inside an article, both count.
        for (Element node : nodes) {
            if (!visibilityChecker.test(node)) {
                continue;
            }
            String matchString = node.attr("class") + " " + node.attr("id");
            if (Readability.UNLIKELY_CANDIDATES.matcher(matchString).find()
                    && !Readability.OK_MAYBE_ITS_A_CANDIDATE.matcher(matchString).find()) {
                continue;
            }
            // Paragraphs under an li at any depth are skipped.
            if (Dom.is(node, "p") && hasLiAncestor(node)) {
                continue;
            }
            int textContentLength = JsCompat.trim(Dom.textContent(node)).length();
            if (textContentLength < minContentLength) {
                continue;
            }
            // 240 trimmed chars with the default 140 add sqrt(100) = 10. A node exactly at the
            // minimum adds 0.
            score += Math.sqrt(textContentLength - minContentLength);
            // Strictly greater: two 240-char nodes reach exactly 20, which is not enough, and a
            // third brings the score to 30.
            if (score > minScore) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasLiAncestor(Element node) {
        for (Element p = node.parent(); p != null; p = p.parent()) {
            if (Dom.is(p, "li")) {
                return true;
            }
        }
        return false;
    }
}
