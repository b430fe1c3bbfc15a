/*
 * Rebuilds a PipesRequest from its JSON envelope by reading the whole object as a tree, binding
 * the tuple subtree to FetchEmitTuple through the parser's codec, and decoding the optional
 * inlineBytes base64 string.
 */
package org.apache.tika.pipes.core.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.apache.tika.pipes.api.FetchEmitTuple;

/**
 * Inverse of {@link PipesRequestSerializer}: reads the {@code tuple}
 * object subtree and the optional {@code inlineBytes} base64 field.
 */
class PipesRequestDeserializer extends JsonDeserializer<PipesRequest> {

    @Override
    public PipesRequest deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // Reading into a tree first lets the two fields arrive in either order.
        JsonNode root = p.readValueAsTree();
        JsonNode tupleNode = root.get("tuple");
        if (tupleNode == null) {
            throw new IOException("PipesRequest is missing its 'tuple' field");
        }
        FetchEmitTuple tuple = p.getCodec().treeToValue(tupleNode, FetchEmitTuple.class);
        JsonNode bytesNode = root.get("inlineBytes");
        // An absent field yields null rather than an empty array, matching the serializer, which
        // omits inlineBytes when they are null.
        byte[] inlineBytes = (bytesNode == null) ? null : bytesNode.binaryValue();
        return new PipesRequest(tuple, inlineBytes);
    }
}
