package org.apache.tika;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * The message and its Builder both implement this read-only view of the three string fields, so
 * code can read from either one.
 */
public interface SavePipesIteratorRequestOrBuilder extends
        // @@protoc_insertion_point(interface_extends:tika.SavePipesIteratorRequest)
        MessageOrBuilder {

    /**
     * <code>string iterator_id = 1;</code>
     *
     * @return The iteratorId.
     */
    String getIteratorId();

    /**
     * <code>string iterator_id = 1;</code>
     *
     * @return The bytes for iteratorId.
     */
    ByteString
    getIteratorIdBytes();

    /**
     * <code>string iterator_class = 2;</code>
     *
     * @return The iteratorClass.
     */
    String getIteratorClass();

    /**
     * <code>string iterator_class = 2;</code>
     *
     * @return The bytes for iteratorClass.
     */
    ByteString
    getIteratorClassBytes();

    /**
     * <code>string iterator_config_json = 3;</code>
     *
     * @return The iteratorConfigJson.
     */
    String getIteratorConfigJson();

    /**
     * <code>string iterator_config_json = 3;</code>
     *
     * @return The bytes for iteratorConfigJson.
     */
    ByteString
    getIteratorConfigJsonBytes();
}
