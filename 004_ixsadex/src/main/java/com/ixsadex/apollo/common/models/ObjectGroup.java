package com.ixsadex.apollo.common.models;

import com.ixsadex.apollo.common.objects.MapEntity;

/**
 * A group of objects of an app, as the JSON object the platform keeps.
 */
public class ObjectGroup extends MapEntity {
}
