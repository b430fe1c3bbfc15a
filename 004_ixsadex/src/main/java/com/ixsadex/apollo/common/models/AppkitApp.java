package com.ixsadex.apollo.common.models;

import com.ixsadex.apollo.common.objects.MapEntity;

/**
 * An app of the app kit, as the JSON object the platform keeps.
 */
public class AppkitApp extends MapEntity {
}
