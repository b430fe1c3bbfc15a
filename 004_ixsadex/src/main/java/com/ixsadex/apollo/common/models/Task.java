package com.ixsadex.apollo.common.models;

import com.ixsadex.apollo.common.objects.MapEntity;

/**
 * A task of the platform, as the JSON object the platform keeps.
 */
public class Task extends MapEntity {
}
