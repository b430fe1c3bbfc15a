// Stand-in for the document properties of an outside HWP-to-text library that no registry
// serves; H2TParser fills them from the document's summary information.
package rcc.h2tlib.parser;

public class HWPMeta {

    String title;
    String subject;
    String author;
    /** ISO-8601 in UTC, e.g. "2023-11-14T22:13:20Z". */
    String createtime;
    String keyword;
    String comment;

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getComment() {
        return comment;
    }
}
