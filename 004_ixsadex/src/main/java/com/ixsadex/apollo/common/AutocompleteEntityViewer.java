package com.ixsadex.apollo.common;

/**
 * Shows an entity for autocomplete; the project calls none of its members.
 */
public interface AutocompleteEntityViewer {
}
