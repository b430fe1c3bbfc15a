package com.ixsadex.apollo.common;

/**
 * Makes the autocomplete documents of entities; the project calls none of its members.
 */
public interface AutocompleteDocumentFactory {
}
