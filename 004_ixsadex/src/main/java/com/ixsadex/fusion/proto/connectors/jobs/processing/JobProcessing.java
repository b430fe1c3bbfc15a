/*
 * Holds one protobuf message type, JobMessage, with its builder, its parser and the static
 * descriptor that describes it. A JobMessage carries four string identifiers, an optional
 * google.rpc.Status, and at most one of eight fetcher result messages, which share a single oneof
 * slot: value_ holds the member and valueCase_ holds its field number, 20 through 27. Bytes come
 * in through PARSER, which runs the private stream constructor. Values go out through writeTo and
 * getSerializedSize. The Builder sets or merges values, and its buildPartial copies them into a
 * new JobMessage. The static block at the bottom fills the descriptor and accessor table that
 * getDescriptor, internalGetFieldAccessorTable and all reflection-based calls read, so it must
 * finish before any of those are used.
 */
package com.ixsadex.fusion.proto.connectors.jobs.processing;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class JobProcessing {
  /**
   * Private, and not called anywhere in this class, so the outer class only serves as a holder for
   * static members and nested types.
   */
  private JobProcessing() {}

  /**
   * Adds nothing to the given registry. The overload below that takes a full ExtensionRegistry
   * forwards here, so both entry points behave the same.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast selects the lite overload. Without it, overload resolution would pick the
    // ExtensionRegistry overload again, and the method would recurse until the stack overflows.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * Read-only view shared by JobMessage and its Builder, so code can read either one without
   * building first. Each string field has a String getter and a UTF-8 bytes getter. Status and
   * each of the eight oneof members have a has check, a getter that falls back to the type's
   * default instance, and an OrBuilder getter; on the Builder, the OrBuilder getter may return a
   * live nested builder.
   */
  public interface JobMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:ixsadex.connectors.JobMessage)
      MessageOrBuilder {

    /**
     * <code>string requestId = 1;</code>
     */
    String getRequestId();
    /**
     * <code>string requestId = 1;</code>
     */
    ByteString
        getRequestIdBytes();

    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    boolean hasStatus();
    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    com.google.rpc.Status getStatus();
    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    com.google.rpc.StatusOrBuilder getStatusOrBuilder();

    /**
     * <code>string type = 3;</code>
     */
    String getType();
    /**
     * <code>string type = 3;</code>
     */
    ByteString
        getTypeBytes();

    /**
     * <code>string configId = 4;</code>
     */
    String getConfigId();
    /**
     * <code>string configId = 4;</code>
     */
    ByteString
        getConfigIdBytes();

    /**
     * <code>string jobRunId = 5;</code>
     */
    String getJobRunId();
    /**
     * <code>string jobRunId = 5;</code>
     */
    ByteString
        getJobRunIdBytes();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    boolean hasFetcherStartRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes getFetcherStartRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder getFetcherStartResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    boolean hasPreFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes getPreFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder getPreFetchItemResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    boolean hasPreFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes getPreFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder getPreFetchResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    boolean hasFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes getFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder getFetchItemResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    boolean hasFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes getFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder getFetchResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    boolean hasPostFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes getPostFetchItemRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder getPostFetchItemResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    boolean hasPostFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes getPostFetchRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder getPostFetchResOrBuilder();

    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    boolean hasFetcherStopRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes getFetcherStopRes();
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder getFetcherStopResOrBuilder();

    /**
     * Reports which of the eight result fields, if any, currently fills the shared oneof slot.
     * Branching on this is cheaper than calling each has method in turn.
     */
    public JobMessage.ValueCase getValueCase();
  }
  /**
   * Protobuf type {@code ixsadex.connectors.JobMessage}
   */
  public  static final class JobMessage extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:ixsadex.connectors.JobMessage)
      JobMessageOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use JobMessage.newBuilder() to construct.
    private JobMessage(GeneratedMessageV3.Builder<?> builder) {
      // Used only by Builder.buildPartial, which copies every field over right after. The
      // superclass constructor takes the builder's unknown fields.
      super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and as the first step of the stream constructor. The four strings
     * start as empty strings rather than null, so the getters and writeTo can treat them as
     * strings at once. status_ and value_ stay null and valueCase_ stays 0, which all mean unset.
     */
    private JobMessage() {
      requestId_ = "";
      type_ = "";
      configId_ = "";
      jobRunId_ = "";
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      // Fields read from the wire that match no case in the parser. writeTo emits them again, so
      // unrecognised data survives a parse followed by a re-serialise.
      return this.unknownFields;
    }
    /**
     * Reads one message from the stream until an end tag. Each tag is the field number shifted
     * left three bits, combined with the wire type. Every field here is length-delimited (wire
     * type 2), so field 1 arrives as tag (1<<3)|2 = 10 and field 20 as (20<<3)|2 = 162.
     */
    private JobMessage(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      // The registry is needed even when it holds nothing, because every nested readMessage call
      // below receives it.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      int mutable_bitField0_ = 0;
          // Collects every tag without a matching case. The finally block turns it into this
          // message's unknown fields, on failure as well as on success.
          UnknownFieldSet.Builder unknownFields =  UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input, or at the end of the length-limited block
          // that encloses a nested message; case 0 then ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Stores the unrecognised field in unknownFields. A false result means an end-group
              // tag was read, which also ends this message.
              if (!parseUnknownFieldProto3(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // Throws instead of storing a garbled string when the bytes are not valid UTF-8. The
              // value is kept as a String, so getRequestId needs no decoding later.
              String s = input.readStringRequireUtf8();

              requestId_ = s;
              break;
            }
            case 18: {
              // Tag 18 is field 2, (2<<3)|2.
              com.google.rpc.Status.Builder subBuilder = null;
              // Field 2 may occur more than once in one stream. The earlier Status is turned into
              // a builder, and the later one is merged into it instead of replacing it, which is
              // the usual rule for a singular message field that appears twice.
              if (status_ != null) {
                subBuilder = status_.toBuilder();
              }
              status_ = input.readMessage(com.google.rpc.Status.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(status_);
                status_ = subBuilder.buildPartial();
              }

              break;
            }
            case 26: {
              // Tag 26 is field 3, type; it is checked for UTF-8 just like requestId.
              String s = input.readStringRequireUtf8();

              type_ = s;
              break;
            }
            case 34: {
              // Tag 34 is field 4, configId, since (4<<3)|2 = 34.
              String s = input.readStringRequireUtf8();

              configId_ = s;
              break;
            }
            case 42: {
              // Tag 42 is field 5, jobRunId, since (5<<3)|2 = 42. A later occurrence of any string
              // field simply overwrites the earlier one.
              String s = input.readStringRequireUtf8();

              jobRunId_ = s;
              break;
            }
            case 162: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder subBuilder = null;
              // Field 20 fills the shared slot. If the slot already holds a FetcherStartRes, the
              // new one is merged into it. If it holds another member, that member is dropped. For
              // example, input with field 23 followed by field 20 ends with valueCase_ 20 and only
              // the FetcherStartRes kept.
              if (valueCase_ == 20) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_);
                value_ = subBuilder.buildPartial();
              }
              // The case number is set after value_, so it always names the type stored in the
              // slot. Every getter casts value_ according to this number.
              valueCase_ = 20;
              break;
            }
            case 170: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder subBuilder = null;
              // Tag 170 is field 21, (21<<3)|2. It follows the same merge-or-replace rule as field
              // 20: merge only into an existing member 21.
              if (valueCase_ == 21) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 21;
              break;
            }
            case 178: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder subBuilder = null;
              // Tag 178 is field 22, (22<<3)|2. An earlier member 22 is merged into; any other
              // member is replaced.
              if (valueCase_ == 22) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 22;
              break;
            }
            case 186: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder subBuilder = null;
              // Tag 186 is field 23, (23<<3)|2. An earlier member 23 is merged into; any other
              // member is replaced.
              if (valueCase_ == 23) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 23;
              break;
            }
            case 194: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder subBuilder = null;
              // Tag 194 is field 24, (24<<3)|2. If member 24 arrives after member 20, only member
              // 24 remains, with valueCase_ 24.
              if (valueCase_ == 24) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 24;
              break;
            }
            case 202: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder subBuilder = null;
              // Tag 202 is field 25, (25<<3)|2. An earlier member 25 is merged into; any other
              // member is replaced.
              if (valueCase_ == 25) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 25;
              break;
            }
            case 210: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder subBuilder = null;
              // Tag 210 is field 26, (26<<3)|2. An earlier member 26 is merged into; any other
              // member is replaced.
              if (valueCase_ == 26) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 26;
              break;
            }
            case 218: {
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder subBuilder = null;
              // Tag 218 is field 27, (27<<3)|2, the last oneof member; it follows the same rule as
              // the others.
              if (valueCase_ == 27) {
                subBuilder = ((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_).toBuilder();
              }
              value_ =
                  input.readMessage(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_);
                value_ = subBuilder.buildPartial();
              }
              valueCase_ = 27;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so a caller such as
        // Builder.mergeFrom can still merge what was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other I/O failure is wrapped, so parser callers only have to catch
        // InvalidProtocolBufferException; the partial message is attached here too.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on both paths, so the unfinished message handed out above also carries the unknown
        // fields collected up to the failure.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      // Returns the descriptor that the outer class's static block takes from its file descriptor.
      return JobProcessing.internal_static_ixsadex_connectors_JobMessage_descriptor;
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      // On first use, ensureFieldAccessorsInitialized binds the field names listed in the outer
      // static block to the methods of this class and Builder by reflection; later calls reuse the
      // table. Reflective calls such as getField and setField go through it.
      return JobProcessing.internal_static_ixsadex_connectors_JobMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              JobMessage.class, Builder.class);
    }

    /**
     * Which oneof member value_ holds: 0 for none, otherwise a field number from 20 to 27. The
     * parser, the getters, writeTo, getSerializedSize, equals and hashCode all read it to decide
     * how to cast or treat value_.
     */
    private int valueCase_ = 0;
    /**
     * Holds one of the eight result messages, or null while valueCase_ is 0. It is typed as Object
     * because its class depends on valueCase_.
     */
    private Object value_;
    /**
     * Names each oneof case by its field number, with VALUE_NOT_SET for 0, so callers can switch
     * on a name rather than a raw number.
     */
    public enum ValueCase
        implements com.google.protobuf.Internal.EnumLite {
      FETCHERSTARTRES(20),
      PREFETCHITEMRES(21),
      PREFETCHRES(22),
      FETCHITEMRES(23),
      FETCHRES(24),
      POSTFETCHITEMRES(25),
      POSTFETCHRES(26),
      FETCHERSTOPRES(27),
      VALUE_NOT_SET(0);
      private final int value;
      private ValueCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static ValueCase valueOf(int value) {
        // Kept for older callers; it gives the same answer as forNumber.
        return forNumber(value);
      }
      /**
       * Returns null for any number other than 0 and 20 to 27. getValueCase never gets that null,
       * because every assignment to valueCase_ in these classes uses one of those values.
       */
      public static ValueCase forNumber(int value) {
        switch (value) {
          case 20: return FETCHERSTARTRES;
          case 21: return PREFETCHITEMRES;
          case 22: return PREFETCHRES;
          case 23: return FETCHITEMRES;
          case 24: return FETCHRES;
          case 25: return POSTFETCHITEMRES;
          case 26: return POSTFETCHRES;
          case 27: return FETCHERSTOPRES;
          case 0: return VALUE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public ValueCase
    getValueCase() {
      // Converts the raw number on each call; with 24 stored, for example, it returns FETCHRES.
      return ValueCase.forNumber(
          valueCase_);
    }

    public static final int REQUESTID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString. The getters write their conversions back
     * without locking, and volatile makes each write-back visible as a whole to other threads
     * reading the same message.
     */
    private volatile Object requestId_;
    /**
     * <code>string requestId = 1;</code>
     */
    public String getRequestId() {
      // Decodes only on the first String read and stores the String back, so later reads skip the
      // decode, until getRequestIdBytes swaps the field back to bytes.
      Object ref = requestId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        requestId_ = s;
        return s;
      }
    }
    /**
     * <code>string requestId = 1;</code>
     */
    public ByteString
        getRequestIdBytes() {
      // The reverse cache: it encodes the String once and keeps the ByteString. writeTo and
      // getSerializedSize use it for their emptiness checks and then write the stored bytes.
      Object ref = requestId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        requestId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int STATUS_FIELD_NUMBER = 2;
    /**
     * Null means no status was set. hasStatus reports that, while getStatus substitutes the
     * default instance so that callers never receive null.
     */
    private com.google.rpc.Status status_;
    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    public boolean hasStatus() {
      return status_ != null;
    }
    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    public com.google.rpc.Status getStatus() {
      // With no status on the wire this still returns a Status, the empty default, so only
      // hasStatus can tell unset from set-but-empty.
      return status_ == null ? com.google.rpc.Status.getDefaultInstance() : status_;
    }
    /**
     * <code>.google.rpc.Status status = 2;</code>
     */
    public com.google.rpc.StatusOrBuilder getStatusOrBuilder() {
      // On the message, the message itself is its own OrBuilder view.
      return getStatus();
    }

    public static final int TYPE_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString caching as requestId_; the empty string stands for unset.
     */
    private volatile Object type_;
    /**
     * <code>string type = 3;</code>
     */
    public String getType() {
      // Decodes once and caches the String, just as getRequestId does.
      Object ref = type_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        type_ = s;
        return s;
      }
    }
    /**
     * <code>string type = 3;</code>
     */
    public ByteString
        getTypeBytes() {
      // Encodes once and caches the ByteString that writeTo checks for emptiness.
      Object ref = type_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        type_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int CONFIGID_FIELD_NUMBER = 4;
    /**
     * Same caching scheme as the other string fields.
     */
    private volatile Object configId_;
    /**
     * <code>string configId = 4;</code>
     */
    public String getConfigId() {
      // Decodes a ByteString held in configId_ into a String once and keeps it.
      Object ref = configId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        configId_ = s;
        return s;
      }
    }
    /**
     * <code>string configId = 4;</code>
     */
    public ByteString
        getConfigIdBytes() {
      // Encodes to UTF-8 once and keeps the bytes for serialisation.
      Object ref = configId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        configId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int JOBRUNID_FIELD_NUMBER = 5;
    /**
     * Same caching scheme as the other string fields.
     */
    private volatile Object jobRunId_;
    /**
     * <code>string jobRunId = 5;</code>
     */
    public String getJobRunId() {
      // Decodes a ByteString held in jobRunId_ into a String once and keeps it.
      Object ref = jobRunId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        jobRunId_ = s;
        return s;
      }
    }
    /**
     * <code>string jobRunId = 5;</code>
     */
    public ByteString
        getJobRunIdBytes() {
      // Encodes to UTF-8 once and keeps the bytes for serialisation.
      Object ref = jobRunId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        jobRunId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field numbers 20 to 27 double as the valueCase_ codes, which is why the oneof getters
     * compare valueCase_ with the literal field number.
     */
    public static final int FETCHERSTARTRES_FIELD_NUMBER = 20;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    public boolean hasFetcherStartRes() {
      // True only while the shared slot holds this member; setting any other member makes it
      // false.
      return valueCase_ == 20;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes getFetcherStartRes() {
      // The cast holds because the parser and buildPartial store a FetcherStartRes in value_
      // whenever valueCase_ is 20.
      if (valueCase_ == 20) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_;
      }
      // Another member, or none, is set, so the empty default is returned instead of null or a
      // wrongly typed object.
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder getFetcherStartResOrBuilder() {
      // Same answer as getFetcherStartRes, typed as the OrBuilder view.
      if (valueCase_ == 20) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
    }

    public static final int PREFETCHITEMRES_FIELD_NUMBER = 21;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    public boolean hasPreFetchItemRes() {
      // True only while member 21 fills the slot.
      return valueCase_ == 21;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes getPreFetchItemRes() {
      // Casts value_ only after the case check, so a member of another type is never cast to this
      // one.
      if (valueCase_ == 21) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder getPreFetchItemResOrBuilder() {
      if (valueCase_ == 21) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
    }

    public static final int PREFETCHRES_FIELD_NUMBER = 22;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    public boolean hasPreFetchRes() {
      // True only while member 22 fills the slot.
      return valueCase_ == 22;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes getPreFetchRes() {
      // Returns the default instance unless valueCase_ is 22.
      if (valueCase_ == 22) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder getPreFetchResOrBuilder() {
      if (valueCase_ == 22) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
    }

    public static final int FETCHITEMRES_FIELD_NUMBER = 23;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    public boolean hasFetchItemRes() {
      // True only while member 23 fills the slot.
      return valueCase_ == 23;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes getFetchItemRes() {
      // Returns the default instance unless valueCase_ is 23.
      if (valueCase_ == 23) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder getFetchItemResOrBuilder() {
      if (valueCase_ == 23) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
    }

    public static final int FETCHRES_FIELD_NUMBER = 24;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    public boolean hasFetchRes() {
      // True only while member 24 fills the slot.
      return valueCase_ == 24;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes getFetchRes() {
      // Returns the default instance unless valueCase_ is 24.
      if (valueCase_ == 24) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder getFetchResOrBuilder() {
      if (valueCase_ == 24) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
    }

    public static final int POSTFETCHITEMRES_FIELD_NUMBER = 25;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    public boolean hasPostFetchItemRes() {
      // True only while member 25 fills the slot.
      return valueCase_ == 25;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes getPostFetchItemRes() {
      // Returns the default instance unless valueCase_ is 25.
      if (valueCase_ == 25) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder getPostFetchItemResOrBuilder() {
      if (valueCase_ == 25) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
    }

    public static final int POSTFETCHRES_FIELD_NUMBER = 26;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    public boolean hasPostFetchRes() {
      // True only while member 26 fills the slot.
      return valueCase_ == 26;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes getPostFetchRes() {
      // Returns the default instance unless valueCase_ is 26.
      if (valueCase_ == 26) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder getPostFetchResOrBuilder() {
      if (valueCase_ == 26) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
    }

    public static final int FETCHERSTOPRES_FIELD_NUMBER = 27;
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    public boolean hasFetcherStopRes() {
      // True only while member 27 fills the slot.
      return valueCase_ == 27;
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes getFetcherStopRes() {
      // Returns the default instance unless valueCase_ is 27.
      if (valueCase_ == 27) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
    }
    /**
     * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
     */
    public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder getFetcherStopResOrBuilder() {
      if (valueCase_ == 27) {
        return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_;
      }
      return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
    }

    /**
     * Caches the required-field check: -1 unknown, 1 initialized, 0 not. The code below stores 1
     * on the first call, so every call returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes the fields in ascending field number order. Empty strings and a null status are
     * skipped, because proto3 treats them as defaults. Only one oneof member is written, because
     * valueCase_ matches at most one branch. Unknown fields go last.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // getRequestIdBytes also leaves requestId_ holding a ByteString, so writeString emits those
      // bytes without encoding again.
      if (!getRequestIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, requestId_);
      }
      // Written whenever a status was set, even an empty one; an empty Status costs two bytes, tag
      // 18 and a zero length.
      if (status_ != null) {
        output.writeMessage(2, getStatus());
      }
      if (!getTypeBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, type_);
      }
      if (!getConfigIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 4, configId_);
      }
      if (!getJobRunIdBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 5, jobRunId_);
      }
      // The member is written with its length prefix, so a reader can skip it without knowing its
      // type.
      if (valueCase_ == 20) {
        output.writeMessage(20, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_);
      }
      if (valueCase_ == 21) {
        output.writeMessage(21, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_);
      }
      if (valueCase_ == 22) {
        output.writeMessage(22, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_);
      }
      if (valueCase_ == 23) {
        output.writeMessage(23, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_);
      }
      if (valueCase_ == 24) {
        output.writeMessage(24, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_);
      }
      if (valueCase_ == 25) {
        output.writeMessage(25, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_);
      }
      if (valueCase_ == 26) {
        output.writeMessage(26, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_);
      }
      if (valueCase_ == 27) {
        output.writeMessage(27, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_);
      }
      // Appended last, so fields this type does not know are passed on unchanged.
      unknownFields.writeTo(output);
    }

    /**
     * memoizedSize starts at -1 in the base class. The first call computes the size and stores it,
     * and later calls, such as the size check before writeTo, reuse it. Caching is sound because
     * the field contents do not change after construction.
     */
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // For example, requestId "abc" takes one tag byte (10), one length byte (3) and three data
      // bytes, 5 in all.
      if (!getRequestIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(1, requestId_);
      }
      if (status_ != null) {
        size += CodedOutputStream
          .computeMessageSize(2, getStatus());
      }
      if (!getTypeBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(3, type_);
      }
      if (!getConfigIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(4, configId_);
      }
      if (!getJobRunIdBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(5, jobRunId_);
      }
      // Tags from 20 up exceed 127, so each needs two varint bytes; for example, 162 is two bytes.
      // A oneof member therefore costs two tag bytes, plus its length prefix and its body.
      if (valueCase_ == 20) {
        size += CodedOutputStream
          .computeMessageSize(20, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_);
      }
      if (valueCase_ == 21) {
        size += CodedOutputStream
          .computeMessageSize(21, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_);
      }
      if (valueCase_ == 22) {
        size += CodedOutputStream
          .computeMessageSize(22, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_);
      }
      if (valueCase_ == 23) {
        size += CodedOutputStream
          .computeMessageSize(23, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_);
      }
      if (valueCase_ == 24) {
        size += CodedOutputStream
          .computeMessageSize(24, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_);
      }
      if (valueCase_ == 25) {
        size += CodedOutputStream
          .computeMessageSize(25, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_);
      }
      if (valueCase_ == 26) {
        size += CodedOutputStream
          .computeMessageSize(26, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_);
      }
      if (valueCase_ == 27) {
        size += CodedOutputStream
          .computeMessageSize(27, (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_);
      }
      // Counts the unknown fields as well, because writeTo emits them.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    /**
     * Compares by value. Strings are compared by content, the status only when both sides have
     * one, then the oneof case, then the single member both hold, and finally the unknown fields.
     * An argument that is not a JobMessage goes to the base class comparison.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof JobMessage)) {
        return super.equals(obj);
      }
      JobMessage other = (JobMessage) obj;

      // Once result is false, && skips every later comparison, and the check before the switch
      // returns early.
      boolean result = true;
      result = result && getRequestId()
          .equals(other.getRequestId());
      // An empty Status that was set and an unset one differ here, even though getStatus returns
      // equal values for both.
      result = result && (hasStatus() == other.hasStatus());
      if (hasStatus()) {
        result = result && getStatus()
            .equals(other.getStatus());
      }
      result = result && getType()
          .equals(other.getType());
      result = result && getConfigId()
          .equals(other.getConfigId());
      result = result && getJobRunId()
          .equals(other.getJobRunId());
      // The cases must match before any member is compared. Otherwise a FETCHRES on one side and a
      // FETCHITEMRES on the other would each be read as a default through the getters.
      result = result && getValueCase().equals(
          other.getValueCase());
      if (!result) return false;
      // At this point both sides hold the same case, so only that member's getter is compared.
      switch (valueCase_) {
        case 20:
          result = result && getFetcherStartRes()
              .equals(other.getFetcherStartRes());
          break;
        case 21:
          result = result && getPreFetchItemRes()
              .equals(other.getPreFetchItemRes());
          break;
        case 22:
          result = result && getPreFetchRes()
              .equals(other.getPreFetchRes());
          break;
        case 23:
          result = result && getFetchItemRes()
              .equals(other.getFetchItemRes());
          break;
        case 24:
          result = result && getFetchRes()
              .equals(other.getFetchRes());
          break;
        case 25:
          result = result && getPostFetchItemRes()
              .equals(other.getPostFetchItemRes());
          break;
        case 26:
          result = result && getPostFetchRes()
              .equals(other.getPostFetchRes());
          break;
        case 27:
          result = result && getFetcherStopRes()
              .equals(other.getFetcherStopRes());
          break;
        case 0:
        default:
      }
      // Unknown fields count, so two messages that differ only in unrecognised data are not equal.
      result = result && unknownFields.equals(other.unknownFields);
      return result;
    }

    /**
     * Mixes in the descriptor, then each field's number and its value hash, with different
     * multipliers for each role: 37 before a field number, 53 before a value, 29 before the
     * unknown fields. This way equal values under different fields hash differently. The result is
     * stored in memoizedHashCode after the first call.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Starting from 41, the next step gives 19 * 41 = 779 plus the descriptor's hash.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // The strings are always mixed in, even when empty. The status and the oneof member are
      // mixed in only when present, matching what equals compares, so equal messages get equal
      // hashes.
      hash = (37 * hash) + REQUESTID_FIELD_NUMBER;
      hash = (53 * hash) + getRequestId().hashCode();
      if (hasStatus()) {
        hash = (37 * hash) + STATUS_FIELD_NUMBER;
        hash = (53 * hash) + getStatus().hashCode();
      }
      hash = (37 * hash) + TYPE_FIELD_NUMBER;
      hash = (53 * hash) + getType().hashCode();
      hash = (37 * hash) + CONFIGID_FIELD_NUMBER;
      hash = (53 * hash) + getConfigId().hashCode();
      hash = (37 * hash) + JOBRUNID_FIELD_NUMBER;
      hash = (53 * hash) + getJobRunId().hashCode();
      // Only the active member contributes, with its own field number first.
      switch (valueCase_) {
        case 20:
          hash = (37 * hash) + FETCHERSTARTRES_FIELD_NUMBER;
          hash = (53 * hash) + getFetcherStartRes().hashCode();
          break;
        case 21:
          hash = (37 * hash) + PREFETCHITEMRES_FIELD_NUMBER;
          hash = (53 * hash) + getPreFetchItemRes().hashCode();
          break;
        case 22:
          hash = (37 * hash) + PREFETCHRES_FIELD_NUMBER;
          hash = (53 * hash) + getPreFetchRes().hashCode();
          break;
        case 23:
          hash = (37 * hash) + FETCHITEMRES_FIELD_NUMBER;
          hash = (53 * hash) + getFetchItemRes().hashCode();
          break;
        case 24:
          hash = (37 * hash) + FETCHRES_FIELD_NUMBER;
          hash = (53 * hash) + getFetchRes().hashCode();
          break;
        case 25:
          hash = (37 * hash) + POSTFETCHITEMRES_FIELD_NUMBER;
          hash = (53 * hash) + getPostFetchItemRes().hashCode();
          break;
        case 26:
          hash = (37 * hash) + POSTFETCHRES_FIELD_NUMBER;
          hash = (53 * hash) + getPostFetchRes().hashCode();
          break;
        case 27:
          hash = (37 * hash) + FETCHERSTOPRES_FIELD_NUMBER;
          hash = (53 * hash) + getFetcherStopRes().hashCode();
          break;
        case 0:
        default:
      }
      // Unknown fields are included, consistent with equals.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Each parseFrom overload defers to PARSER. The byte-based ones throw
     * InvalidProtocolBufferException on malformed data. The non-partial parse also runs the
     * initialization check, which this message always passes.
     */
    public static JobMessage parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static JobMessage parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JobMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static JobMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JobMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static JobMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads to the end of the stream, so the stream must contain exactly this one message.
     * parseDelimitedFrom below reads a varint length first, which lets several messages share one
     * stream.
     */
    public static JobMessage parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static JobMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a length prefix and then exactly that many bytes.
     */
    public static JobMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static JobMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an already positioned CodedInputStream until its current limit or its end.
     */
    public static JobMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static JobMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, whose toBuilder returns a fresh empty Builder without
     * merging anything.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies every non-default field of the prototype through mergeFrom(JobMessage).
     */
    public static Builder newBuilder(JobMessage prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() {
      // The identity test skips the merge for the default instance, which has nothing to copy.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested inside another builder; the new builder notifies that
     * parent when its content changes.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code ixsadex.connectors.JobMessage}
     */
    public  static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:ixsadex.connectors.JobMessage)
        JobMessageOrBuilder {
      /**
       * Mutable counterpart of JobMessage. Its fields mirror the message, except that the status
       * and each oneof member may be held either as a plain message or through a
       * SingleFieldBuilderV3 created on demand; buildPartial reads whichever one is active. Each
       * onChanged call tells a parent builder, if there is one, that this builder changed.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return JobProcessing.internal_static_ixsadex_connectors_JobMessage_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return JobProcessing.internal_static_ixsadex_connectors_JobMessage_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                JobMessage.class, Builder.class);
      }

      // Construct using JobMessage.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        // The parent is told about changes through onChanged.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (JobMessage.alwaysUseFieldBuilders) {
        }
      }
      /**
       * Resets every field to its default, including the oneof, and returns this builder for
       * chaining; super.clear also drops the unknown fields.
       */
      public Builder clear() {
        super.clear();
        requestId_ = "";

        if (statusBuilder_ == null) {
          status_ = null;
        } else {
          status_ = null;
          statusBuilder_ = null;
        }
        type_ = "";

        configId_ = "";

        jobRunId_ = "";

        // Both parts of the oneof are reset together, so no getter can cast a stale value_.
        valueCase_ = 0;
        value_ = null;
        return this;
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return JobProcessing.internal_static_ixsadex_connectors_JobMessage_descriptor;
      }

      public JobMessage getDefaultInstanceForType() {
        return JobMessage.getDefaultInstance();
      }

      /**
       * Adds the initialization check on top of buildPartial. With no required fields the check
       * passes, so build returns what buildPartial produced.
       */
      public JobMessage build() {
        JobMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies the builder's current values into a new JobMessage. The string fields are handed
       * over as they are, String or ByteString. For the status and the oneof, a nested field
       * builder takes priority over the plain field, and its build() supplies the current
       * snapshot.
       */
      public JobMessage buildPartial() {
        JobMessage result = new JobMessage(this);
        result.requestId_ = requestId_;
        if (statusBuilder_ == null) {
          result.status_ = status_;
        } else {
          result.status_ = statusBuilder_.build();
        }
        result.type_ = type_;
        result.configId_ = configId_;
        result.jobRunId_ = jobRunId_;
        // Only the branch matching valueCase_ runs, so one member, or none, reaches result.value_.
        if (valueCase_ == 20) {
          if (fetcherStartResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = fetcherStartResBuilder_.build();
          }
        }
        if (valueCase_ == 21) {
          if (preFetchItemResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = preFetchItemResBuilder_.build();
          }
        }
        if (valueCase_ == 22) {
          if (preFetchResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = preFetchResBuilder_.build();
          }
        }
        if (valueCase_ == 23) {
          if (fetchItemResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = fetchItemResBuilder_.build();
          }
        }
        if (valueCase_ == 24) {
          if (fetchResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = fetchResBuilder_.build();
          }
        }
        if (valueCase_ == 25) {
          if (postFetchItemResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = postFetchItemResBuilder_.build();
          }
        }
        if (valueCase_ == 26) {
          if (postFetchResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = postFetchResBuilder_.build();
          }
        }
        if (valueCase_ == 27) {
          if (fetcherStopResBuilder_ == null) {
            result.value_ = value_;
          } else {
            result.value_ = fetcherStopResBuilder_.build();
          }
        }
        // The case number is copied along with the slot, so the message's getters cast value_ to
        // the right type.
        result.valueCase_ = valueCase_;
        // Marks this builder clean after building, so the next change notifies the parent again.
        onBuilt();
        return result;
      }

      /**
       * This and the overrides below only narrow the return type to Builder so calls can be
       * chained; the behaviour is the base class's reflective handling through the field accessor
       * table.
       */
      public Builder clone() {
        return (Builder) super.clone();
      }
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.setField(field, value);
      }
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return (Builder) super.clearField(field);
      }
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return (Builder) super.clearOneof(oneof);
      }
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return (Builder) super.setRepeatedField(field, index, value);
      }
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.addRepeatedField(field, value);
      }
      /**
       * Uses the typed merge when the argument is a JobMessage. Any other message goes to the base
       * class's reflective merge, which expects the same descriptor.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof JobMessage) {
          return mergeFrom((JobMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Applies proto3 merge rules. A non-empty string in other overwrites this one, and an empty
       * one leaves it alone. A set status is merged field by field. The oneof member that other
       * holds is merged in, replacing a different member held here. Unknown fields are added to
       * those already held.
       */
      public Builder mergeFrom(JobMessage other) {
        // Identity shortcut: the default instance carries nothing to merge.
        if (other == JobMessage.getDefaultInstance()) return this;
        // For example, merging requestId "" into a builder holding "r1" keeps "r1", while merging
        // "r2" replaces it.
        if (!other.getRequestId().isEmpty()) {
          requestId_ = other.requestId_;
          onChanged();
        }
        if (other.hasStatus()) {
          mergeStatus(other.getStatus());
        }
        if (!other.getType().isEmpty()) {
          type_ = other.type_;
          onChanged();
        }
        if (!other.getConfigId().isEmpty()) {
          configId_ = other.configId_;
          onChanged();
        }
        if (!other.getJobRunId().isEmpty()) {
          jobRunId_ = other.jobRunId_;
          onChanged();
        }
        // other.getValueCase() cannot be null here, because a message stores only 0 or 20 to 27 as
        // its case.
        switch (other.getValueCase()) {
          case FETCHERSTARTRES: {
            mergeFetcherStartRes(other.getFetcherStartRes());
            break;
          }
          case PREFETCHITEMRES: {
            mergePreFetchItemRes(other.getPreFetchItemRes());
            break;
          }
          case PREFETCHRES: {
            mergePreFetchRes(other.getPreFetchRes());
            break;
          }
          case FETCHITEMRES: {
            mergeFetchItemRes(other.getFetchItemRes());
            break;
          }
          case FETCHRES: {
            mergeFetchRes(other.getFetchRes());
            break;
          }
          case POSTFETCHITEMRES: {
            mergePostFetchItemRes(other.getPostFetchItemRes());
            break;
          }
          case POSTFETCHRES: {
            mergePostFetchRes(other.getPostFetchRes());
            break;
          }
          case FETCHERSTOPRES: {
            mergeFetcherStopRes(other.getFetcherStopRes());
            break;
          }
          case VALUE_NOT_SET: {
            break;
          }
        }
        // Unknown fields from other are added to those this builder already holds.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      /**
       * With no required fields, a builder is always ready to build.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses into a temporary message and then merges it in. On a parse error, the finally block
       * still merges whatever was read, and then the exception propagates, unwrapped to its
       * IOException cause if it had one. After a failure the builder may therefore hold a mix of
       * old and newly read fields.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        JobMessage parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (JobMessage) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * The builder's copy of the oneof state. While a member's field builder is active, value_ is
       * null and that member's data lives in the field builder.
       */
      private int valueCase_ = 0;
      private Object value_;
      public ValueCase
          getValueCase() {
        return ValueCase.forNumber(
            valueCase_);
      }

      /**
       * Resets the slot whatever member it held.
       */
      public Builder clearValue() {
        valueCase_ = 0;
        value_ = null;
        onChanged();
        return this;
      }


      /**
       * Starts empty and holds a String or a ByteString, as the message's field does.
       */
      private Object requestId_ = "";
      /**
       * <code>string requestId = 1;</code>
       */
      public String getRequestId() {
        // Decodes a ByteString once and keeps the String.
        Object ref = requestId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          requestId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string requestId = 1;</code>
       */
      public ByteString
          getRequestIdBytes() {
        // Encodes once and keeps the bytes.
        Object ref = requestId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          requestId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string requestId = 1;</code>
       */
      public Builder setRequestId(
          String value) {
        // Null is rejected because proto3 represents an absent string as the empty string;
        // clearRequestId is the way to reset.
        if (value == null) {
    throw new NullPointerException();
  }
  
        requestId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string requestId = 1;</code>
       */
      public Builder clearRequestId() {
        
        // Resets to the default instance's value, the empty string set in JobMessage's private
        // constructor.
        requestId_ = getDefaultInstance().getRequestId();
        onChanged();
        return this;
      }
      /**
       * <code>string requestId = 1;</code>
       */
      public Builder setRequestIdBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Throws IllegalArgumentException for bytes that are not valid UTF-8, so getRequestId can always
  // decode the stored value.
  checkByteStringIsUtf8(value);
        
        requestId_ = value;
        onChanged();
        return this;
      }

      /**
       * status_ is used until getStatusFieldBuilder is first called. From then on statusBuilder_
       * owns the value and status_ stays null.
       */
      private com.google.rpc.Status status_ = null;
      private SingleFieldBuilderV3<
          com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder> statusBuilder_;
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public boolean hasStatus() {
        // Once a status field builder exists, this reports true even if nothing was set through
        // it, because asking for the builder counts as setting the field.
        return statusBuilder_ != null || status_ != null;
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public com.google.rpc.Status getStatus() {
        // Reads from the field builder when one exists; otherwise the plain field, or the default
        // instance while it is unset.
        if (statusBuilder_ == null) {
          return status_ == null ? com.google.rpc.Status.getDefaultInstance() : status_;
        } else {
          return statusBuilder_.getMessage();
        }
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public Builder setStatus(com.google.rpc.Status value) {
        // Without a field builder, a null value is rejected; with one, the value is handed over to
        // it.
        if (statusBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          status_ = value;
          onChanged();
        } else {
          statusBuilder_.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public Builder setStatus(
          com.google.rpc.Status.Builder builderForValue) {
        // build() takes a snapshot, so later changes to builderForValue do not reach this field.
        if (statusBuilder_ == null) {
          status_ = builderForValue.build();
          onChanged();
        } else {
          statusBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public Builder mergeStatus(com.google.rpc.Status value) {
        // Without a field builder, value is merged into an existing Status through a temporary
        // Status builder; when none is set yet, value is simply taken over. For example, an
        // existing code 5 merged with an incoming code 0 that has a message keeps code 5 and gains
        // the message, because proto3 merging skips default scalar values.
        if (statusBuilder_ == null) {
          if (status_ != null) {
            status_ =
              com.google.rpc.Status.newBuilder(status_).mergeFrom(value).buildPartial();
          } else {
            status_ = value;
          }
          onChanged();
        } else {
          statusBuilder_.mergeFrom(value);
        }

        return this;
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public Builder clearStatus() {
        // Without a field builder, the field is reset and the parent is notified.
        if (statusBuilder_ == null) {
          status_ = null;
          onChanged();
        } else {
          status_ = null;
          statusBuilder_ = null;
        }

        return this;
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public com.google.rpc.Status.Builder getStatusBuilder() {
        
        // Calls onChanged first because the caller is about to edit the status through the
        // returned builder; the field builder is created on first use.
        onChanged();
        return getStatusFieldBuilder().getBuilder();
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      public com.google.rpc.StatusOrBuilder getStatusOrBuilder() {
        // Returns a live view while a field builder exists, otherwise the stored or default
        // message.
        if (statusBuilder_ != null) {
          return statusBuilder_.getMessageOrBuilder();
        } else {
          return status_ == null ?
              com.google.rpc.Status.getDefaultInstance() : status_;
        }
      }
      /**
       * <code>.google.rpc.Status status = 2;</code>
       */
      private SingleFieldBuilderV3<
          com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder> 
          getStatusFieldBuilder() {
        // Created on first use from the current status, or from the default instance while unset.
        // It receives this builder as its parent and this builder's clean state.
        if (statusBuilder_ == null) {
          statusBuilder_ = new SingleFieldBuilderV3<
              com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder>(
                  getStatus(),
                  getParentForChildren(),
                  isClean());
          // The field builder is now the only holder of the value, so the plain field is cleared
          // to keep the two from diverging.
          status_ = null;
        }
        return statusBuilder_;
      }

      /**
       * Same String-or-ByteString scheme as requestId_ in this builder.
       */
      private Object type_ = "";
      /**
       * <code>string type = 3;</code>
       */
      public String getType() {
        Object ref = type_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          type_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string type = 3;</code>
       */
      public ByteString
          getTypeBytes() {
        Object ref = type_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          type_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string type = 3;</code>
       */
      public Builder setType(
          String value) {
        // Null is rejected; clearType restores the empty string.
        if (value == null) {
    throw new NullPointerException();
  }
  
        type_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string type = 3;</code>
       */
      public Builder clearType() {
        
        // Resets to the default instance's empty string.
        type_ = getDefaultInstance().getType();
        onChanged();
        return this;
      }
      /**
       * <code>string type = 3;</code>
       */
      public Builder setTypeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException.
  checkByteStringIsUtf8(value);
        
        type_ = value;
        onChanged();
        return this;
      }

      /**
       * Same String-or-ByteString scheme as the other string fields.
       */
      private Object configId_ = "";
      /**
       * <code>string configId = 4;</code>
       */
      public String getConfigId() {
        Object ref = configId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          configId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string configId = 4;</code>
       */
      public ByteString
          getConfigIdBytes() {
        Object ref = configId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          configId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string configId = 4;</code>
       */
      public Builder setConfigId(
          String value) {
        // Null is rejected; clearConfigId restores the empty string.
        if (value == null) {
    throw new NullPointerException();
  }
  
        configId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string configId = 4;</code>
       */
      public Builder clearConfigId() {
        
        configId_ = getDefaultInstance().getConfigId();
        onChanged();
        return this;
      }
      /**
       * <code>string configId = 4;</code>
       */
      public Builder setConfigIdBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException.
  checkByteStringIsUtf8(value);
        
        configId_ = value;
        onChanged();
        return this;
      }

      /**
       * Same String-or-ByteString scheme as the other string fields.
       */
      private Object jobRunId_ = "";
      /**
       * <code>string jobRunId = 5;</code>
       */
      public String getJobRunId() {
        Object ref = jobRunId_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          jobRunId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string jobRunId = 5;</code>
       */
      public ByteString
          getJobRunIdBytes() {
        Object ref = jobRunId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          jobRunId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>string jobRunId = 5;</code>
       */
      public Builder setJobRunId(
          String value) {
        // Null is rejected; clearJobRunId restores the empty string.
        if (value == null) {
    throw new NullPointerException();
  }
  
        jobRunId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string jobRunId = 5;</code>
       */
      public Builder clearJobRunId() {
        
        jobRunId_ = getDefaultInstance().getJobRunId();
        onChanged();
        return this;
      }
      /**
       * <code>string jobRunId = 5;</code>
       */
      public Builder setJobRunIdBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with IllegalArgumentException.
  checkByteStringIsUtf8(value);
        
        jobRunId_ = value;
        onChanged();
        return this;
      }

      /**
       * Field builder for member 20. It is created only by getFetcherStartResFieldBuilder, and
       * while it exists and valueCase_ is 20, it holds the member instead of value_.
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder> fetcherStartResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public boolean hasFetcherStartRes() {
        return valueCase_ == 20;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes getFetcherStartRes() {
        // Reads from the field builder when one exists, otherwise from value_. In either case
        // another active member yields the default instance.
        if (fetcherStartResBuilder_ == null) {
          if (valueCase_ == 20) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
        } else {
          if (valueCase_ == 20) {
            return fetcherStartResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public Builder setFetcherStartRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes value) {
        // Replaces whatever member the slot held. valueCase_ switches to 20 after the value is
        // stored.
        if (fetcherStartResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          fetcherStartResBuilder_.setMessage(value);
        }
        valueCase_ = 20;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public Builder setFetcherStartRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder builderForValue) {
        // Snapshots builderForValue and makes member 20 the active one.
        if (fetcherStartResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          fetcherStartResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 20;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public Builder mergeFetcherStartRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes value) {
        // Without a field builder: if the slot already holds a non-default FetcherStartRes, value
        // is merged into a copy of it. Otherwise value takes the slot, which also covers a slot
        // that held another member. The identity test against the default instance avoids building
        // a copy when there is nothing to merge into.
        if (fetcherStartResBuilder_ == null) {
          if (valueCase_ == 20 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 20) {
            fetcherStartResBuilder_.mergeFrom(value);
          }
          fetcherStartResBuilder_.setMessage(value);
        }
        valueCase_ = 20;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public Builder clearFetcherStartRes() {
        // Resets the oneof only when member 20 is active, so clearing member 20 while member 24 is
        // set leaves member 24 in place.
        if (fetcherStartResBuilder_ == null) {
          if (valueCase_ == 20) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 20) {
            valueCase_ = 0;
            value_ = null;
          }
          fetcherStartResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder getFetcherStartResBuilder() {
        // Requesting the nested builder makes member 20 the active one, replacing any other
        // member, even if the caller then changes nothing.
        return getFetcherStartResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder getFetcherStartResOrBuilder() {
        // Returns the live field-builder view only when member 20 is active and a field builder
        // exists; otherwise the stored or default message.
        if ((valueCase_ == 20) && (fetcherStartResBuilder_ != null)) {
          return fetcherStartResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 20) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStartRes fetcherStartRes = 20;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder> 
          getFetcherStartResFieldBuilder() {
        // When the slot holds another member or none, the field builder is seeded with the default
        // instance, which drops that other member. After creation value_ is set to null, because
        // the field builder now owns the data.
        if (fetcherStartResBuilder_ == null) {
          if (!(valueCase_ == 20)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.getDefaultInstance();
          }
          fetcherStartResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        // Set on every call, so this method also marks member 20 as the active one.
        valueCase_ = 20;
        onChanged();;
        return fetcherStartResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder> preFetchItemResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public boolean hasPreFetchItemRes() {
        // True only while member 21 fills the slot.
        return valueCase_ == 21;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes getPreFetchItemRes() {
        if (preFetchItemResBuilder_ == null) {
          if (valueCase_ == 21) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
        } else {
          if (valueCase_ == 21) {
            return preFetchItemResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public Builder setPreFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes value) {
        // Rejects null without a field builder, then makes member 21 the active one.
        if (preFetchItemResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          preFetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 21;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public Builder setPreFetchItemRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder builderForValue) {
        if (preFetchItemResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          preFetchItemResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 21;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public Builder mergePreFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes value) {
        // Merges into an existing non-default member 21 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (preFetchItemResBuilder_ == null) {
          if (valueCase_ == 21 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 21) {
            preFetchItemResBuilder_.mergeFrom(value);
          }
          preFetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 21;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public Builder clearPreFetchItemRes() {
        // Resets the oneof only when member 21 is active.
        if (preFetchItemResBuilder_ == null) {
          if (valueCase_ == 21) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 21) {
            valueCase_ = 0;
            value_ = null;
          }
          preFetchItemResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder getPreFetchItemResBuilder() {
        // Makes member 21 the active one as a side effect of returning its builder.
        return getPreFetchItemResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder getPreFetchItemResOrBuilder() {
        if ((valueCase_ == 21) && (preFetchItemResBuilder_ != null)) {
          return preFetchItemResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 21) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchItemRes preFetchItemRes = 21;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder> 
          getPreFetchItemResFieldBuilder() {
        // Seeds with the default instance unless member 21 is already active, then hands the data
        // over to the field builder.
        if (preFetchItemResBuilder_ == null) {
          if (!(valueCase_ == 21)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.getDefaultInstance();
          }
          preFetchItemResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 21;
        onChanged();;
        return preFetchItemResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder> preFetchResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public boolean hasPreFetchRes() {
        // True only while member 22 fills the slot.
        return valueCase_ == 22;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes getPreFetchRes() {
        if (preFetchResBuilder_ == null) {
          if (valueCase_ == 22) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
        } else {
          if (valueCase_ == 22) {
            return preFetchResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public Builder setPreFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes value) {
        // Rejects null without a field builder, then makes member 22 the active one.
        if (preFetchResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          preFetchResBuilder_.setMessage(value);
        }
        valueCase_ = 22;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public Builder setPreFetchRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder builderForValue) {
        if (preFetchResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          preFetchResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 22;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public Builder mergePreFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes value) {
        // Merges into an existing non-default member 22 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (preFetchResBuilder_ == null) {
          if (valueCase_ == 22 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 22) {
            preFetchResBuilder_.mergeFrom(value);
          }
          preFetchResBuilder_.setMessage(value);
        }
        valueCase_ = 22;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public Builder clearPreFetchRes() {
        // Resets the oneof only when member 22 is active.
        if (preFetchResBuilder_ == null) {
          if (valueCase_ == 22) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 22) {
            valueCase_ = 0;
            value_ = null;
          }
          preFetchResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder getPreFetchResBuilder() {
        // Makes member 22 the active one as a side effect of returning its builder.
        return getPreFetchResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder getPreFetchResOrBuilder() {
        if ((valueCase_ == 22) && (preFetchResBuilder_ != null)) {
          return preFetchResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 22) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPreFetchRes preFetchRes = 22;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder> 
          getPreFetchResFieldBuilder() {
        // Seeds with the default instance unless member 22 is already active, then hands the data
        // over to the field builder.
        if (preFetchResBuilder_ == null) {
          if (!(valueCase_ == 22)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.getDefaultInstance();
          }
          preFetchResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 22;
        onChanged();;
        return preFetchResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder> fetchItemResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public boolean hasFetchItemRes() {
        // True only while member 23 fills the slot.
        return valueCase_ == 23;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes getFetchItemRes() {
        if (fetchItemResBuilder_ == null) {
          if (valueCase_ == 23) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
        } else {
          if (valueCase_ == 23) {
            return fetchItemResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public Builder setFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes value) {
        // Rejects null without a field builder, then makes member 23 the active one.
        if (fetchItemResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          fetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 23;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public Builder setFetchItemRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder builderForValue) {
        if (fetchItemResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          fetchItemResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 23;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public Builder mergeFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes value) {
        // Merges into an existing non-default member 23 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (fetchItemResBuilder_ == null) {
          if (valueCase_ == 23 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 23) {
            fetchItemResBuilder_.mergeFrom(value);
          }
          fetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 23;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public Builder clearFetchItemRes() {
        // Resets the oneof only when member 23 is active.
        if (fetchItemResBuilder_ == null) {
          if (valueCase_ == 23) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 23) {
            valueCase_ = 0;
            value_ = null;
          }
          fetchItemResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder getFetchItemResBuilder() {
        // Makes member 23 the active one as a side effect of returning its builder.
        return getFetchItemResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder getFetchItemResOrBuilder() {
        if ((valueCase_ == 23) && (fetchItemResBuilder_ != null)) {
          return fetchItemResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 23) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchItemRes fetchItemRes = 23;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder> 
          getFetchItemResFieldBuilder() {
        // Seeds with the default instance unless member 23 is already active, then hands the data
        // over to the field builder.
        if (fetchItemResBuilder_ == null) {
          if (!(valueCase_ == 23)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.getDefaultInstance();
          }
          fetchItemResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 23;
        onChanged();;
        return fetchItemResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder> fetchResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public boolean hasFetchRes() {
        // True only while member 24 fills the slot.
        return valueCase_ == 24;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes getFetchRes() {
        if (fetchResBuilder_ == null) {
          if (valueCase_ == 24) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
        } else {
          if (valueCase_ == 24) {
            return fetchResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public Builder setFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes value) {
        // Rejects null without a field builder, then makes member 24 the active one.
        if (fetchResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          fetchResBuilder_.setMessage(value);
        }
        valueCase_ = 24;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public Builder setFetchRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder builderForValue) {
        if (fetchResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          fetchResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 24;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public Builder mergeFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes value) {
        // Merges into an existing non-default member 24 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (fetchResBuilder_ == null) {
          if (valueCase_ == 24 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 24) {
            fetchResBuilder_.mergeFrom(value);
          }
          fetchResBuilder_.setMessage(value);
        }
        valueCase_ = 24;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public Builder clearFetchRes() {
        // Resets the oneof only when member 24 is active.
        if (fetchResBuilder_ == null) {
          if (valueCase_ == 24) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 24) {
            valueCase_ = 0;
            value_ = null;
          }
          fetchResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder getFetchResBuilder() {
        // Makes member 24 the active one as a side effect of returning its builder.
        return getFetchResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder getFetchResOrBuilder() {
        if ((valueCase_ == 24) && (fetchResBuilder_ != null)) {
          return fetchResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 24) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherFetchRes fetchRes = 24;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder> 
          getFetchResFieldBuilder() {
        // Seeds with the default instance unless member 24 is already active, then hands the data
        // over to the field builder.
        if (fetchResBuilder_ == null) {
          if (!(valueCase_ == 24)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.getDefaultInstance();
          }
          fetchResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 24;
        onChanged();;
        return fetchResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder> postFetchItemResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public boolean hasPostFetchItemRes() {
        // True only while member 25 fills the slot.
        return valueCase_ == 25;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes getPostFetchItemRes() {
        if (postFetchItemResBuilder_ == null) {
          if (valueCase_ == 25) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
        } else {
          if (valueCase_ == 25) {
            return postFetchItemResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public Builder setPostFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes value) {
        // Rejects null without a field builder, then makes member 25 the active one.
        if (postFetchItemResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          postFetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 25;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public Builder setPostFetchItemRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder builderForValue) {
        if (postFetchItemResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          postFetchItemResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 25;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public Builder mergePostFetchItemRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes value) {
        // Merges into an existing non-default member 25 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (postFetchItemResBuilder_ == null) {
          if (valueCase_ == 25 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 25) {
            postFetchItemResBuilder_.mergeFrom(value);
          }
          postFetchItemResBuilder_.setMessage(value);
        }
        valueCase_ = 25;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public Builder clearPostFetchItemRes() {
        // Resets the oneof only when member 25 is active.
        if (postFetchItemResBuilder_ == null) {
          if (valueCase_ == 25) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 25) {
            valueCase_ = 0;
            value_ = null;
          }
          postFetchItemResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder getPostFetchItemResBuilder() {
        // Makes member 25 the active one as a side effect of returning its builder.
        return getPostFetchItemResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder getPostFetchItemResOrBuilder() {
        if ((valueCase_ == 25) && (postFetchItemResBuilder_ != null)) {
          return postFetchItemResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 25) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchItemRes postFetchItemRes = 25;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder> 
          getPostFetchItemResFieldBuilder() {
        // Seeds with the default instance unless member 25 is already active, then hands the data
        // over to the field builder.
        if (postFetchItemResBuilder_ == null) {
          if (!(valueCase_ == 25)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.getDefaultInstance();
          }
          postFetchItemResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 25;
        onChanged();;
        return postFetchItemResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder> postFetchResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public boolean hasPostFetchRes() {
        // True only while member 26 fills the slot.
        return valueCase_ == 26;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes getPostFetchRes() {
        if (postFetchResBuilder_ == null) {
          if (valueCase_ == 26) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
        } else {
          if (valueCase_ == 26) {
            return postFetchResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public Builder setPostFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes value) {
        // Rejects null without a field builder, then makes member 26 the active one.
        if (postFetchResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          postFetchResBuilder_.setMessage(value);
        }
        valueCase_ = 26;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public Builder setPostFetchRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder builderForValue) {
        if (postFetchResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          postFetchResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 26;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public Builder mergePostFetchRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes value) {
        // Merges into an existing non-default member 26 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (postFetchResBuilder_ == null) {
          if (valueCase_ == 26 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 26) {
            postFetchResBuilder_.mergeFrom(value);
          }
          postFetchResBuilder_.setMessage(value);
        }
        valueCase_ = 26;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public Builder clearPostFetchRes() {
        // Resets the oneof only when member 26 is active.
        if (postFetchResBuilder_ == null) {
          if (valueCase_ == 26) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 26) {
            valueCase_ = 0;
            value_ = null;
          }
          postFetchResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder getPostFetchResBuilder() {
        // Makes member 26 the active one as a side effect of returning its builder.
        return getPostFetchResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder getPostFetchResOrBuilder() {
        if ((valueCase_ == 26) && (postFetchResBuilder_ != null)) {
          return postFetchResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 26) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherPostFetchRes postFetchRes = 26;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder> 
          getPostFetchResFieldBuilder() {
        // Seeds with the default instance unless member 26 is already active, then hands the data
        // over to the field builder.
        if (postFetchResBuilder_ == null) {
          if (!(valueCase_ == 26)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.getDefaultInstance();
          }
          postFetchResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 26;
        onChanged();;
        return postFetchResBuilder_;
      }

      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder> fetcherStopResBuilder_;
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public boolean hasFetcherStopRes() {
        // True only while member 27 fills the slot.
        return valueCase_ == 27;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes getFetcherStopRes() {
        if (fetcherStopResBuilder_ == null) {
          if (valueCase_ == 27) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
        } else {
          if (valueCase_ == 27) {
            return fetcherStopResBuilder_.getMessage();
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public Builder setFetcherStopRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes value) {
        // Rejects null without a field builder, then makes member 27 the active one.
        if (fetcherStopResBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          value_ = value;
          onChanged();
        } else {
          fetcherStopResBuilder_.setMessage(value);
        }
        valueCase_ = 27;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public Builder setFetcherStopRes(
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder builderForValue) {
        if (fetcherStopResBuilder_ == null) {
          value_ = builderForValue.build();
          onChanged();
        } else {
          fetcherStopResBuilder_.setMessage(builderForValue.build());
        }
        valueCase_ = 27;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public Builder mergeFetcherStopRes(com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes value) {
        // Merges into an existing non-default member 27 without a field builder; otherwise value
        // takes the slot, replacing any other member.
        if (fetcherStopResBuilder_ == null) {
          if (valueCase_ == 27 &&
              value_ != com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance()) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.newBuilder((com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_)
                .mergeFrom(value).buildPartial();
          } else {
            value_ = value;
          }
          onChanged();
        } else {
          if (valueCase_ == 27) {
            fetcherStopResBuilder_.mergeFrom(value);
          }
          fetcherStopResBuilder_.setMessage(value);
        }
        valueCase_ = 27;
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public Builder clearFetcherStopRes() {
        // Resets the oneof only when member 27 is active.
        if (fetcherStopResBuilder_ == null) {
          if (valueCase_ == 27) {
            valueCase_ = 0;
            value_ = null;
            onChanged();
          }
        } else {
          if (valueCase_ == 27) {
            valueCase_ = 0;
            value_ = null;
          }
          fetcherStopResBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder getFetcherStopResBuilder() {
        // Makes member 27 the active one as a side effect of returning its builder.
        return getFetcherStopResFieldBuilder().getBuilder();
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      public com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder getFetcherStopResOrBuilder() {
        if ((valueCase_ == 27) && (fetcherStopResBuilder_ != null)) {
          return fetcherStopResBuilder_.getMessageOrBuilder();
        } else {
          if (valueCase_ == 27) {
            return (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_;
          }
          return com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
        }
      }
      /**
       * <code>.ixsadex.connectors.service.plugin.FetcherStopRes fetcherStopRes = 27;</code>
       */
      private SingleFieldBuilderV3<
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder> 
          getFetcherStopResFieldBuilder() {
        // Seeds with the default instance unless member 27 is already active, then hands the data
        // over to the field builder.
        if (fetcherStopResBuilder_ == null) {
          if (!(valueCase_ == 27)) {
            value_ = com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.getDefaultInstance();
          }
          fetcherStopResBuilder_ = new SingleFieldBuilderV3<
              com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes.Builder, com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopResOrBuilder>(
                  (com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes) value_,
                  getParentForChildren(),
                  isClean());
          value_ = null;
        }
        valueCase_ = 27;
        onChanged();;
        return fetcherStopResBuilder_;
      }
      /**
       * Replaces the builder's unknown fields; buildPartial passes them to the new message through
       * the JobMessage(Builder) constructor.
       */
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFieldsProto3(unknownFields);
      }

      /**
       * Adds to the unknown fields already held rather than replacing them; mergeFrom(JobMessage)
       * relies on this for other's unknown fields.
       */
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:ixsadex.connectors.JobMessage)
    }

    // @@protoc_insertion_point(class_scope:ixsadex.connectors.JobMessage)
    private static final JobMessage DEFAULT_INSTANCE;
    static {
      // Created once, when JobMessage is initialised. newBuilder, getDefaultInstance and
      // getDefaultInstanceForType all return or start from this one object, and the identity tests
      // in toBuilder and mergeFrom depend on it being the only default.
      DEFAULT_INSTANCE = new JobMessage();
    }

    public static JobMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends here. parsePartialFrom runs the stream constructor, and the
     * AbstractParser base supplies the byte, buffer and stream entry points and, for non-partial
     * parses, the initialization check.
     */
    private static final Parser<JobMessage>
        PARSER = new AbstractParser<JobMessage>() {
      public JobMessage parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new JobMessage(input, extensionRegistry);
      }
    };

    /**
     * Exposes the shared parser, so other code can parse JobMessage without going through the
     * static parseFrom methods.
     */
    public static Parser<JobMessage> parser() {
      return PARSER;
    }

    @Override
    public Parser<JobMessage> getParserForType() {
      return PARSER;
    }

    public JobMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Set by the static block below and read by JobMessage and Builder whenever they need the
   * descriptor or the reflection accessor table.
   */
  private static final Descriptors.Descriptor
    internal_static_ixsadex_connectors_JobMessage_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ixsadex_connectors_JobMessage_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because the assigner callback below assigns it while the library builds the file
   * descriptor.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized schema of the proto file, split into string pieces. The library parses it
    // into a FileDescriptor, so editing its bytes by hand breaks the build of the descriptor.
    String[] descriptorData = {
      "\n(ixsadex/connectors/jobs/processing.p" +
      "roto\022\022ixsadex.connectors\032\037google/prot" +
      "obuf/timestamp.proto\032\024ixsadex/object." +
      "proto\032\025ixsadex/metrics.proto\032\'ixsadex" +
      "/connectors/service/plugin.proto\032\027goo" +
      "gle/rpc/status.proto\"\376\005\n\nJobMessage\022\021\n\t" +
      "requestId\030\001 \001(\t\022\"\n\006status\030\002 \001(\0132\022.google" +
      ".rpc.Status\022\014\n\004type\030\003 \001(\t\022\020\n\010configId\030\004 " +
      "\001(\t\022\020\n\010jobRunId\030\005 \001(\t\022M\n\017fetcherStartRes" +
      "\030\024 \001(\01322.ixsadex.connectors.service.p" +
      "lugin.FetcherStartResH\000\022T\n\017preFetchItemR" +
      "es\030\025 \001(\01329.ixsadex.connectors.service" +
      ".plugin.FetcherPreFetchItemResH\000\022L\n\013preF" +
      "etchRes\030\026 \001(\01325.ixsadex.connectors.se" +
      "rvice.plugin.FetcherPreFetchResH\000\022N\n\014fet" +
      "chItemRes\030\027 \001(\01326.ixsadex.connectors." +
      "service.plugin.FetcherFetchItemResH\000\022F\n\010" +
      "fetchRes\030\030 \001(\01322.ixsadex.connectors.s" +
      "ervice.plugin.FetcherFetchResH\000\022V\n\020postF" +
      "etchItemRes\030\031 \001(\0132:.ixsadex.connector" +
      "s.service.plugin.FetcherPostFetchItemResH" +
      "\000\022N\n\014postFetchRes\030\032 \001(\01326.ixsadex.con" +
      "nectors.service.plugin.FetcherPostFetchRe" +
      "sH\000\022K\n\016fetcherStopRes\030\033 \001(\01321.ixsadex" +
      ".connectors.service.plugin.FetcherStopRes" +
      "H\000B\007\n\005valueBF\n3com.ixsadex.fusion.prot" +
      "o.connectors.jobs.processingB\rJobProcess" +
      "ingP\000b\006proto3"
    };
    // Callback that the library invokes with the finished root descriptor. It stores the
    // descriptor and returns null, so no extension registry is built.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the file descriptor against the descriptors of the files it imports; this dependency
    // list has to correspond to the imports recorded in descriptorData.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          com.google.protobuf.TimestampProto.getDescriptor(),
          com.ixsadex.fusion.proto.object.ObjectProtos.getDescriptor(),
          com.ixsadex.fusion.proto.metrics.MetricsProtos.getDescriptor(),
          com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.getDescriptor(),
          com.google.rpc.StatusProto.getDescriptor(),
        }, assigner);
    // Index 0 is the first message type declared in the file, which is JobMessage.
    internal_static_ixsadex_connectors_JobMessage_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names in field declaration order, ending with Value, the oneof's name. The table
    // derives getter and setter names from them by reflection, so their order and spelling have to
    // match the descriptor.
    internal_static_ixsadex_connectors_JobMessage_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ixsadex_connectors_JobMessage_descriptor,
        new String[] { "RequestId", "Status", "Type", "ConfigId", "JobRunId", "FetcherStartRes", "PreFetchItemRes", "PreFetchRes", "FetchItemRes", "FetchRes", "PostFetchItemRes", "PostFetchRes", "FetcherStopRes", "Value", });
    // Calls each dependency's descriptor again once this file's setup is done, so those classes
    // are initialised as well.
    com.google.protobuf.TimestampProto.getDescriptor();
    com.ixsadex.fusion.proto.object.ObjectProtos.getDescriptor();
    com.ixsadex.fusion.proto.metrics.MetricsProtos.getDescriptor();
    com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.getDescriptor();
    com.google.rpc.StatusProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
