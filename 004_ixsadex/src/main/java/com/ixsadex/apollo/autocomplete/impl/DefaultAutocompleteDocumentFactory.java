/*
 * Implements AutocompleteDocumentFactory without declaring a single member of its own.
 */
package com.ixsadex.apollo.autocomplete.impl;

import com.ixsadex.apollo.common.AutocompleteDocumentFactory;

public class DefaultAutocompleteDocumentFactory implements AutocompleteDocumentFactory {
}
