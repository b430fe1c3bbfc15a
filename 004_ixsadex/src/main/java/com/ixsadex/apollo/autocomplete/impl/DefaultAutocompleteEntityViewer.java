/*
 * Implements AutocompleteEntityViewer without declaring a single member of its own.
 */
package com.ixsadex.apollo.autocomplete.impl;

import com.ixsadex.apollo.common.AutocompleteEntityViewer;

public class DefaultAutocompleteEntityViewer implements AutocompleteEntityViewer {
}
