/*
 * Static helpers over jsoup nodes that follow DOM rules: tag tests that ignore the Document node,
 * gathering the text of a subtree, tag searches that skip the root, and reading one inline style
 * property. The methods share no state and can be called in any order.
 */
package org.apache.tika.readability;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

final class Dom {
    private Dom() {
    }

    static boolean isText(Node n) {
        return n instanceof TextNode || n instanceof DataNode;
    }

    static boolean is(Node n, String tag) {
        // In jsoup a Document is itself an Element, so it is excluded here; normalName is
        // lowercased, so tag must be passed in lowercase.
        return n instanceof Element e && !(n instanceof Document)
                && e.normalName().equals(tag);
    }

    static boolean hasElementParent(Node n) {
        Node p = n.parentNode();
        return p instanceof Element && !(p instanceof Document);
    }

    /**
     * Concatenation of the descendant text/CDATA node values in document order, without newline
     * normalization — equivalent to the DOM {@code textContent}.
     */
    static String textContent(Node n) {
        // A leaf node returns its own value; a comment counts only when passed in directly,
        // because the walk below skips comments.
        if (n instanceof TextNode t) {
            return t.getWholeText();
        }
        if (n instanceof DataNode d) {
            return d.getWholeData();
        }
        if (n instanceof Comment c) {
            return c.getData();
        }
        if (!(n instanceof Element)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Node node = n.firstChild();
        // The pre-order walk is iterative rather than recursive, so deep trees cannot overflow the
        // stack; it ends when climbing leads back to n.
        while (node != null && node != n) {
            if (node instanceof TextNode t) {
                sb.append(t.getWholeText());
            } else if (node instanceof DataNode d) {
                sb.append(d.getWholeData());
            }
            Node first = node.firstChild();
            if (first != null) {
                node = first;
                continue;
            }
            // Climb until a node with a next sibling is found or n is reached; for n =
            // <p><b>x</b></p>, after x it climbs to b, then to p, and the walk ends.
            while (node != n && node.nextSibling() == null) {
                node = node.parentNode();
            }
            node = (node == n) ? null : node.nextSibling();
        }
        return sb.toString();
    }

    /** All descendant elements (in document order) whose tag is in the given set. */
    static List<Element> byTag(Element root, Set<String> tags) {
        List<Element> out = new ArrayList<>();
        for (Element e : root.getAllElements()) {
            // getAllElements includes root, so root is skipped explicitly even when its own tag
            // matches.
            if (e != root && tags.contains(e.normalName())) {
                out.add(e);
            }
        }
        return out;
    }

    static List<Element> byTag(Element root, String tag) {
        return byTag(root, Set.of(tag));
    }

    static Element firstByTag(Element root, String tag) {
        for (Element e : root.getAllElements()) {
            if (e != root && e.normalName().equals(tag)) {
                return e;
            }
        }
        return null;
    }

    static String attr(Element e, String name) {
        // Returns null rather than an empty string when the attribute is absent, so callers can
        // tell a missing attribute from an empty one.
        return e.hasAttr(name) ? e.attr(name) : null;
    }

    /** style.getPropertyValue(prop) — last declaration wins, lowercased. */
    static String style(Element e, String prop) {
        String style = attr(e, "style");
        if (style == null) {
            return "";
        }
        String found = "";
        // Splitting on ';' ignores quoting, so a semicolon inside a quoted value also splits the
        // declaration.
        for (String decl : style.split(";")) {
            int colon = decl.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // The declared name is lowercased before comparing, so prop must be passed in
            // lowercase.
            if (JsCompat.lower(JsCompat.trim(decl.substring(0, colon))).equals(prop)) {
                String v = JsCompat.lower(JsCompat.trim(decl.substring(colon + 1)));
                // The value is already lowercased, so "!IMPORTANT" is stripped too; for example "
                // display: None !important" yields "none".
                if (v.endsWith("!important")) {
                    v = JsCompat.trim(v.substring(0, v.length() - "!important".length()));
                }
                // There is no break, so a later declaration overwrites an earlier one:
                // "display:none;display:block" gives "block".
                found = v;
            }
        }
        return found;
    }
}
