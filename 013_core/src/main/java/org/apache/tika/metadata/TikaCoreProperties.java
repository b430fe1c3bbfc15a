package org.apache.tika.metadata;

/**
 * The document properties that parsers and detectors share.
 */
public interface TikaCoreProperties {

    Property TITLE = new Property("title");

    Property CREATOR = new Property("creator");

    Property KEYWORDS = new Property("keywords");

    Property DESCRIPTION = new Property("description");

    Property COMMENTS = new Property("comments");

    Property CREATED = new Property("created");
}
