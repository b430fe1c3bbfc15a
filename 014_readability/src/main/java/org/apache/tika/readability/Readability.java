/*
 * Finds the main article of an HTML page and returns it cleaned, along with title, byline,
 * excerpt, site name and publishing time. parse checks the element budget and reads JSON-LD before
 * script elements are removed. It then rewrites br runs and font tags, gathers metadata, and hands
 * off to grabArticle. grabArticle runs grabOnce over the body, and each pass that yields too
 * little text drops one flag and restores the body from a saved copy. grabOnce scores text blocks,
 * hands the scores to their ancestors, picks and widens the top candidate, joins its siblings and
 * cleans the result. The scores and dataTables maps are refilled on every pass, while the scanned
 * counter grows over the whole parse.
 */
package org.apache.tika.readability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Finds the main article of an HTML page and returns it cleaned, with its metadata. Paragraph-like
 * elements are scored by their text, the score is handed to their ancestors, the best ancestor and
 * its related siblings make the article, and the result is cleaned of what does not look like
 * content. When the result is too short the page is scanned again with looser rules.
 * <p>
 * The document is changed by {@link #parse()}; hand in a copy when the original is still needed.
 */
public class Readability {
    /** Class or id words of blocks that are unlikely to hold the article. */
    public static final Pattern UNLIKELY_CANDIDATES = Pattern.compile(
            "advert|-ad-|banner|breadcrumb|comment|community|cookie|disqus|footer|header|menu"
                    + "|\\bnav\\b|navbar|navigation|newsletter|pager|pagination|popup|promo|related"
                    + "|remark|replies|rss|share|sidebar|social|sponsor|subscribe",
            Pattern.CASE_INSENSITIVE);
    /** Class or id words that keep a block although it also matches {@link #UNLIKELY_CANDIDATES}. */
    public static final Pattern OK_MAYBE_ITS_A_CANDIDATE = Pattern.compile(
            "article|body|column|content|entry|main|story", Pattern.CASE_INSENSITIVE);

    /**
     * Each match against the class, and separately against the id, adds 25 in classWeight.
     */
    private static final Pattern POSITIVE = Pattern.compile(
            "article|blog|body|content|entry|h-entry|main|page|post|story|text",
            Pattern.CASE_INSENSITIVE);
    /**
     * Each match subtracts 25, and one string can hit both patterns: "main-sidebar" gains 25 for
     * "main" and loses 25 for "sidebar", netting 0.
     */
    private static final Pattern NEGATIVE = Pattern.compile(
            "-ad-|banner|comment|footer|footnote|hidden|masthead|media|meta|menu|nav|promo"
                    + "|related|scroll|share|shopping|sidebar|sponsor|tags|widget",
            Pattern.CASE_INSENSITIVE);
    /**
     * Tested against the class and id joined by a space, the same string the unlikely-candidate
     * check uses.
     */
    private static final Pattern BYLINE = Pattern.compile("byline|author|dateline|writtenby",
            Pattern.CASE_INSENSITIVE);
    /** Embeds from these hosts are kept unless {@link ReadabilityOptions#allowedVideoRegex} says otherwise. */
    private static final Pattern VIDEOS = Pattern.compile(
            "//(www\\.)?((dailymotion|youtube|youtube-nocookie|player\\.vimeo|v\\.qq)\\.com"
                    + "|(archive|upload\\.wikimedia)\\.org|player\\.twitch\\.tv)",
            Pattern.CASE_INSENSITIVE);
    /**
     * The ASCII comma plus comma forms of other scripts, so commaCount also works for Arabic and
     * East Asian text.
     */
    private static final Pattern COMMAS = Pattern.compile("[,\u060C\u3001\uFE10\uFE11\uFE50\uFE51\uFF0C]");
    /**
     * A period followed by a space or the end of the text, the sign that a short unscored
     * paragraph is a real sentence.
     */
    private static final Pattern SENTENCE_END = Pattern.compile("\\.( |$)");
    /**
     * Finds any character that is not whitespace, to tell whitespace-only text nodes from text
     * with content.
     */
    private static final Pattern HAS_CONTENT = Pattern.compile(JsCompat.NS);
    /**
     * A separator only counts with a space on both sides, so "Story | Site" splits but "A-B" does
     * not.
     */
    private static final Pattern TITLE_SEPARATOR = Pattern.compile(" [|\\-\\\\/>»–—] ");
    /**
     * The subset of separators that suggests a path-like title; titleFromDocument uses it to
     * decide whether a short result may stand.
     */
    private static final Pattern TITLE_HIERARCHY = Pattern.compile(" [\\\\/>»] ");
    /**
     * Unicode-aware, so letters of non-Latin scripts stay inside word tokens instead of acting as
     * splitters.
     */
    private static final Pattern NON_WORD = Pattern.compile("\\W+", Pattern.UNICODE_CHARACTER_CLASS);
    /**
     * Group 1 is a URL, group 2 an optional density or width descriptor such as " 2x" or " 480w",
     * and group 3 the trailing whitespace and comma (or the end). Only group 1 is rewritten.
     */
    private static final Pattern SRCSET_URL = Pattern.compile(
            "(" + JsCompat.NS + "+)(" + JsCompat.S + "+[\\d.]+[xw])?(" + JsCompat.S + "*(?:,|$))");
    /**
     * Strips a leading CDATA opener and a trailing closer so that JSON wrapped in them still
     * parses.
     */
    private static final Pattern CDATA = Pattern.compile("^" + JsCompat.S + "*<!\\[CDATA\\[|\\]\\]>"
            + JsCompat.S + "*$");
    /**
     * The whole context must be schema.org over http or https, with an optional trailing slash.
     */
    private static final Pattern SCHEMA_ORG = Pattern.compile("^https?://schema\\.org/?$");
    /**
     * Used with matches(), so a type must equal one alternative exactly: "NewsArticle" passes,
     * "NewsArticleX" does not.
     */
    private static final Pattern ARTICLE_TYPES = Pattern.compile(
            "Article|AdvertiserContentArticle|NewsArticle|AnalysisNewsArticle|AskPublicNewsArticle"
                    + "|BackgroundNewsArticle|OpinionNewsArticle|ReportageNewsArticle|ReviewNewsArticle"
                    + "|Report|SatiricalArticle|ScholarlyArticle|MedicalScholarlyArticle"
                    + "|SocialMediaPosting|BlogPosting|LiveBlogPosting|DiscussionForumPosting"
                    + "|TechArticle|APIReference");

    /**
     * Elements whose own text is scored and then handed to their ancestors in grabOnce.
     */
    private static final Set<String> TAGS_TO_SCORE =
            Set.of("section", "h2", "h3", "h4", "h5", "h6", "p", "td", "pre");
    /**
     * Elements with these role values are removed while STRIP_UNLIKELYS is set, whatever their
     * class or id.
     */
    private static final Set<String> UNLIKELY_ROLES = Set.of("menu", "menubar", "complementary",
            "navigation", "alert", "alertdialog", "dialog");
    /**
     * A div with any descendant of these tags counts as holding blocks and so keeps its tag
     * instead of becoming a p.
     */
    private static final Set<String> DIV_TO_P_ELEMS = Set.of("blockquote", "dl", "div", "img", "ol",
            "p", "pre", "table", "ul");
    /**
     * These tags are removed during collection when they hold no text and no children other than
     * br and hr.
     */
    private static final Set<String> EMPTY_REMOVABLE = Set.of("div", "section", "header", "h1", "h2", "h3",
            "h4", "h5", "h6");
    /**
     * Joined siblings keep their tag only when it is in this set; any other tag is renamed to div.
     */
    private static final Set<String> ALTER_TO_DIV_EXCEPTIONS = Set.of("div", "article", "section", "p", "ol", "ul");
    private static final Set<String> PHRASING_ELEMS = Set.of("abbr", "audio", "b", "bdo", "br",
            "button", "cite", "code", "data", "datalist", "dfn", "em", "embed", "i", "img", "input",
            "kbd", "label", "mark", "math", "meter", "noscript", "object", "output", "progress", "q",
            "ruby", "samp", "script", "select", "small", "span", "strong", "sub", "sup", "textarea",
            "time", "var", "wbr");
    /**
     * Removed from every element of the article outside svg by cleanStyles.
     */
    private static final Set<String> PRESENTATIONAL_ATTRIBUTES = Set.of("align", "background",
            "bgcolor", "border", "cellpadding", "cellspacing", "frame", "hspace", "rules", "style",
            "valign", "vspace");
    /**
     * Only these elements also lose width and height.
     */
    private static final Set<String> SIZED_ELEMS = Set.of("table", "th", "td", "hr", "pre");
    /**
     * Removed by clean and counted against a block by cleanConditionally, unless an attribute
     * points at an allowed video host.
     */
    private static final Set<String> EMBEDS = Set.of("object", "embed", "iframe");
    /**
     * Elements whose src, poster and srcset are made absolute.
     */
    private static final Set<String> MEDIA = Set.of("img", "picture", "figure", "video", "audio", "source");

    /**
     * Bit flags in flags. grabArticle clears them one at a time, in the order declared, after each
     * pass that falls short.
     */
    private static final int STRIP_UNLIKELYS = 1;
    private static final int WEIGHT_CLASSES = 2;
    private static final int CLEAN_CONDITIONALLY = 4;
    /**
     * How many strong alternatives must agree on an ancestor before pickTopCandidate moves up to
     * it; also the minimum number of alternatives.
     */
    private static final int MIN_TOP_CANDIDATES = 3;
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Changed in place by parse: scripts are removed, tags are renamed, and the body is rewritten
     * on every pass.
     */
    private final Document doc;
    private final ReadabilityOptions options;
    /**
     * The allowed-video pattern from the options when one is set, otherwise VIDEOS.
     */
    private final Pattern videos;
    /**
     * Starts with all three bits set; bits are only ever cleared, never set again.
     */
    private int flags = STRIP_UNLIKELYS | WEIGHT_CLASSES | CLEAN_CONDITIONALLY;
    /**
     * Characters counted by every innerText call over the whole parse, checked against the text
     * cap.
     */
    private long scanned;
    /**
     * Set from the metadata before grabArticle, because the scan compares headings with it.
     */
    private String articleTitle;
    /**
     * Text of the first byline-like element the latest pass removed; used when the metadata gives
     * no byline.
     */
    private String articleByline;
    /**
     * Reset and then taken from the nearest dir attribute on each pass.
     */
    private String articleDir;
    /**
     * Keyed by identity so each element node is its own entry, however its equals behaves. Cleared
     * at the start of every pass.
     */
    private final Map<Element, Double> scores = new IdentityHashMap<>();
    /**
     * Tables that markDataTables judged to hold data; cleanConditionally leaves them and their
     * contents alone. Cleared each pass.
     */
    private final Set<Element> dataTables = Collections.newSetFromMap(new IdentityHashMap<>());

    public Readability(Document doc) {
        this(doc, new ReadabilityOptions());
    }

    public Readability(Document doc, ReadabilityOptions options) {
        this.doc = doc;
        this.options = options;
        this.videos = options.getAllowedVideoRegex() != null ? options.getAllowedVideoRegex() : VIDEOS;
    }

    /**
     * @return the article, or null when the page holds none
     * @throws ReadabilityLimitException when the page has more elements than the element budget,
     *                                   or more text is scanned than the text cap allows
     */
    public Article parse() {
        // A budget of zero or less turns the check off.
        int max = options.getMaxElemsToParse();
        // getAllElements includes the Document node itself, so one is taken off. With a budget of
        // 1000, a page of 1001 real elements throws.
        int elements = doc.getAllElements().size() - 1;
        if (max > 0 && elements > max) {
            throw new ReadabilityLimitException("Aborting parsing document; " + elements
                    + " elements found, more than the budget of " + max);
        }
        // JSON-LD lives in script elements, so it must be read before the loop below removes them.
        Map<String, String> jsonLd = options.isDisableJsonLd() ? Map.of() : jsonLd();
        for (Element e : Dom.byTag(doc, Set.of("script", "noscript", "style"))) {
            e.remove();
        }
        // prepDocument runs before metadata and scanning, so every later step sees br runs already
        // turned into paragraphs and font tags already renamed to span.
        prepDocument();
        Map<String, String> meta = metadata(jsonLd);
        // Stored in the field because collectElementsToScore compares h1 and h2 text with it to
        // drop a repeated title.
        articleTitle = meta.get("title");
        Element content = grabArticle();
        if (content == null) {
            return null;
        }
        postProcess(content);
        // When no metadata excerpt is truthy, the trimmed text of the first p of the cleaned
        // article is used, or null when it has none.
        String excerpt = meta.get("excerpt");
        if (!JsCompat.truthy(excerpt)) {
            Element p = Dom.firstByTag(content, "p");
            excerpt = p == null ? null : JsCompat.trim(Dom.textContent(p));
        }
        // A byline from JSON-LD or meta tags wins over the one found in the page while scanning.
        String byline = JsCompat.truthy(meta.get("byline")) ? meta.get("byline") : articleByline;
        // The language comes from the lang attribute of the document's first element child,
        // normally html.
        String lang = doc.firstElementChild() == null ? null : Dom.attr(doc.firstElementChild(), "lang");
        return new Article(articleTitle, byline, articleDir, lang, content, Dom.textContent(content),
                excerpt, meta.get("siteName"), meta.get("publishedTime"));
    }

    // ---- metadata ----

    /** The first schema.org article of the page's JSON-LD scripts. */
    private Map<String, String> jsonLd() {
        // Stays empty when no script holds a matching article, so every lookup in metadata then
        // falls through to the meta tags.
        Map<String, String> out = new HashMap<>();
        for (Element script : doc.select("script[type=application/ld+json]")) {
            JsonNode node;
            try {
                // CDATA markers are stripped first so the text parses as JSON; any exception skips
                // this script.
                node = JSON.readTree(CDATA.matcher(script.data()).replaceAll(""));
            } catch (Exception e) {
                continue; // not JSON: the script is skipped
            }
            // For a top-level array, the first entry with an article type is taken before the
            // context is checked on that entry.
            if (node != null && node.isArray()) {
                node = firstArticle(node);
            }
            if (node == null || !isSchemaOrg(node.path("@context"))) {
                continue;
            }
            // A node with no @type of its own but a @graph array stands for its first article
            // inside the graph.
            if (!node.has("@type") && node.path("@graph").isArray()) {
                node = firstArticle(node.get("@graph"));
            }
            if (node == null || !isArticle(node)) {
                continue;
            }
            String name = text(node.get("name"));
            String headline = text(node.get("headline"));
            // When name and headline differ, the one closer to the page title wins, with ties
            // going to name. For name "Acme", headline "Big storm hits coast" and page title "Big
            // storm hits coast | Acme", name scores 1 - 20/25 = 0.2 and headline 1 - 4/25 = 0.84,
            // so headline is kept.
            if (name != null && headline != null && !name.equals(headline)) {
                String title = titleFromDocument();
                out.put("title", similarity(name, title) >= similarity(headline, title) ? name : headline);
            } else {
                out.put("title", name != null ? name : headline);
            }
            JsonNode author = node.get("author");
            // Several authors are joined with ", ". Entries without a usable name are skipped, and
            // the byline is null when none has one.
            if (author != null && author.isArray()) {
                List<String> names = new ArrayList<>();
                author.forEach(a -> {
                    if (text(a.get("name")) != null) {
                        names.add(text(a.get("name")));
                    }
                });
                out.put("byline", names.isEmpty() ? null : String.join(", ", names));
            } else if (author != null) {
                out.put("byline", text(author.get("name")));
            }
            out.put("excerpt", text(node.get("description")));
            // text returns null unless the node is a string, so a publisher without a string name
            // gives a null site name.
            out.put("siteName", node.has("publisher") ? text(node.get("publisher").get("name")) : null);
            out.put("publishedTime", text(node.get("datePublished")));
            // Only the first script holding a schema.org article is used; later ones are never
            // read.
            return out;
        }
        return out;
    }

    private static JsonNode firstArticle(JsonNode array) {
        for (JsonNode n : array) {
            if (isArticle(n)) {
                return n;
            }
        }
        return null;
    }

    /**
     * An array of types passes when any one of them is an article type. A single type is read as
     * text, and a missing one fails.
     */
    private static boolean isArticle(JsonNode node) {
        JsonNode type = node.get("@type");
        if (type != null && type.isArray()) {
            for (JsonNode t : type) {
                if (ARTICLE_TYPES.matcher(t.asText()).matches()) {
                    return true;
                }
            }
            return false;
        }
        return type != null && ARTICLE_TYPES.matcher(type.asText()).matches();
    }

    private static boolean isSchemaOrg(JsonNode context) {
        // An object context is read through its @vocab. A missing context reads as empty text and
        // so fails the check.
        String s = context.isObject() ? context.path("@vocab").asText() : context.asText();
        return SCHEMA_ORG.matcher(s).find();
    }

    private static String text(JsonNode n) {
        // Only string nodes with non-empty trimmed text count, returned trimmed. Numbers, objects
        // and blank strings give null.
        return n != null && n.isTextual() && JsCompat.truthy(JsCompat.trim(n.asText()))
                ? JsCompat.trim(n.asText()) : null;
    }

    /** Title, byline, excerpt, site name and publishing time: JSON-LD first, then meta tags. */
    private Map<String, String> metadata(Map<String, String> jsonLd) {
        // Keys are lower-cased, and a later meta tag overwrites an earlier one with the same key.
        Map<String, String> values = new HashMap<>();
        for (Element meta : Dom.byTag(doc, "meta")) {
            String content = Dom.attr(meta, "content");
            if (!JsCompat.truthy(content)) {
                continue;
            }
            content = JsCompat.trim(content);
            String property = Dom.attr(meta, "property");
            if (property != null) {
                // One property attribute may name several properties separated by whitespace, such
                // as "og:title twitter:title". Each one gets the content.
                for (String p : JsCompat.WS_RUN.split(JsCompat.trim(property))) {
                    values.put(JsCompat.lower(p), content);
                }
            }
            String name = Dom.attr(meta, "name");
            if (name != null) {
                // Whitespace is removed, the name is lower-cased and dots become colons, so name
                // "DC.title" lands on the key "dc:title".
                values.put(JsCompat.lower(JsCompat.removeWhitespace(name)).replace('.', ':'), content);
            }
        }
        Map<String, String> out = new HashMap<>();
        // The JSON-LD value wins if truthy, then the meta keys in the listed order; the cut-down
        // document title is the last fallback.
        out.put("title", pick(jsonLd.get("title"), values, "dc:title", "dcterm:title", "og:title",
                "weibo:article:title", "weibo:webpage:title", "title", "twitter:title", "parsely-title"));
        if (!JsCompat.truthy(out.get("title"))) {
            out.put("title", titleFromDocument());
        }
        String articleAuthor = values.get("article:author");
        out.put("byline", pick(jsonLd.get("byline"), values, "dc:creator", "dcterm:creator", "author",
                "parsely-author"));
        // article:author is used only when nothing else gave a byline and it is not an absolute
        // URL.
        if (!JsCompat.truthy(out.get("byline")) && articleAuthor != null
                && !JsCompat.isAbsoluteUrl(articleAuthor)) {
            out.put("byline", articleAuthor);
        }
        out.put("excerpt", pick(jsonLd.get("excerpt"), values, "dc:description", "dcterm:description",
                "og:description", "weibo:article:description", "weibo:webpage:description",
                "description", "twitter:description"));
        out.put("siteName", pick(jsonLd.get("siteName"), values, "og:site_name"));
        out.put("publishedTime", pick(jsonLd.get("publishedTime"), values, "article:published_time",
                "parsely-pub-date"));
        return out;
    }

    /**
     * Returns the first truthy value, checking first and then each key in order, or null when none
     * is truthy.
     */
    private static String pick(String first, Map<String, String> values, String... keys) {
        if (JsCompat.truthy(first)) {
            return first;
        }
        for (String k : keys) {
            if (JsCompat.truthy(values.get(k))) {
                return values.get(k);
            }
        }
        return null;
    }

    /** The {@code <title>}, cut at a site-name separator where the remaining part is long enough. */
    private String titleFromDocument() {
        Element titleElement = Dom.firstByTag(doc, "title");
        String orig = titleElement == null ? "" : JsCompat.trim(Dom.textContent(titleElement));
        String cur = orig;
        boolean hierarchical = false;
        // With separators, the title is cut before the last one. For "Big storm hits coast | Acme"
        // this leaves "Big storm hits coast".
        Matcher sep = TITLE_SEPARATOR.matcher(orig);
        if (sep.find()) {
            int firstEnd = sep.end();
            int lastStart = sep.start();
            while (sep.find()) {
                lastStart = sep.start();
            }
            hierarchical = TITLE_HIERARCHY.matcher(orig).find();
            cur = orig.substring(0, lastStart);
            // When fewer than three words remain, the text after the first separator is taken
            // instead. For "Home | Big storm hits coast" that gives "Big storm hits coast".
            if (wordCount(cur) < 3) {
                cur = orig.substring(firstEnd);
            }
        } else if (orig.contains(": ")) {
            // A colon title is kept whole when an h1 or h2 on the page repeats it exactly.
            boolean inHeading = false;
            for (Element h : Dom.byTag(doc, Set.of("h1", "h2"))) {
                inHeading |= JsCompat.trim(Dom.textContent(h)).equals(orig);
            }
            if (!inHeading) {
                // Takes the text after the last colon. Under three words, it takes the text after
                // the first colon; if the part before the first colon has over five words, the
                // whole title is kept.
                cur = orig.substring(orig.lastIndexOf(':') + 1);
                if (wordCount(cur) < 3) {
                    cur = orig.substring(orig.indexOf(':') + 1);
                } else if (wordCount(orig.substring(0, orig.indexOf(':'))) > 5) {
                    cur = orig;
                }
            }
        } else if (orig.length() > 150 || orig.length() < 15) {
            List<Element> h1s = Dom.byTag(doc, "h1");
            if (h1s.size() == 1) {
                cur = Dom.textContent(h1s.get(0));
            }
        }
        cur = JsCompat.WS_RUN.matcher(JsCompat.trim(cur)).replaceAll(" ");
        int words = wordCount(cur);
        // A result of four words or fewer falls back to the original title. The exception is a
        // hierarchical title whose word count is one less than the original's with separators
        // replaced by spaces.
        if (words <= 4 && (!hierarchical
                || words != wordCount(TITLE_SEPARATOR.matcher(orig).replaceAll(" ")) - 1)) {
            cur = orig;
        }
        return cur;
    }

    private static int wordCount(String s) {
        return JsCompat.splitLength(JsCompat.trim(s), JsCompat.WS_RUN);
    }

    /** Share of b's words, by length, that a also holds: 1 when all do. */
    private static double similarity(String a, String b) {
        // Tokens are compared after lower-casing, and the ratio uses the character lengths of the
        // joined tokens, not word counts.
        List<String> tokensA = List.of(NON_WORD.split(JsCompat.lower(a)));
        List<String> uniqueB = new ArrayList<>();
        List<String> tokensB = new ArrayList<>();
        for (String t : NON_WORD.split(JsCompat.lower(b))) {
            if (!t.isEmpty()) {
                tokensB.add(t);
                if (!tokensA.contains(t)) {
                    uniqueB.add(t);
                }
            }
        }
        // A b with no words gives 0, which also avoids dividing by zero.
        if (tokensB.isEmpty()) {
            return 0;
        }
        return 1 - (double) String.join(" ", uniqueB).length() / String.join(" ", tokensB).length();
    }

    // ---- preparing the page ----

    private void prepDocument() {
        // Renaming to span keeps each font element's children and position while treating it as
        // ordinary phrasing content.
        for (Element font : Dom.byTag(doc, "font")) {
            font.tagName("span");
        }
        for (Element br : Dom.byTag(doc, "br")) {
            // The br list is collected up front. A br already removed as part of an earlier run
            // has no parent and is skipped.
            if (br.parent() != null) {
                replaceBrs(br);
            }
        }
    }

    /** A run of two or more br becomes a paragraph holding the phrasing content that follows it. */
    private static void replaceBrs(Element br) {
        boolean replaced = false;
        // Whitespace-only text between br elements is skipped, so "br, space, br" still counts as
        // a run. A lone br is left alone.
        Node next = skipWhitespace(br.nextSibling());
        while (next != null && Dom.is(next, "br")) {
            replaced = true;
            Node after = next.nextSibling();
            next.remove();
            next = skipWhitespace(after);
        }
        if (!replaced) {
            return;
        }
        Element p = new Element("p");
        // The first br of the run becomes the new paragraph; the other brs of the run were removed
        // above.
        br.replaceWith(p);
        next = p.nextSibling();
        while (next != null) {
            // Collection stops at the next run of two br, or at the first node that is not
            // phrasing content.
            if (Dom.is(next, "br") && Dom.is(skipWhitespace(next.nextSibling()), "br")) {
                break;
            }
            if (!isPhrasingContent(next)) {
                break;
            }
            Node sibling = next.nextSibling();
            p.appendChild(next);
            next = sibling;
        }
        trimTrailingWhitespace(p);
        // A p may not contain a p, so an enclosing p is renamed to div.
        if (Dom.is(p.parent(), "p")) {
            p.parent().tagName("div");
        }
    }

    private static Node skipWhitespace(Node node) {
        // Returns the first following node that is not whitespace-only text, or null. An element
        // or comment stops the walk.
        while (node instanceof TextNode t && !HAS_CONTENT.matcher(t.getWholeText()).find()) {
            node = node.nextSibling();
        }
        return node;
    }

    private static void trimTrailingWhitespace(Element e) {
        // Removes trailing whitespace text nodes and br elements until the last child holds
        // content.
        while (e.childNodeSize() > 0 && isWhitespace(e.childNode(e.childNodeSize() - 1))) {
            e.childNode(e.childNodeSize() - 1).remove();
        }
    }

    private static boolean isWhitespace(Node node) {
        return (Dom.isText(node) && !HAS_CONTENT.matcher(Dom.textContent(node)).find())
                || Dom.is(node, "br");
    }

    private static boolean isPhrasingContent(Node node) {
        // Any text node counts as phrasing content, even whitespace.
        if (Dom.isText(node)) {
            return true;
        }
        if (!(node instanceof Element e)) {
            return false;
        }
        if (PHRASING_ELEMS.contains(e.normalName())) {
            return true;
        }
        // a, del and ins count only when every child is phrasing content, checked recursively; an
        // empty one counts.
        if (Dom.is(e, "a") || Dom.is(e, "del") || Dom.is(e, "ins")) {
            for (Node child : e.childNodes()) {
                if (!isPhrasingContent(child)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // ---- finding the article ----

    private record Attempt(Element article, int length) {
    }

    /** Scans the body, loosening the rules while the result is shorter than the char threshold. */
    private Element grabArticle() {
        Element body = doc.body();
        // The page is saved before the first pass, because each pass removes and moves nodes;
        // later passes start again from this copy.
        Element pageCopy = body.clone();
        List<Attempt> attempts = new ArrayList<>();
        while (true) {
            Element article = grabOnce(body);
            if (article != null) {
                // Measuring the length also counts toward the text-scan cap.
                int length = innerText(article).length();
                if (length >= options.getCharThreshold()) {
                    return article;
                }
                // Each attempt's article is a new div holding elements moved out of the body, so
                // it outlives the body reset below.
                attempts.add(new Attempt(article, length));
            }
            // Each failed pass clears one more flag: pass 1 runs with all three, pass 2 without
            // STRIP_UNLIKELYS, pass 3 also without WEIGHT_CLASSES, pass 4 with none. That makes at
            // most four passes.
            if ((flags & STRIP_UNLIKELYS) != 0) {
                flags &= ~STRIP_UNLIKELYS;
            } else if ((flags & WEIGHT_CLASSES) != 0) {
                flags &= ~WEIGHT_CLASSES;
            } else if ((flags & CLEAN_CONDITIONALLY) != 0) {
                flags &= ~CLEAN_CONDITIONALLY;
            } else {
                // After the last pass, the longest attempt wins, with ties going to the earlier
                // one. Null comes back when there is none or when its text is empty.
                Attempt best = null;
                for (Attempt a : attempts) {
                    if (best == null || a.length() > best.length()) {
                        best = a;
                    }
                }
                return best == null || best.length() == 0 ? null : best.article();
            }
            body.empty();
            // The copy is cloned again, so pageCopy itself stays untouched for any later pass.
            body.insertChildren(0, new ArrayList<>(pageCopy.clone().childNodes()));
        }
    }

    /** One pass over the body; null when no element scored. */
    private Element grabOnce(Element body) {
        scores.clear();
        dataTables.clear();
        List<Element> toScore = collectElementsToScore(body);
        List<Element> candidates = new ArrayList<>();
        for (Element el : toScore) {
            // Skips elements left without an element parent by earlier steps, since they have no
            // ancestors to score.
            if (!Dom.hasElementParent(el)) {
                continue;
            }
            String text = innerText(el);
            if (text.length() < 25) {
                continue;
            }
            // Score 1, plus one per comma, plus one per full 100 characters (capped at 3). 250
            // characters with 2 commas give 1 + 2 + 2 = 5.
            double score = 1 + commaCount(text) + Math.min(Math.floor(text.length() / 100.0), 3);
            int level = 0;
            // Up to five ancestors share the score, divided by 1, 2, 6, 9 and 12 by level. A score
            // of 5 gives the parent 5, the grandparent 2.5 and the next one about 0.83.
            for (Element a = el.parent(); a != null && Dom.hasElementParent(a) && level < 5;
                 a = a.parent(), level++) {
                if (!scores.containsKey(a)) {
                    // An ancestor gets its tag and class base score once, when first reached;
                    // candidates keep the order in which they were first reached.
                    scores.put(a, initialScore(a));
                    candidates.add(a);
                }
                double divider = level == 0 ? 1 : level == 1 ? 2 : level * 3;
                scores.merge(a, score / divider, Double::sum);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        List<Element> top = new ArrayList<>();
        for (Element c : candidates) {
            // Scaled by the share of text outside links: a density of 0.4 keeps 60% of the score,
            // and an all-link block drops to 0.
            double s = scores.get(c) * (1 - linkDensity(c));
            scores.put(c, s);
            int i = 0;
            // Insertion sort into a list of at most nbTopCandidates. An equal score goes after the
            // existing ones, so the earlier candidate wins ties.
            while (i < top.size() && scores.get(top.get(i)) >= s) {
                i++;
            }
            if (i < options.getNbTopCandidates()) {
                top.add(i, c);
                if (top.size() > options.getNbTopCandidates()) {
                    top.remove(top.size() - 1);
                }
            }
        }
        Element topCandidate = pickTopCandidate(top, body);
        articleDir = null;
        // The direction is taken from the top candidate or its nearest ancestor that has a dir
        // attribute.
        for (Element e = topCandidate; e != null && articleDir == null; e = e.parent()) {
            articleDir = Dom.attr(e, "dir");
        }
        Element article = joinSiblings(topCandidate);
        prepArticle(article);
        // postProcess always keeps the "page" class, so the marker survives class stripping.
        article.attr("id", "readability-page-1").addClass("page");
        return article;
    }

    /** Walks the body, dropping hidden and unlikely blocks and turning text divs into paragraphs. */
    private List<Element> collectElementsToScore(Element body) {
        List<Element> toScore = new ArrayList<>();
        boolean titleHeaderRemoved = false;
        boolean bylineFound = false;
        Element node = body;
        while (node != null) {
            // The class and id, joined by a space, are what the byline and unlikely patterns are
            // tested against.
            String match = node.className() + " " + node.id();
            // Invisible elements and modal dialogs are removed on every pass, whatever the flags.
            if (!Readerable.isNodeVisible(node)
                    || ("true".equals(node.attr("aria-modal")) && "dialog".equals(node.attr("role")))) {
                // removeAndGetNext finds the next node first, so the walk resumes after the
                // removed subtree.
                node = removeAndGetNext(node);
                continue;
            }
            // Only the first byline-like element is taken. Its text is kept and the element
            // removed, so the byline does not end up in the article body.
            if (!bylineFound && isByline(node, match)) {
                bylineFound = true;
                articleByline = JsCompat.trim(Dom.textContent(node));
                node = removeAndGetNext(node);
                continue;
            }
            // Only the first h1 or h2 whose text shares over 75% of its words with the title is
            // removed, as a repeat of the title.
            if (!titleHeaderRemoved && (Dom.is(node, "h1") || Dom.is(node, "h2"))
                    && similarity(articleTitle, innerText(node)) > 0.75) {
                titleHeaderRemoved = true;
                node = removeAndGetNext(node);
                continue;
            }
            // Applies only while STRIP_UNLIKELYS is set, and never to the body or to links. A
            // class of "sidebar" is removed, but "sidebar-content" stays because "content" matches
            // the keep pattern. Matches inside a table or code are kept. An unlikely role removes
            // the element regardless.
            if ((flags & STRIP_UNLIKELYS) != 0 && node != body && !Dom.is(node, "a")
                    && ((UNLIKELY_CANDIDATES.matcher(match).find()
                    && !OK_MAYBE_ITS_A_CANDIDATE.matcher(match).find()
                    && !hasAncestorTag(node, "table") && !hasAncestorTag(node, "code"))
                    || UNLIKELY_ROLES.contains(node.attr("role")))) {
                node = removeAndGetNext(node);
                continue;
            }
            // Empty wrappers are dropped on every pass; they can hold nothing to score.
            if (EMPTY_REMOVABLE.contains(node.normalName()) && isElementWithoutContent(node)) {
                node = removeAndGetNext(node);
                continue;
            }
            if (TAGS_TO_SCORE.contains(node.normalName())) {
                toScore.add(node);
            }
            if (Dom.is(node, "div")) {
                // Loose text inside a mixed div is wrapped first, so the checks below and the
                // scoring see it as paragraphs.
                wrapPhrasingRuns(node);
                // A div that only wraps one low-link paragraph is replaced by that paragraph,
                // which is scored in its place; the walk then goes on into its children.
                if (hasSingleTagInsideElement(node, "p") && linkDensity(node) < 0.25) {
                    Element child = node.child(0);
                    node.replaceWith(child);
                    node = child;
                    toScore.add(node);
                } else if (!hasChildBlockElement(node)) {
                    node.tagName("p");
                    toScore.add(node);
                }
            }
            // The walk is depth-first, in document order.
            node = nextNode(node, false);
        }
        return toScore;
    }

    /** Puts each run of phrasing children of a div into a paragraph of its own. */
    private static void wrapPhrasingRuns(Element div) {
        Element p = null;
        Node child = div.firstChild();
        while (child != null) {
            // The next sibling is taken before the child is moved into a paragraph, which detaches
            // it from this list.
            Node next = child.nextSibling();
            if (isPhrasingContent(child)) {
                if (p != null) {
                    p.appendChild(child);
                } else if (!isWhitespace(child)) {
                    p = new Element("p");
                    child.before(p);
                    p.appendChild(child);
                }
            } else if (p != null) {
                trimTrailingWhitespace(p);
                p = null;
            }
            child = next;
        }
        if (p != null) {
            trimTrailingWhitespace(p);
        }
    }

    private boolean isByline(Element node, String match) {
        // Needs a rel of author, an itemprop containing author, or a byline word in the class or
        // id, plus trimmed text of 1 to 99 characters.
        if (!"author".equals(node.attr("rel")) && !node.attr("itemprop").contains("author")
                && !BYLINE.matcher(match).find()) {
            return false;
        }
        int length = JsCompat.trim(Dom.textContent(node)).length();
        return length > 0 && length < 100;
    }

    private double initialScore(Element node) {
        // The tag base plus the class weight: a div with class "post-content" starts at 5 + 25 =
        // 30.
        double score = switch (node.normalName()) {
            case "div" -> 5;
            case "pre", "td", "blockquote" -> 3;
            case "address", "ol", "ul", "dl", "dd", "dt", "li", "form" -> -3;
            case "h1", "h2", "h3", "h4", "h5", "h6", "th" -> -5;
            default -> 0;
        };
        return score + classWeight(node);
    }

    private double classWeight(Element node) {
        // 0 while WEIGHT_CLASSES is cleared, so later passes ignore class and id words.
        if ((flags & WEIGHT_CLASSES) == 0) {
            return 0;
        }
        double weight = 0;
        // Class and id are weighed separately, so the total runs from -50 to 50. Class "article"
        // with id "comments" scores 25 - 25 = 0.
        for (String s : new String[] {node.className(), node.id()}) {
            if (!s.isEmpty()) {
                weight += NEGATIVE.matcher(s).find() ? -25 : 0;
                weight += POSITIVE.matcher(s).find() ? 25 : 0;
            }
        }
        return weight;
    }

    /**
     * The best candidate, moved up to a common ancestor when other strong candidates share it, or
     * to a parent that scores better; a new div holding the body when the body itself won.
     */
    private Element pickTopCandidate(List<Element> top, Element body) {
        Element best = top.get(0);
        // When the body itself won, its children move into a new div appended to the body. The div
        // scores only its tag base, so joinSiblings sees it as the body's single child.
        if (best == body) {
            Element div = new Element("div");
            for (Node child : new ArrayList<>(body.childNodes())) {
                div.appendChild(child);
            }
            body.appendChild(div);
            scores.put(div, initialScore(div));
            return div;
        }
        double bestScore = scores.get(best);
        List<List<Element>> alternatives = new ArrayList<>();
        for (Element c : top.subList(1, top.size())) {
            // Other top candidates within 75% of the best count as alternatives, and their
            // ancestor lists are kept for the check below.
            if (scores.get(c) / bestScore >= 0.75) {
                alternatives.add(c.parents());
            }
        }
        if (alternatives.size() >= MIN_TOP_CANDIDATES) {
            // With at least three alternatives, the best moves to the nearest ancestor below the
            // body that contains at least three of them.
            for (Element parent = best.parent(); parent != null && parent != body; parent = parent.parent()) {
                int holding = 0;
                for (List<Element> ancestors : alternatives) {
                    holding += ancestors.contains(parent) ? 1 : 0;
                }
                if (holding >= MIN_TOP_CANDIDATES) {
                    best = parent;
                    break;
                }
            }
        }
        // That ancestor may never have been scored, so it gets its base score before the climb.
        if (!scores.containsKey(best)) {
            scores.put(best, initialScore(best));
        }
        double lastScore = scores.get(best);
        // The threshold is fixed at a third of the starting score, while lastScore follows the
        // path. From 30 (threshold 10): a parent scoring 20 becomes lastScore, and a grandparent
        // scoring 25 beats 20 and becomes the best.
        double threshold = lastScore / 3;
        for (Element parent = best.parent(); parent != null && parent != body; parent = parent.parent()) {
            Double parentScore = scores.get(parent);
            if (parentScore == null) {
                continue;
            }
            if (parentScore < threshold) {
                break;
            }
            if (parentScore > lastScore) {
                best = parent;
                break;
            }
            lastScore = parentScore;
        }
        // Climbs through parents that hold only this one element, stopping below the body.
        while (best.parent() != body && best.parent() != null && best.parent().childrenSize() == 1) {
            best = best.parent();
        }
        // joinSiblings reads the best candidate's score, so one must exist.
        scores.putIfAbsent(best, initialScore(best));
        return best;
    }

    /** The top candidate and those siblings that score well or read like paragraphs. */
    private Element joinSiblings(Element topCandidate) {
        Element article = new Element("div");
        double topScore = scores.get(topCandidate);
        // Siblings need at least 10, or 20% of the top score if that is higher: a top score of 80
        // sets 16.
        double threshold = Math.max(10, topScore * 0.2);
        // The list is copied because appending a sibling to the article moves it out of this
        // parent.
        for (Element sibling : new ArrayList<>(topCandidate.parent().children())) {
            boolean append = sibling == topCandidate;
            if (!append) {
                // A sibling with exactly the same class string as the top candidate gains 20% of
                // the top score. No bonus applies when the top candidate has no class.
                double bonus = !topCandidate.className().isEmpty()
                        && sibling.className().equals(topCandidate.className()) ? topScore * 0.2 : 0;
                if (scores.containsKey(sibling) && scores.get(sibling) + bonus >= threshold) {
                    append = true;
                } else if (Dom.is(sibling, "p")) {
                    double density = linkDensity(sibling);
                    String text = innerText(sibling);
                    // An unscored p joins when it is over 80 characters with link density under
                    // 0.25, or under 80 characters with no links and a sentence-ending period.
                    // Exactly 80 characters joins by neither rule.
                    append = (text.length() > 80 && density < 0.25) || (text.length() > 0
                            && text.length() < 80 && density == 0 && SENTENCE_END.matcher(text).find());
                }
            }
            if (append) {
                // Renaming keeps joined blocks from being treated by their original tag in later
                // cleaning.
                if (!ALTER_TO_DIV_EXCEPTIONS.contains(sibling.normalName())) {
                    sibling.tagName("div");
                }
                article.appendChild(sibling);
            }
        }
        return article;
    }

    // ---- cleaning the article ----

    private void prepArticle(Element article) {
        // Styles go first, and data tables must be marked before any conditional cleaning, which
        // skips them.
        cleanStyles(article);
        markDataTables(article);
        cleanConditionally(article, "form");
        cleanConditionally(article, "fieldset");
        for (String tag : List.of("object", "embed", "footer", "link", "aside", "iframe", "input",
                "textarea", "select", "button")) {
            clean(article, tag);
        }
        // Removes h1 and h2 with a negative class weight; while WEIGHT_CLASSES is cleared, the
        // weight is 0 and none go.
        for (Element h : Dom.byTag(article, Set.of("h1", "h2"))) {
            if (classWeight(h) < 0) {
                h.remove();
            }
        }
        cleanConditionally(article, "table");
        cleanConditionally(article, "ul");
        cleanConditionally(article, "div");
        // h1 becomes h2 only after the h1 checks above, since the article's title is returned
        // separately.
        for (Element h1 : Dom.byTag(article, "h1")) {
            h1.tagName("h2");
        }
        // Paragraphs with no text and no image, embed, object or iframe are dropped.
        for (Element p : Dom.byTag(article, "p")) {
            if (Dom.byTag(p, Set.of("img", "embed", "object", "iframe")).isEmpty()
                    && innerText(p).isEmpty()) {
                p.remove();
            }
        }
        // A br right before a paragraph, whitespace aside, adds nothing to the layout and is
        // removed.
        for (Element br : Dom.byTag(article, "br")) {
            if (Dom.is(skipWhitespace(br.nextSibling()), "p")) {
                br.remove();
            }
        }
    }

    private static void cleanStyles(Element root) {
        for (Element e : root.getAllElements()) {
            // svg elements and their contents keep all attributes.
            if (Dom.is(e, "svg") || hasAncestorTag(e, "svg")) {
                continue;
            }
            for (String a : PRESENTATIONAL_ATTRIBUTES) {
                e.removeAttr(a);
            }
            if (SIZED_ELEMS.contains(e.normalName())) {
                e.removeAttr("width").removeAttr("height");
            }
        }
    }

    /** Tables that hold data rather than page layout; they survive conditional cleaning. */
    private void markDataTables(Element root) {
        for (Element table : Dom.byTag(root, "table")) {
            // A table marked role presentation, or with datatable set to "0", is left unmarked as
            // layout.
            if ("presentation".equals(table.attr("role")) || "0".equals(table.attr("datatable"))) {
                continue;
            }
            Element caption = Dom.firstByTag(table, "caption");
            // A summary, a caption with content, or any col, colgroup, tfoot, thead or th element
            // marks a data table.
            if (table.hasAttr("summary") || (caption != null && caption.childNodeSize() > 0)
                    || !Dom.byTag(table, Set.of("col", "colgroup", "tfoot", "thead", "th")).isEmpty()) {
                dataTables.add(table);
                continue;
            }
            // A table that contains another table is left unmarked.
            if (Dom.firstByTag(table, "table") != null) {
                continue;
            }
            // Rows add up each row's rowspan and columns take the widest row's colspan total; a
            // value that is not truthy counts as 1.
            double rows = 0;
            double columns = 0;
            for (Element tr : Dom.byTag(table, "tr")) {
                double rowSpan = JsCompat.parseInt(tr.attr("rowspan"));
                rows += JsCompat.truthy(rowSpan) ? rowSpan : 1;
                double cells = 0;
                for (Element td : Dom.byTag(tr, "td")) {
                    double colSpan = JsCompat.parseInt(td.attr("colspan"));
                    cells += JsCompat.truthy(colSpan) ? colSpan : 1;
                }
                columns = Math.max(columns, cells);
            }
            // Single-row or single-column tables stay layout. Otherwise 10 or more rows, over 4
            // columns or over 10 cells make data: 3 by 4 is data, 3 by 3 is not.
            if (rows != 1 && columns != 1 && (rows >= 10 || columns > 4 || rows * columns > 10)) {
                dataTables.add(table);
            }
        }
    }

    /** Removes every element of the tag, except embeds of allowed video sites. */
    private void clean(Element root, String tag) {
        for (Element e : Dom.byTag(root, tag)) {
            // Only embed tags get the video exemption; every other tag given here is removed
            // outright.
            if (EMBEDS.contains(tag) && isVideo(e, videos)) {
                continue;
            }
            e.remove();
        }
    }

    private static boolean isVideo(Element e, Pattern videos) {
        // Any attribute value naming an allowed video host counts. An object also counts when its
        // inner HTML names one.
        for (Attribute a : e.attributes()) {
            if (videos.matcher(a.getValue()).find()) {
                return true;
            }
        }
        return Dom.is(e, "object") && videos.matcher(e.html()).find();
    }

    /** Removes elements of the tag that look like boilerplate: few commas, many links or images. */
    private void cleanConditionally(Element root, String tag) {
        // Does nothing once CLEAN_CONDITIONALLY is cleared, so the last pass keeps every such
        // block.
        if ((flags & CLEAN_CONDITIONALLY) == 0) {
            return;
        }
        List<Element> nodes = Dom.byTag(root, tag);
        // Elements are checked in reverse of the order Dom.byTag returns them.
        Collections.reverse(nodes);
        for (Element node : nodes) {
            if (dataTables.contains(node) || hasAncestorTag(node, "code")) {
                continue;
            }
            boolean insideDataTable = false;
            // Anything inside a data table is kept, like the table itself.
            for (Element p : node.parents()) {
                insideDataTable |= dataTables.contains(p);
            }
            if (insideDataTable) {
                continue;
            }
            double weight = classWeight(node);
            // A negative class weight removes the element with no further checks.
            if (weight < 0) {
                node.remove();
                continue;
            }
            String text = innerText(node);
            // Ten or more commas mark real prose, and the element is kept.
            if (commaCount(text) >= 10) {
                continue;
            }
            boolean isList = Dom.is(node, "ul") || Dom.is(node, "ol");
            int p = Dom.byTag(node, "p").size();
            int img = Dom.byTag(node, "img").size();
            // List items count only beyond 100: a non-list block with 150 li and 20 p gives 50 >
            // 20 and is removed.
            int li = Dom.byTag(node, "li").size() - 100;
            int input = Dom.byTag(node, "input").size();
            int embeds = 0;
            for (Element e : Dom.byTag(node, EMBEDS)) {
                if (!isVideo(e, videos)) {
                    embeds++;
                }
            }
            double density = linkDensity(node);
            double modifier = options.getLinkDensityModifier();
            boolean inFigure = hasAncestorTag(node, "figure");
            // Each test removes the element on its own. Two images with no p give a p-to-image
            // ratio of 0 < 0.5. One input with two p exceeds floor(2/3) = 0. Short text with no
            // image or over two images also counts, as does link density over 0.2 (0.5 for weight
            // 25 or more) plus the modifier. One non-video embed with under 75 characters, or more
            // than one, also removes it.
            boolean remove = (img > 1 && (double) p / img < 0.5 && !inFigure)
                    || (!isList && li > p)
                    || input > Math.floor(p / 3.0)
                    || (!isList && text.length() < 25 && (img == 0 || img > 2) && !inFigure)
                    || (weight < 25 && density > 0.2 + modifier)
                    || (weight >= 25 && density > 0.5 + modifier)
                    || (embeds == 1 && text.length() < 75) || embeds > 1;
            if (remove) {
                node.remove();
            }
        }
    }

    // ---- after the article is found ----

    private void postProcess(Element article) {
        fixRelativeUris(article);
        simplifyNestedElements(article);
        if (!options.isKeepClasses()) {
            // The preserved classes plus "page" are the only classes kept on any element of the
            // article.
            Set<String> keep = new LinkedHashSet<>(options.getClassesToPreserve());
            keep.add("page");
            for (Element e : article.getAllElements()) {
                // Kept classes stay in the element's own order; an element left with none loses
                // the class attribute.
                Set<String> classes = new LinkedHashSet<>(e.classNames());
                classes.retainAll(keep);
                if (classes.isEmpty()) {
                    e.removeAttr("class");
                } else {
                    e.classNames(classes);
                }
            }
        }
    }

    /** Makes links and media sources absolute against the document URI (or the page's base). */
    private void fixRelativeUris(Element article) {
        // The documentUri option beats the document's location. A base href, when it resolves
        // against that, becomes the base instead.
        String base = options.getDocumentUri() != null ? options.getDocumentUri() : doc.location();
        Element baseElement = doc.selectFirst("base[href]");
        if (baseElement != null) {
            String resolved = JsCompat.resolveUrl(base, baseElement.attr("href"));
            base = resolved != null ? resolved : base;
        }
        for (Element a : Dom.byTag(article, "a")) {
            String href = Dom.attr(a, "href");
            if (href == null) {
                continue;
            }
            // javascript: links become spans holding the same children. A span left with one text
            // node is replaced by that text.
            if (JsCompat.lower(JsCompat.trim(href)).startsWith("javascript:")) {
                Element span = new Element("span");
                for (Node child : new ArrayList<>(a.childNodes())) {
                    span.appendChild(child);
                }
                a.replaceWith(span);
                if (span.childNodeSize() == 1 && span.childNode(0) instanceof TextNode t) {
                    span.replaceWith(t);
                }
            } else if (!href.startsWith("#")) {
                a.attr("href", resolve(base, href));
            }
        }
        for (Element m : Dom.byTag(article, MEDIA)) {
            for (String attr : List.of("src", "poster")) {
                // src and poster are resolved only when present and truthy.
                if (JsCompat.truthy(Dom.attr(m, attr))) {
                    m.attr(attr, resolve(base, m.attr(attr)));
                }
            }
            if (JsCompat.truthy(Dom.attr(m, "srcset"))) {
                Matcher u = SRCSET_URL.matcher(m.attr("srcset"));
                StringBuilder sb = new StringBuilder();
                // Each srcset URL is resolved while its descriptor and separator are kept: "a.jpg
                // 1x, b.jpg 2x" keeps " 1x" and ", ".
                while (u.find()) {
                    String size = u.group(2) == null ? "" : u.group(2);
                    // quoteReplacement stops a $ or backslash in a URL from being read as a group
                    // reference.
                    u.appendReplacement(sb, Matcher.quoteReplacement(resolve(base, u.group(1)) + size + u.group(3)));
                }
                u.appendTail(sb);
                m.attr("srcset", sb.toString());
            }
        }
    }

    private static String resolve(String base, String uri) {
        String resolved = JsCompat.resolveUrl(base, uri);
        // A URL that fails to resolve is kept as written.
        return resolved != null ? resolved : uri;
    }

    /** Drops empty divs and sections, and replaces one that only wraps another by that one. */
    private static void simplifyNestedElements(Element article) {
        Element node = article;
        while (node != null) {
            // The article root itself is never removed or replaced.
            if (node != article && (Dom.is(node, "div") || Dom.is(node, "section"))) {
                if (isElementWithoutContent(node)) {
                    node = removeAndGetNext(node);
                    continue;
                }
                // The wrapper gives its attributes to the child (overwriting equal keys) and is
                // replaced by it. The loop then checks the child again, so a chain of wrappers
                // collapses to one.
                if (hasSingleTagInsideElement(node, "div") || hasSingleTagInsideElement(node, "section")) {
                    Element child = node.child(0);
                    for (Attribute a : node.attributes()) {
                        child.attr(a.getKey(), a.getValue());
                    }
                    node.replaceWith(child);
                    node = child;
                    continue;
                }
            }
            node = nextNode(node, false);
        }
    }

    // ---- shared measures ----

    /** Trimmed text with whitespace runs collapsed; counts toward the text-scan cap. */
    private String innerText(Element e) {
        String text = JsCompat.WS_RUN.matcher(JsCompat.trim(Dom.textContent(e))).replaceAll(" ");
        // Every call counts, including repeat calls on the same element, so the cap limits work
        // done rather than page size.
        scanned += text.length();
        long max = options.getMaxTextScanned();
        // A cap of zero or less turns the check off.
        if (max > 0 && scanned > max) {
            throw new ReadabilityLimitException("Aborting parsing document; more than " + max
                    + " characters of text scanned");
        }
        return text;
    }

    private static int commaCount(String text) {
        // The number of pieces minus one: "a, b, c" splits into 3 pieces, giving 2.
        return JsCompat.splitLength(text, COMMAS) - 1;
    }

    /** Share of the text that sits in links; in-page links count for 0.3. */
    private double linkDensity(Element e) {
        int length = innerText(e).length();
        // An element with no text has density 0, which also avoids dividing by zero.
        if (length == 0) {
            return 0;
        }
        double linkLength = 0;
        for (Element a : Dom.byTag(e, "a")) {
            String href = a.attr("href");
            // Out of 200 characters, a 40-character plain link and a 20-character link to "#sec"
            // give (40 + 6) / 200 = 0.23. A bare "#" counts in full.
            linkLength += innerText(a).length() * (href.startsWith("#") && href.length() > 1 ? 0.3 : 1);
        }
        return linkLength / length;
    }

    private static boolean hasSingleTagInsideElement(Element e, String tag) {
        // Needs exactly one child element, of the given tag, and no text node with content beside
        // it.
        if (e.childrenSize() != 1 || !Dom.is(e.child(0), tag)) {
            return false;
        }
        for (Node n : e.childNodes()) {
            if (n instanceof TextNode t && HAS_CONTENT.matcher(t.getWholeText()).find()) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasChildBlockElement(Element e) {
        for (Element child : e.children()) {
            // Searches all descendants, not just direct children.
            if (DIV_TO_P_ELEMS.contains(child.normalName()) || hasChildBlockElement(child)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isElementWithoutContent(Element e) {
        // Text made only of whitespace counts as empty; children other than br and hr count as
        // content.
        if (!JsCompat.removeWhitespace(Dom.textContent(e)).isEmpty()) {
            return false;
        }
        for (Element child : e.children()) {
            if (!Dom.is(child, "br") && !Dom.is(child, "hr")) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasAncestorTag(Element e, String tag) {
        // Only ancestors are checked, never the element itself.
        for (Element p = e.parent(); p != null; p = p.parent()) {
            if (Dom.is(p, tag)) {
                return true;
            }
        }
        return false;
    }

    /** The next element in document order, past the node's own subtree when asked. */
    private static Element nextNode(Element node, boolean skipChildren) {
        // Preorder: into the first child unless skipped, otherwise to the next sibling of the node
        // or of its nearest ancestor that has one.
        if (!skipChildren && node.firstElementChild() != null) {
            return node.firstElementChild();
        }
        for (Element e = node; e != null; e = e.parent()) {
            Element next = e.nextElementSibling();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static Element removeAndGetNext(Element node) {
        // The next node is found while the node is still attached; after removal its siblings and
        // parent could no longer be reached from it.
        Element next = nextNode(node, true);
        node.remove();
        return next;
    }
}
