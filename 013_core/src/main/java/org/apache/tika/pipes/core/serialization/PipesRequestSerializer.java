package org.apache.tika.pipes.core.serialization;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serializes a {@link PipesRequest} as a small JSON envelope:
 * <pre>
 *   {"tuple":&lt;FetchEmitTuple subtree&gt;,"inlineBytes":"&lt;base64&gt;"?}
 * </pre>
 * The {@code tuple} object is written as a nested object field;
 * {@code inlineBytes} are written as a base64 string only when non-null.
 */
class PipesRequestSerializer extends JsonSerializer<PipesRequest> {

    @Override
    public void serialize(PipesRequest r, JsonGenerator gen, SerializerProvider provider)
            throws IOException {
        // The envelope holds at most two fields, the tuple always first.
        gen.writeStartObject();
        gen.writeObjectField("tuple", r.getTuple());
        // Null bytes omit the field entirely, which the deserializer reads back as null; an empty
        // array is still written.
        if (r.getInlineBytes() != null) {
            gen.writeBinaryField("inlineBytes", r.getInlineBytes());
        }
        gen.writeEndObject();
    }
}
