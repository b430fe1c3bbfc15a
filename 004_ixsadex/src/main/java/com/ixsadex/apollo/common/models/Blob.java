package com.ixsadex.apollo.common.models;

import com.ixsadex.apollo.common.objects.MapEntity;

/**
 * The manifest of a blob, as the JSON object the blob service keeps: its id, content type and
 * resource type.
 */
public class Blob extends MapEntity {
}
