package org.apache.tika.pipes.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One unit of pipes work: what to fetch (a fetcher's name and the key it fetches) and where to
 * emit the result (an emitter's name and the key it writes), under an id.
 */
public class FetchEmitTuple {

    private final String id;

    private final String fetcherName;

    private final String fetchKey;

    private final String emitterName;

    private final String emitKey;

    @JsonCreator
    public FetchEmitTuple(@JsonProperty("id") String id,
                          @JsonProperty("fetcherName") String fetcherName,
                          @JsonProperty("fetchKey") String fetchKey,
                          @JsonProperty("emitterName") String emitterName,
                          @JsonProperty("emitKey") String emitKey) {
        this.id = id;
        this.fetcherName = fetcherName;
        this.fetchKey = fetchKey;
        this.emitterName = emitterName;
        this.emitKey = emitKey;
    }

    public String getId() {
        return id;
    }

    public String getFetcherName() {
        return fetcherName;
    }

    public String getFetchKey() {
        return fetchKey;
    }

    public String getEmitterName() {
        return emitterName;
    }

    public String getEmitKey() {
        return emitKey;
    }
}
