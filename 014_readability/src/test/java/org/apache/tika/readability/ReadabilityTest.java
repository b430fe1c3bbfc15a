package org.apache.tika.readability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;

public class ReadabilityTest {
    private static final String ARTICLE = "<html lang=\"en\"><head><title>Rivers | The Daily Field</title>"
            + "<meta property=\"og:title\" content=\"How Rivers Shape Valleys\">%s</head><body>"
            + "<div id=\"header\"><nav class=\"nav\"><ul><li><a href=\"/\">Home</a></li>"
            + "<li><a href=\"/science\">Science</a></li></ul></nav></div>"
            + "<div class=\"main\"><article class=\"story\"><h1>How Rivers Shape Valleys</h1>"
            + "<p class=\"byline\">By Jane Doe</p>"
            + "<p class=\"lead\">Rivers carve valleys over thousands of years, moving sand, gravel and stones"
            + " downstream with every flood. The wear of water on rock is slow, but it never stops.</p>"
            + "<p>Young rivers cut narrow, steep valleys shaped like the letter V. Later the river wanders,"
            + " its bends widen, and the floor grows flat and broad, as <a href=\"../glossary/meander\">"
            + "meanders</a> sweep from side to side.</p>"
            + "<p>Glaciers, by contrast, leave valleys with a U shape, wide at the bottom and steep at the"
            + " sides. Where a river flows through such a valley, the water is far too small to have made it.</p>"
            + "<p>Field workers measure the slope of the bed, the size of the stones, and the speed of the"
            + " water, and tell which parts of the valley still grow and which have come to rest.</p>%s"
            + "</article></div>"
            + "<aside class=\"sidebar\"><p>Ten reasons why sidebars are full of text that nobody reads,"
            + " and why every page still has one, right next to the article.</p></aside>"
            + "<div id=\"comments\"><p>Great article, I really enjoyed reading about the rivers and the"
            + " valleys they carve, thanks for writing it all down so clearly!</p></div>"
            + "</body></html>";
    private static final String NAVIGATION = "<html><head><title>Site map</title></head><body>"
            + "<nav class=\"nav\"><ul><li><a href=\"/\">Home</a></li><li><a href=\"/news\">News</a></li></ul></nav>"
            + "<div class=\"menu\"><a href=\"/a\">Archive</a> | <a href=\"/b\">Blog</a></div>"
            + "<ul><li><a href=\"/x\">All the sections of this site are listed right here</a></li></ul>"
            + "<footer>(c) 2026 Example</footer></body></html>";

    private static Document article(String head, String extra) {
        return Jsoup.parse(String.format(ARTICLE, head, extra));
    }

    @Test
    public void articlePageIsProbablyReaderable() {
        assertTrue(Readerable.isProbablyReaderable(article("", "")));
    }

    @Test
    public void navigationPageIsNotReaderableAndHasNoArticle() {
        assertFalse(Readerable.isProbablyReaderable(Jsoup.parse(NAVIGATION)));
        assertNull(new Readability(Jsoup.parse(NAVIGATION)).parse());
    }

    @Test
    public void parseKeepsTheParagraphsAndDropsTheRest() {
        Article a = new Readability(article("", ""),
                new ReadabilityOptions().documentUri("https://example.org/news/rivers.html")).parse();
        assertNotNull(a);
        assertEquals("How Rivers Shape Valleys", a.title());
        assertEquals("By Jane Doe", a.byline());
        assertEquals("en", a.lang());
        assertTrue(a.excerpt().startsWith("Rivers carve valleys"));
        assertEquals(4, a.content().select("p").size());
        assertTrue(a.textContent().contains("Field workers measure"));
        assertFalse(a.textContent().contains("sidebars"));
        assertFalse(a.textContent().contains("enjoyed"));
        assertFalse(a.textContent().contains("Home"));
        assertFalse(a.textContent().contains("By Jane Doe"));
        assertEquals("https://example.org/glossary/meander", a.content().selectFirst("a").attr("href"));
        assertTrue(a.content().select("[class]").eachAttr("class").stream().allMatch("page"::equals));
    }

    @Test
    public void limitsThrow() {
        try {
            new Readability(article("", ""), new ReadabilityOptions().maxElemsToParse(10)).parse();
            fail("element budget");
        } catch (ReadabilityLimitException expected) {
            assertTrue(expected.getMessage().contains("10"));
        }
        try {
            new Readability(article("", ""), new ReadabilityOptions().maxTextScanned(300)).parse();
            fail("text cap");
        } catch (ReadabilityLimitException expected) {
            assertTrue(expected.getMessage().contains("300"));
        }
        assertNotNull(new Readability(article("", ""), new ReadabilityOptions().maxElemsToParse(100)
                .maxTextScanned(1_000_000)).parse());
    }

    @Test
    public void jsonLdMetadataWinsOverMetaTags() {
        String jsonLd = "<script type=\"application/ld+json\">{\"@context\":\"https://schema.org\","
                + "\"@type\":\"NewsArticle\",\"headline\":\"Rivers and their valleys\","
                + "\"author\":[{\"name\":\"Jane Doe\"},{\"name\":\"John Roe\"}],"
                + "\"description\":\"How water carves the land.\",\"datePublished\":\"2026-03-01\","
                + "\"publisher\":{\"name\":\"Field Press\"}}</script>";
        Article a = new Readability(article(jsonLd, "")).parse();
        assertEquals("Rivers and their valleys", a.title());
        assertEquals("Jane Doe, John Roe", a.byline());
        assertEquals("How water carves the land.", a.excerpt());
        assertEquals("Field Press", a.siteName());
        assertEquals("2026-03-01", a.publishedTime());

        a = new Readability(article(jsonLd, ""), new ReadabilityOptions().disableJsonLd(true)).parse();
        assertEquals("How Rivers Shape Valleys", a.title());
        assertNull(a.siteName());
    }

    @Test
    public void classesArePreservedOnlyWhenAsked() {
        Article a = new Readability(article("", ""),
                new ReadabilityOptions().classesToPreserve(List.of("lead"))).parse();
        assertEquals(1, a.content().select("p.lead").size());
        a = new Readability(article("", ""), new ReadabilityOptions().keepClasses(true)).parse();
        assertEquals(1, a.content().select("article.story").size());
    }

    @Test
    public void onlyAllowedVideoEmbedsStay() {
        String embeds = "<iframe src=\"https://www.youtube.com/embed/a\"></iframe>"
                + "<iframe src=\"https://media.example.net/v/1\"></iframe>";
        Article a = new Readability(article("", embeds)).parse();
        assertEquals(List.of("https://www.youtube.com/embed/a"), a.content().select("iframe").eachAttr("src"));
        a = new Readability(article("", embeds),
                new ReadabilityOptions().allowedVideoRegex(Pattern.compile("media\\.example\\.net"))).parse();
        assertEquals(List.of("https://media.example.net/v/1"), a.content().select("iframe").eachAttr("src"));
    }

    @Test
    public void linkDensityModifierKeepsLinkHeavyBlocks() {
        String links = "<div><p>See also the <a href=\"/a\">river survey</a> and the <a href=\"/b\">"
                + "valley atlas</a> for more.</p></div>";
        assertFalse(new Readability(article("", links)).parse().textContent().contains("valley atlas"));
        assertTrue(new Readability(article("", links), new ReadabilityOptions().linkDensityModifier(0.5))
                .parse().textContent().contains("valley atlas"));
    }
}
