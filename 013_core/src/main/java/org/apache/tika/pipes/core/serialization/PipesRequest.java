package org.apache.tika.pipes.core.serialization;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.tika.pipes.api.FetchEmitTuple;

/**
 * A request to the pipes server: the tuple to process and, optionally, the input's bytes sent
 * along with it. Written and read as JSON through {@link PipesRequestSerializer} and
 * {@link PipesRequestDeserializer}.
 */
@JsonSerialize(using = PipesRequestSerializer.class)
@JsonDeserialize(using = PipesRequestDeserializer.class)
public class PipesRequest {

    private final FetchEmitTuple tuple;

    private final byte[] inlineBytes;

    public PipesRequest(FetchEmitTuple tuple, byte[] inlineBytes) {
        this.tuple = tuple;
        this.inlineBytes = inlineBytes;
    }

    public FetchEmitTuple getTuple() {
        return tuple;
    }

    public byte[] getInlineBytes() {
        return inlineBytes;
    }
}
