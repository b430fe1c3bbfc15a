package com.ixsadex.apollo.pipeline;

import java.util.Map;

/**
 * What one message carries through a pipeline's stages besides itself: named values.
 */
public interface Context extends Map<String, Object> {
}
