/*
 * Round-trips a PipesRequest through Jackson JSON, once with inline document bytes and once
 * without, and checks both the written text and every field read back. The tests pin the JSON
 * shape: the tuple comes first, the bytes come last, and null bytes leave their key out.
 */
package org.apache.tika.pipes.core.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.charset.StandardCharsets;
import org.apache.tika.pipes.api.FetchEmitTuple;
import org.junit.Test;

public class PipesRequestTest {

    /**
     * One mapper serves both writing and reading, so each test uses the same Jackson settings for
     * both directions.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private final FetchEmitTuple tuple = new FetchEmitTuple("id-1", "fs", "in/a.pdf", "out", "a.json");

    @Test
    public void roundTripWithInlineBytes() throws Exception {
        byte[] bytes = "%PDF-1.7".getBytes(StandardCharsets.US_ASCII);
        String json = mapper.writeValueAsString(new PipesRequest(tuple, bytes));
        // Jackson writes a byte array as a Base64 string, so inlineBytes shows up as quoted text.
        // The expected suffix also fixes it as the last key in the object.
        assertTrue(json, json.startsWith("{\"tuple\":{"));
        assertTrue(json, json.endsWith(",\"inlineBytes\":\"JVBERi0xLjc=\"}"));

        PipesRequest read = mapper.readValue(json, PipesRequest.class);
        assertArrayEquals(bytes, read.getInlineBytes());
        assertEquals("id-1", read.getTuple().getId());
        assertEquals("fs", read.getTuple().getFetcherName());
        assertEquals("in/a.pdf", read.getTuple().getFetchKey());
        assertEquals("out", read.getTuple().getEmitterName());
        assertEquals("a.json", read.getTuple().getEmitKey());
    }

    @Test
    public void roundTripWithoutInlineBytes() throws Exception {
        String json = mapper.writeValueAsString(new PipesRequest(tuple, null));
        // Null bytes must leave the key out entirely, not write an explicit null.
        assertFalse(json, json.contains("inlineBytes"));

        PipesRequest read = mapper.readValue(json, PipesRequest.class);
        assertNull(read.getInlineBytes());
        assertEquals("in/a.pdf", read.getTuple().getFetchKey());
    }
}
