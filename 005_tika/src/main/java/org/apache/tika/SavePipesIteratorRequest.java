/*
 * Holds three text fields (an iterator id, an iterator class name and an iterator config JSON
 * string) and converts them to and from the protocol buffers wire format as fields 1, 2 and 3. The
 * nested Builder records which fields were set in a bit mask and copies those into a new message
 * in buildPartial. Every parseFrom overload feeds PARSER, which runs Builder.mergeFrom over a
 * CodedInputStream. Each field holds either a String or a UTF-8 ByteString and converts lazily to
 * the other form on demand. Serialized size and hash code are memoized because the built message
 * never changes.
 */
package org.apache.tika;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code tika.SavePipesIteratorRequest}
 */
public final class SavePipesIteratorRequest extends GeneratedMessageV3
        implements SavePipesIteratorRequestOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use SavePipesIteratorRequest.newBuilder() to construct.
    private SavePipesIteratorRequest(GeneratedMessageV3.Builder<?> builder) {
        // Fields that Builder.buildPartial0 does not copy keep their field-initializer value, the
        // empty string.
        super(builder);
    }

    /**
     * Only DEFAULT_INSTANCE and newInstance use this constructor, so both start with all three
     * fields empty, which is the proto3 default that writeTo leaves off the wire.
     */
    private SavePipesIteratorRequest() {
        iteratorId_ = "";
        iteratorClass_ = "";
        iteratorConfigJson_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(UnusedPrivateParameter unused) {
        // The protobuf runtime calls this when it needs a fresh empty instance; the parameter is
        // ignored.
        return new SavePipesIteratorRequest();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        // The descriptor comes from TikaProto and backs the reflective APIs such as field lookup
        // by descriptor.
        return TikaProto.internal_static_tika_SavePipesIteratorRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and Builder
        // on first use; later calls reuse the same table.
        return TikaProto.internal_static_tika_SavePipesIteratorRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(SavePipesIteratorRequest.class,
                        Builder.class);
    }

    /**
     * Combined with wire type 2 (length-delimited), field number 1 forms tag 10, which
     * Builder.mergeFrom matches.
     */
    public static final int ITERATOR_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString with UTF-8 bytes; volatile so a form cached by one
     * getter becomes visible to other threads reading the same message.
     */
    @SuppressWarnings("serial")
    private volatile Object iteratorId_ = "";

    /**
     * <code>string iterator_id = 1;</code>
     *
     * @return The iteratorId.
     */
    @Override
    public String getIteratorId() {
        Object ref = iteratorId_;
        // A String is returned as is; a ByteString, as left by parsing, is decoded once and the
        // String stored back so later calls skip the decode.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // The bytes were already checked as UTF-8, either by readStringRequireUtf8 during
            // parsing or by setIteratorIdBytes, so decoding cannot hit malformed input.
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            iteratorId_ = s;
            return s;
        }
    }

    /**
     * <code>string iterator_id = 1;</code>
     *
     * @return The bytes for iteratorId.
     */
    @Override
    public ByteString
    getIteratorIdBytes() {
        Object ref = iteratorId_;
        // The reverse cache: a String is encoded once and the ByteString stored, so alternating
        // calls to the two getters switch the stored form back and forth.
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String)ref);
            iteratorId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Forms tag 18 with wire type 2.
     */
    public static final int ITERATOR_CLASS_FIELD_NUMBER = 2;
    /**
     * Same String-or-ByteString scheme as iteratorId_.
     */
    @SuppressWarnings("serial")
    private volatile Object iteratorClass_ = "";

    /**
     * <code>string iterator_class = 2;</code>
     *
     * @return The iteratorClass.
     */
    @Override
    public String getIteratorClass() {
        Object ref = iteratorClass_;
        // Decodes a parsed ByteString once and caches the String.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            iteratorClass_ = s;
            return s;
        }
    }

    /**
     * <code>string iterator_class = 2;</code>
     *
     * @return The bytes for iteratorClass.
     */
    @Override
    public ByteString
    getIteratorClassBytes() {
        Object ref = iteratorClass_;
        // Encodes a String once and caches the ByteString.
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String)ref);
            iteratorClass_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Forms tag 26 with wire type 2.
     */
    public static final int ITERATOR_CONFIG_JSON_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString scheme as iteratorId_.
     */
    @SuppressWarnings("serial")
    private volatile Object iteratorConfigJson_ = "";

    /**
     * <code>string iterator_config_json = 3;</code>
     *
     * @return The iteratorConfigJson.
     */
    @Override
    public String getIteratorConfigJson() {
        Object ref = iteratorConfigJson_;
        // Decodes a parsed ByteString once and caches the String.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            iteratorConfigJson_ = s;
            return s;
        }
    }

    /**
     * <code>string iterator_config_json = 3;</code>
     *
     * @return The bytes for iteratorConfigJson.
     */
    @Override
    public ByteString
    getIteratorConfigJsonBytes() {
        Object ref = iteratorConfigJson_;
        // Encodes a String once and caches the ByteString.
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String)ref);
            iteratorConfigJson_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tri-state cache: -1 means not yet checked, 1 means initialized and 0 means not; a byte is
     * used so the unchecked state fits.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call stores 1 and returns true; the
        // shown code never stores 0.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty string is skipped because proto3 treats it as the default; a reader then finds
        // no field 1 and gets an empty string, so the value survives the round trip.
        if (!GeneratedMessageV3.isStringEmpty(iteratorId_)) {
            // writeString accepts either stored form and writes the tag, the length varint, then
            // the UTF-8 bytes.
            GeneratedMessageV3.writeString(output, ITERATOR_ID_FIELD_NUMBER, iteratorId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(iteratorClass_)) {
            GeneratedMessageV3.writeString(output, ITERATOR_CLASS_FIELD_NUMBER, iteratorClass_);
        }
        if (!GeneratedMessageV3.isStringEmpty(iteratorConfigJson_)) {
            GeneratedMessageV3.writeString(output, ITERATOR_CONFIG_JSON_FIELD_NUMBER, iteratorConfigJson_);
        }
        // Unknown fields kept from parsing are written after the known ones, so field numbers this
        // class does not recognize survive a parse and write round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; since the message is immutable the cached value never goes
        // stale.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // The conditions mirror writeTo exactly, so the size matches the bytes written.
        if (!GeneratedMessageV3.isStringEmpty(iteratorId_)) {
            // Tag plus length varint plus data: for "abc" that is 1 tag byte, 1 length byte and 3
            // data bytes, 5 in all; a 200-byte value needs a 2-byte length, giving 203.
            size += GeneratedMessageV3.computeStringSize(ITERATOR_ID_FIELD_NUMBER, iteratorId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(iteratorClass_)) {
            size += GeneratedMessageV3.computeStringSize(ITERATOR_CLASS_FIELD_NUMBER, iteratorClass_);
        }
        if (!GeneratedMessageV3.isStringEmpty(iteratorConfigJson_)) {
            size += GeneratedMessageV3.computeStringSize(ITERATOR_CONFIG_JSON_FIELD_NUMBER, iteratorConfigJson_);
        }
        // Adds the unknown fields, which writeTo also emits, so both agree.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut that skips decoding the fields.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SavePipesIteratorRequest)) {
            // Other types go to the superclass comparison instead of returning false outright.
            return super.equals(obj);
        }
        SavePipesIteratorRequest other = (SavePipesIteratorRequest) obj;

        // Compares decoded Strings, so a message holding bytes equals one holding the same text as
        // a String; the getters may switch the stored form of both messages.
        if (!getIteratorId()
                .equals(other.getIteratorId())) {
            return false;
        }
        if (!getIteratorClass()
                .equals(other.getIteratorClass())) {
            return false;
        }
        if (!getIteratorConfigJson()
                .equals(other.getIteratorConfigJson())) {
            return false;
        }
        // Unknown fields must also match, so two messages that differ only in unrecognized data
        // are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not yet computed.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, each field number and each decoded value with different
        // multipliers, then the unknown fields; it reads the same values equals compares, so equal
        // messages hash alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ITERATOR_ID_FIELD_NUMBER;
        hash = (53 * hash) + getIteratorId().hashCode();
        hash = (37 * hash) + ITERATOR_CLASS_FIELD_NUMBER;
        hash = (53 * hash) + getIteratorClass().hashCode();
        hash = (37 * hash) + ITERATOR_CONFIG_JSON_FIELD_NUMBER;
        hash = (53 * hash) + getIteratorConfigJson().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static SavePipesIteratorRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands the data to PARSER; malformed input throws
        // InvalidProtocolBufferException carrying whatever part of the message was read.
        return PARSER.parseFrom(data);
    }

    public static SavePipesIteratorRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SavePipesIteratorRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SavePipesIteratorRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SavePipesIteratorRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SavePipesIteratorRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static SavePipesIteratorRequest parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException rethrows an IOException from the stream as itself instead of
        // wrapping it; the whole remaining stream is read as one message.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SavePipesIteratorRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static SavePipesIteratorRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first, then exactly that many bytes, so several messages
        // can follow one another on one stream; at end of stream it returns null.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static SavePipesIteratorRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static SavePipesIteratorRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        // Parses from an already positioned CodedInputStream, stopping at its end or current
        // limit.
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static SavePipesIteratorRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Always yields a new empty builder, not one tied to this instance's values.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on DEFAULT_INSTANCE returns a fresh Builder with no fields set.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(SavePipesIteratorRequest prototype) {
        // Copies only the prototype's non-empty fields plus its unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Ties the new builder to a parent builder so that its changes are reported upward through
        // onChanged.
        return new Builder(parent);
    }

    /**
     * Protobuf type {@code tika.SavePipesIteratorRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:tika.SavePipesIteratorRequest)
            SavePipesIteratorRequestOrBuilder {
        /**
         * Builder accumulates field values and the bit mask that buildPartial0 consults, and can
         * be reused after build.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return TikaProto.internal_static_tika_SavePipesIteratorRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TikaProto.internal_static_tika_SavePipesIteratorRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(SavePipesIteratorRequest.class,
                            Builder.class);
        }

        // Construct using org.apache.tika.SavePipesIteratorRequest.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            // Used when this builder is nested inside a parent message's builder.
            super(parent);
        }

        @Override
        public Builder clear() {
            // The superclass call drops any accumulated unknown fields.
            super.clear();
            // Clearing the mask means a later buildPartial copies nothing and every field of the
            // result stays empty.
            bitField0_ = 0;
            iteratorId_ = "";
            iteratorClass_ = "";
            iteratorConfigJson_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return TikaProto.internal_static_tika_SavePipesIteratorRequest_descriptor;
        }

        @Override
        public SavePipesIteratorRequest getDefaultInstanceForType() {
            return SavePipesIteratorRequest.getDefaultInstance();
        }

        @Override
        public SavePipesIteratorRequest build() {
            SavePipesIteratorRequest result = buildPartial();
            // isInitialized always returns true for this type, so this never throws and behaves
            // like buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public SavePipesIteratorRequest buildPartial() {
            SavePipesIteratorRequest result = new SavePipesIteratorRequest(this);
            // With no bits set the constructor defaults already hold, so the copy step is skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // onBuilt lets the superclass note that a message was built from this builder.
            onBuilt();
            return result;
        }

        private void buildPartial0(SavePipesIteratorRequest result) {
            // Copies only fields whose bit is set: with bitField0_ 0x5 the id and config JSON are
            // copied and the class stays empty. The raw stored object moves over, so a ByteString
            // is not decoded here.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.iteratorId_ = iteratorId_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.iteratorClass_ = iteratorClass_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.iteratorConfigJson_ = iteratorConfigJson_;
            }
        }

        @Override
        public Builder clone() {
            // The superclass clone copies the builder state, including the bit mask.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // Reflective mutators delegate to the superclass, which routes through the field
            // accessor table to the typed setters.
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed merge; other messages go through the
            // superclass's reflective merge.
            if (other instanceof SavePipesIteratorRequest) {
                return mergeFrom((SavePipesIteratorRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(SavePipesIteratorRequest other) {
            // Identity check only: merging the shared default instance is a no-op.
            if (other == SavePipesIteratorRequest.getDefaultInstance())
                return this;
            // Only non-empty values are copied, so merging can never reset a field to empty; the
            // clear methods do that. The stored object is copied without decoding.
            if (!other.getIteratorId().isEmpty()) {
                iteratorId_ = other.iteratorId_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (!other.getIteratorClass().isEmpty()) {
                iteratorClass_ = other.iteratorClass_;
                bitField0_ |= 0x00000002;
                onChanged();
            }
            if (!other.getIteratorConfigJson().isEmpty()) {
                iteratorConfigJson_ = other.iteratorConfigJson_;
                bitField0_ |= 0x00000004;
                onChanged();
            }
            // Unknown fields are merged rather than replaced, so both sides' unrecognized data is
            // kept.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields, so a builder is complete in any state.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A registry is required even though none of the three fields uses one.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at end of input or at the stream's current limit, which
                    // ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // readStringRequireUtf8 throws on invalid UTF-8, so every stored value
                            // decodes cleanly later. A repeated field 1 overwrites the earlier
                            // value, so the last one wins.
                            iteratorId_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 18: {
                            // Tag 18 is field 2 with wire type 2; last value wins.
                            iteratorClass_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        case 26: {
                            // Tag 26 is field 3 with wire type 2; last value wins.
                            iteratorConfigJson_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        default: {
                            // Unrecognized tags are stored in the unknown field set; a false
                            // return means an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps an IOException, that underlying exception is
                // thrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder learns about fields already
                // applied.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Bit 0x1 marks iteratorId_, 0x2 iteratorClass_ and 0x4 iteratorConfigJson_; setters,
         * parsing and merges set bits and the clear methods remove them.
         */
        private int bitField0_;

        /**
         * Same String-or-ByteString scheme as the message field, without volatile.
         */
        private Object iteratorId_ = "";

        /**
         * <code>string iterator_id = 1;</code>
         *
         * @return The iteratorId.
         */
        public String getIteratorId() {
            Object ref = iteratorId_;
            // Decodes a ByteString from parsing or setIteratorIdBytes once and caches the String.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                iteratorId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string iterator_id = 1;</code>
         *
         * @return The bytes for iteratorId.
         */
        public ByteString
        getIteratorIdBytes() {
            Object ref = iteratorId_;
            // Encodes a String once and caches the ByteString.
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String)ref);
                iteratorId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string iterator_id = 1;</code>
         *
         * @param value The iteratorId to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorId(
                String value) {
            // Null is rejected; an empty string is accepted and sets the bit, but writeTo still
            // leaves it off the wire.
            if (value == null) {
                throw new NullPointerException();
            }
            iteratorId_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIteratorId() {
            // Resets to the default instance's empty value and clears the bit, so buildPartial
            // leaves the field empty.
            iteratorId_ = getDefaultInstance().getIteratorId();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_id = 1;</code>
         *
         * @param value The bytes for iteratorId to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // checkByteStringIsUtf8 throws IllegalArgumentException on malformed bytes before
            // anything is stored, keeping the decode in getIteratorId from failing.
            checkByteStringIsUtf8(value);
            iteratorId_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Same String-or-ByteString scheme, tracked by bit 0x2.
         */
        private Object iteratorClass_ = "";

        /**
         * <code>string iterator_class = 2;</code>
         *
         * @return The iteratorClass.
         */
        public String getIteratorClass() {
            Object ref = iteratorClass_;
            // Decodes a stored ByteString once and caches the String.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                iteratorClass_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string iterator_class = 2;</code>
         *
         * @return The bytes for iteratorClass.
         */
        public ByteString
        getIteratorClassBytes() {
            Object ref = iteratorClass_;
            // Encodes a stored String once and caches the ByteString.
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String)ref);
                iteratorClass_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string iterator_class = 2;</code>
         *
         * @param value The iteratorClass to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorClass(
                String value) {
            // Null is rejected; an empty value sets the bit but is still omitted by writeTo.
            if (value == null) {
                throw new NullPointerException();
            }
            iteratorClass_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_class = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIteratorClass() {
            // Restores the empty default and clears bit 0x2.
            iteratorClass_ = getDefaultInstance().getIteratorClass();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_class = 2;</code>
         *
         * @param value The bytes for iteratorClass to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorClassBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects malformed UTF-8 before storing the bytes.
            checkByteStringIsUtf8(value);
            iteratorClass_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * Same String-or-ByteString scheme, tracked by bit 0x4.
         */
        private Object iteratorConfigJson_ = "";

        /**
         * <code>string iterator_config_json = 3;</code>
         *
         * @return The iteratorConfigJson.
         */
        public String getIteratorConfigJson() {
            Object ref = iteratorConfigJson_;
            // Decodes a stored ByteString once and caches the String.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                iteratorConfigJson_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string iterator_config_json = 3;</code>
         *
         * @return The bytes for iteratorConfigJson.
         */
        public ByteString
        getIteratorConfigJsonBytes() {
            Object ref = iteratorConfigJson_;
            // Encodes a stored String once and caches the ByteString.
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String)ref);
                iteratorConfigJson_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string iterator_config_json = 3;</code>
         *
         * @param value The iteratorConfigJson to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorConfigJson(
                String value) {
            // Null is rejected; an empty value sets the bit but is still omitted by writeTo.
            if (value == null) {
                throw new NullPointerException();
            }
            iteratorConfigJson_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_config_json = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIteratorConfigJson() {
            // Restores the empty default and clears bit 0x4.
            iteratorConfigJson_ = getDefaultInstance().getIteratorConfigJson();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            return this;
        }

        /**
         * <code>string iterator_config_json = 3;</code>
         *
         * @param value The bytes for iteratorConfigJson to set.
         * @return This builder for chaining.
         */
        public Builder setIteratorConfigJsonBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects malformed UTF-8 before storing the bytes.
            checkByteStringIsUtf8(value);
            iteratorConfigJson_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces, rather than merges, any unknown fields gathered so far.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds to the unknown fields already gathered.
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:tika.SavePipesIteratorRequest)
    }

    // @@protoc_insertion_point(class_scope:tika.SavePipesIteratorRequest)
    private static final SavePipesIteratorRequest DEFAULT_INSTANCE;

    static {
        // Built once at class load; mergeFrom and toBuilder compare against this instance by
        // identity.
        DEFAULT_INSTANCE = new SavePipesIteratorRequest();
    }

    public static SavePipesIteratorRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<SavePipesIteratorRequest>
            PARSER = new AbstractParser<SavePipesIteratorRequest>() {
        @Override
        public SavePipesIteratorRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                // Parse errors go to the handlers below, which attach whatever the builder holds
                // so far.
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaching the partial message lets callers inspect the fields read before the
                // failure.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted so every failure reaches the caller as InvalidProtocolBufferException.
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other read error is wrapped the same way, with the partial message attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check here; the parse entry points of
            // AbstractParser do that check afterwards.
            return builder.buildPartial();
        }
    };

    public static Parser<SavePipesIteratorRequest> parser() {
        // The same shared parser that every parseFrom overload uses.
        return PARSER;
    }

    @Override
    public Parser<SavePipesIteratorRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public SavePipesIteratorRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
