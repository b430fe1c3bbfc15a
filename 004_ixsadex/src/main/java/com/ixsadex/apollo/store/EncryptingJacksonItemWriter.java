/*
 * Serializes an item to JSON bytes after encrypting a deep copy of it, so the caller's object is
 * never changed. The copy comes from a round trip through the same ObjectMapper into the
 * configured class. A schema processor built around an encrypting visitor then walks the copy and
 * changes it in place, and write() serializes that copy once more.
 */
package com.ixsadex.apollo.store;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.pipeline.schema.CryptoSchemaVisitors;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessor;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessorFactory;
import com.ixsadex.apollo.security.crypto.StringEncryptor;

import java.io.IOException;

public class EncryptingJacksonItemWriter<T> implements ItemWriter<T> {

    private final ObjectMapper mapper;
    private final Class<T> clazz;
    private final StringEncryptor encryptor;
    private final SchemaProcessorFactory schemaProcessorFactory;

    public EncryptingJacksonItemWriter(ObjectMapper mapper,
                                       Class<T> cls,
                                       StringEncryptor encryptor,
                                       SchemaProcessorFactory schemaProcessorFactory) {
        this.mapper = mapper;
        clazz = cls;
        this.encryptor = encryptor;
        this.schemaProcessorFactory = schemaProcessorFactory;
    }

    public static <T> ItemWriter<T> newEncryptingJacksonWriter(ObjectMapper mapper,
                                                               Class<T> cls,
                                                               StringEncryptor encryptor,
                                                               SchemaProcessorFactory schemaProcessorFactory) {
        return new EncryptingJacksonItemWriter<>(mapper, cls, encryptor, schemaProcessorFactory);
    }

    @Override
    public byte[] write(T item) throws IOException {
        // The item is serialized twice: once inside encryptProperties to make the copy, and once
        // here for the encrypted result.
        return mapper.writeValueAsBytes(encryptProperties(item));
    }

    /**
     * The copy holds only what the mapper writes and can read back into clazz, so any property it
     * skips is absent from the output as well. A new processor and visitor are built on every
     * call.
     */
    protected T encryptProperties(T item) throws IOException {
        // Make deep copy
        T copy = mapper.readValue(mapper.writeValueAsBytes(item), clazz);

        // Traverse and encrypt copy
        SchemaProcessor processor = schemaProcessorFactory.create(new CryptoSchemaVisitors.EncryptingVisitor(encryptor));
        processor.process(copy);

        // Returns the copy that process() changed in place, not the caller's item.
        return copy;
    }
}
