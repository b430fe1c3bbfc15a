/*
 * Holds the result of an extraction: metadata strings plus the content element, with its HTML and
 * text length computed on demand.
 */
package org.apache.tika.readability;

import org.jsoup.nodes.Element;

public record Article(
        String title,
        String byline,
        String dir,
        String lang,
        Element content,
        String textContent,
        String excerpt,
        String siteName,
        String publishedTime
) {
    public String contentHtml() {
        return content.html();
    }

    public int length() {
        return textContent.length();
    }
}
