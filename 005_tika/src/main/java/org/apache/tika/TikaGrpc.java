/*
 * Describes the gRPC service "tika.Tika" and gives both client and server access to its eleven
 * RPCs: nine unary, one server-streaming and one bidirectional-streaming. A static getter per RPC
 * lazily builds a MethodDescriptor with protobuf marshallers and caches it in a volatile field.
 * The four client stub types (async, blocking V2, blocking and future) turn each Java call into a
 * call on a Channel using those descriptors. On the server side, bindService pairs each descriptor
 * with a MethodHandlers instance whose integer id picks the AsyncService method to call. Every
 * lazy cache, including the service descriptor, is guarded by the monitor of TikaGrpc.class.
 */
package org.apache.tika;

import static io.grpc.MethodDescriptor.generateFullMethodName;

@io.grpc.stub.annotations.GrpcGenerated
public final class TikaGrpc {

  /**
   * The private constructor means the class cannot be instantiated; it serves only as a holder of
   * static descriptors, factories and nested types.
   */
  private TikaGrpc() {}

  /**
   * Prefix of every full method name: generateFullMethodName joins it and the short name with a
   * slash, giving for example "tika.Tika/SaveFetcher". Clients and servers match calls by that
   * full string, so both sides must agree on it.
   */
  public static final java.lang.String SERVICE_NAME = "tika.Tika";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<SaveFetcherRequest,
      SaveFetcherReply> getSaveFetcherMethod;

  /**
   * The annotation repeats the full name, the message types and the call type that the builder
   * below sets. The getter returns the cached descriptor, building it on first use with
   * double-checked locking so that concurrent first callers end up sharing one instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SaveFetcher",
      requestType = SaveFetcherRequest.class,
      responseType = SaveFetcherReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SaveFetcherRequest,
      SaveFetcherReply> getSaveFetcherMethod() {
    // The volatile field is read into a local so that the fast path costs a single volatile read
    // and the method returns the value it checked.
    io.grpc.MethodDescriptor<SaveFetcherRequest, SaveFetcherReply> getSaveFetcherMethod;
    // This first check runs without locking; once the descriptor exists, no caller ever enters the
    // synchronized block again.
    if ((getSaveFetcherMethod = TikaGrpc.getSaveFetcherMethod) == null) {
      // All descriptor getters and getServiceDescriptor lock the same class monitor. Because Java
      // monitors are reentrant, getServiceDescriptor can call these getters while already holding
      // the lock.
      synchronized (TikaGrpc.class) {
        // The second check is needed because another thread may have built and stored the
        // descriptor between the unlocked check and acquiring the lock; without it, two different
        // instances could be published.
        if ((getSaveFetcherMethod = TikaGrpc.getSaveFetcherMethod) == null) {
          // The volatile write publishes a fully built descriptor to other threads. Each
          // marshaller uses the message's default instance as its parsing prototype. The schema
          // supplier resolves the protobuf method descriptor by name only when reflection asks for
          // it.
          TikaGrpc.getSaveFetcherMethod = getSaveFetcherMethod =
              io.grpc.MethodDescriptor.<SaveFetcherRequest, SaveFetcherReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SaveFetcher"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SaveFetcherRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SaveFetcherReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("SaveFetcher"))
              .build();
        }
      }
    }
    // This returns the local copy, which is non-null on both paths: either read from the cache or
    // just built.
    return getSaveFetcherMethod;
  }

  /**
   * Cached descriptor for GetFetcher; it stays null until the first call to its getter and is then
   * never replaced.
   */
  private static volatile io.grpc.MethodDescriptor<GetFetcherRequest,
      GetFetcherReply> getGetFetcherMethod;

  /**
   * This follows the same lazy, double-checked pattern as the SaveFetcher getter, differing only
   * in the name and the message types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFetcher",
      requestType = GetFetcherRequest.class,
      responseType = GetFetcherReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetFetcherRequest,
      GetFetcherReply> getGetFetcherMethod() {
    io.grpc.MethodDescriptor<GetFetcherRequest, GetFetcherReply> getGetFetcherMethod;
    // There is no lock on the path once the descriptor has been cached.
    if ((getGetFetcherMethod = TikaGrpc.getGetFetcherMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The check is repeated under the lock so that only one thread builds the descriptor.
        if ((getGetFetcherMethod = TikaGrpc.getGetFetcherMethod) == null) {
          // The unary type tells the stubs and bindService to use the single-request, single-reply
          // call helpers.
          TikaGrpc.getGetFetcherMethod = getGetFetcherMethod =
              io.grpc.MethodDescriptor.<GetFetcherRequest, GetFetcherReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFetcher"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetFetcherRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetFetcherReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("GetFetcher"))
              .build();
        }
      }
    }
    // This returns the descriptor that stubs, AsyncService defaults, bindService and
    // getServiceDescriptor all share.
    return getGetFetcherMethod;
  }

  /**
   * Cached descriptor for ListFetchers; it is filled in on the first call to the getter below.
   */
  private static volatile io.grpc.MethodDescriptor<ListFetchersRequest,
      ListFetchersReply> getListFetchersMethod;

  /**
   * This uses the same double-checked lazy build as the other getters, with ListFetchers request
   * and reply marshallers.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListFetchers",
      requestType = ListFetchersRequest.class,
      responseType = ListFetchersReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<ListFetchersRequest,
      ListFetchersReply> getListFetchersMethod() {
    io.grpc.MethodDescriptor<ListFetchersRequest, ListFetchersReply> getListFetchersMethod;
    if ((getListFetchersMethod = TikaGrpc.getListFetchersMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The field is re-read under the class lock so that a descriptor built by a racing thread
        // is reused.
        if ((getListFetchersMethod = TikaGrpc.getListFetchersMethod) == null) {
          // Storing into the volatile field last makes the finished descriptor visible to threads
          // that take the unlocked fast path.
          TikaGrpc.getListFetchersMethod = getListFetchersMethod =
              io.grpc.MethodDescriptor.<ListFetchersRequest, ListFetchersReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListFetchers"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListFetchersRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListFetchersReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("ListFetchers"))
              .build();
        }
      }
    }
    // The result here is never null.
    return getListFetchersMethod;
  }

  /**
   * Cached descriptor for DeleteFetcher, published through a volatile write.
   */
  private static volatile io.grpc.MethodDescriptor<DeleteFetcherRequest,
      DeleteFetcherReply> getDeleteFetcherMethod;

  /**
   * The DeleteFetcher descriptor is unary, so it follows the same pattern as the other unary
   * getters.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteFetcher",
      requestType = DeleteFetcherRequest.class,
      responseType = DeleteFetcherReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DeleteFetcherRequest,
      DeleteFetcherReply> getDeleteFetcherMethod() {
    io.grpc.MethodDescriptor<DeleteFetcherRequest, DeleteFetcherReply> getDeleteFetcherMethod;
    if ((getDeleteFetcherMethod = TikaGrpc.getDeleteFetcherMethod) == null) {
      synchronized (TikaGrpc.class) {
        // This inner check prevents a second build when two threads both saw null outside the
        // lock.
        if ((getDeleteFetcherMethod = TikaGrpc.getDeleteFetcherMethod) == null) {
          // The full method name here, "tika.Tika/DeleteFetcher", must match the name
          // findMethodByName looks up through the schema supplier.
          TikaGrpc.getDeleteFetcherMethod = getDeleteFetcherMethod =
              io.grpc.MethodDescriptor.<DeleteFetcherRequest, DeleteFetcherReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteFetcher"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteFetcherRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteFetcherReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("DeleteFetcher"))
              .build();
        }
      }
    }
    // The same instance is returned on every later call.
    return getDeleteFetcherMethod;
  }

  /**
   * Cached descriptor for the unary FetchAndParse RPC. Its message types are shared with the two
   * streaming variants below, but each of the three has its own descriptor and name.
   */
  private static volatile io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseMethod;

  /**
   * FetchAndParse takes one request and returns one reply; the streaming variants reuse these
   * message types under different names and call types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FetchAndParse",
      requestType = FetchAndParseRequest.class,
      responseType = FetchAndParseReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseMethod() {
    io.grpc.MethodDescriptor<FetchAndParseRequest, FetchAndParseReply> getFetchAndParseMethod;
    if ((getFetchAndParseMethod = TikaGrpc.getFetchAndParseMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The field is re-read under the class monitor so that only the first thread in builds the
        // descriptor.
        if ((getFetchAndParseMethod = TikaGrpc.getFetchAndParseMethod) == null) {
          // The marshallers for FetchAndParseRequest and FetchAndParseReply built here are
          // separate instances from those in the streaming descriptors.
          TikaGrpc.getFetchAndParseMethod = getFetchAndParseMethod =
              io.grpc.MethodDescriptor.<FetchAndParseRequest, FetchAndParseReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "FetchAndParse"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("FetchAndParse"))
              .build();
        }
      }
    }
    // This returns the unary FetchAndParse descriptor.
    return getFetchAndParseMethod;
  }

  /**
   * Cached descriptor for the server-streaming variant, which uses the same request and reply
   * types as FetchAndParse.
   */
  private static volatile io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseServerSideStreamingMethod;

  /**
   * The SERVER_STREAMING type means one request and zero or more replies. The stubs must use the
   * server-streaming ClientCalls helpers and bindService must use asyncServerStreamingCall for
   * this descriptor; the unary helpers do not fit it.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FetchAndParseServerSideStreaming",
      requestType = FetchAndParseRequest.class,
      responseType = FetchAndParseReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
  public static io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseServerSideStreamingMethod() {
    io.grpc.MethodDescriptor<FetchAndParseRequest, FetchAndParseReply> getFetchAndParseServerSideStreamingMethod;
    if ((getFetchAndParseServerSideStreamingMethod = TikaGrpc.getFetchAndParseServerSideStreamingMethod) == null) {
      synchronized (TikaGrpc.class) {
        // Double-checked under the shared class lock, like the other getters.
        if ((getFetchAndParseServerSideStreamingMethod = TikaGrpc.getFetchAndParseServerSideStreamingMethod) == null) {
          // The builder's type matches the annotation's methodType; both read SERVER_STREAMING.
          TikaGrpc.getFetchAndParseServerSideStreamingMethod = getFetchAndParseServerSideStreamingMethod =
              io.grpc.MethodDescriptor.<FetchAndParseRequest, FetchAndParseReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "FetchAndParseServerSideStreaming"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("FetchAndParseServerSideStreaming"))
              .build();
        }
      }
    }
    // This returns the server-streaming descriptor.
    return getFetchAndParseServerSideStreamingMethod;
  }

  /**
   * Cached descriptor for the bidirectional variant, again using the FetchAndParse request and
   * reply types.
   */
  private static volatile io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseBiDirectionalStreamingMethod;

  /**
   * With the BIDI_STREAMING type, both sides send message streams. This is the one RPC served
   * through the observer-returning invoke in MethodHandlers rather than the request-taking one.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "FetchAndParseBiDirectionalStreaming",
      requestType = FetchAndParseRequest.class,
      responseType = FetchAndParseReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<FetchAndParseRequest,
      FetchAndParseReply> getFetchAndParseBiDirectionalStreamingMethod() {
    io.grpc.MethodDescriptor<FetchAndParseRequest, FetchAndParseReply> getFetchAndParseBiDirectionalStreamingMethod;
    if ((getFetchAndParseBiDirectionalStreamingMethod = TikaGrpc.getFetchAndParseBiDirectionalStreamingMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The field is checked again after locking because another thread may have filled it in
        // the meantime.
        if ((getFetchAndParseBiDirectionalStreamingMethod = TikaGrpc.getFetchAndParseBiDirectionalStreamingMethod) == null) {
          // The builder sets the same type as the annotation, so the call helpers chosen in the
          // stubs and in bindService agree with the descriptor.
          TikaGrpc.getFetchAndParseBiDirectionalStreamingMethod = getFetchAndParseBiDirectionalStreamingMethod =
              io.grpc.MethodDescriptor.<FetchAndParseRequest, FetchAndParseReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "FetchAndParseBiDirectionalStreaming"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  FetchAndParseReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("FetchAndParseBiDirectionalStreaming"))
              .build();
        }
      }
    }
    // This returns the bidirectional descriptor.
    return getFetchAndParseBiDirectionalStreamingMethod;
  }

  /**
   * Cached descriptor for GetFetcherConfigJsonSchema, which is unary.
   */
  private static volatile io.grpc.MethodDescriptor<GetFetcherConfigJsonSchemaRequest,
      GetFetcherConfigJsonSchemaReply> getGetFetcherConfigJsonSchemaMethod;

  /**
   * This uses the same lazy build as the other unary getters, with its own request and reply
   * types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetFetcherConfigJsonSchema",
      requestType = GetFetcherConfigJsonSchemaRequest.class,
      responseType = GetFetcherConfigJsonSchemaReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetFetcherConfigJsonSchemaRequest,
      GetFetcherConfigJsonSchemaReply> getGetFetcherConfigJsonSchemaMethod() {
    io.grpc.MethodDescriptor<GetFetcherConfigJsonSchemaRequest, GetFetcherConfigJsonSchemaReply> getGetFetcherConfigJsonSchemaMethod;
    if ((getGetFetcherConfigJsonSchemaMethod = TikaGrpc.getGetFetcherConfigJsonSchemaMethod) == null) {
      synchronized (TikaGrpc.class) {
        // A re-check under the lock keeps the cached descriptor unique.
        if ((getGetFetcherConfigJsonSchemaMethod = TikaGrpc.getGetFetcherConfigJsonSchemaMethod) == null) {
          // The descriptor is published with a volatile write once it has been fully built.
          TikaGrpc.getGetFetcherConfigJsonSchemaMethod = getGetFetcherConfigJsonSchemaMethod =
              io.grpc.MethodDescriptor.<GetFetcherConfigJsonSchemaRequest, GetFetcherConfigJsonSchemaReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetFetcherConfigJsonSchema"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetFetcherConfigJsonSchemaRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetFetcherConfigJsonSchemaReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("GetFetcherConfigJsonSchema"))
              .build();
        }
      }
    }
    // This returns the GetFetcherConfigJsonSchema descriptor.
    return getGetFetcherConfigJsonSchemaMethod;
  }

  /**
   * Cached descriptor for SavePipesIterator, which is unary.
   */
  private static volatile io.grpc.MethodDescriptor<SavePipesIteratorRequest,
      SavePipesIteratorReply> getSavePipesIteratorMethod;

  /**
   * The getter lazily builds and caches the SavePipesIterator descriptor.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SavePipesIterator",
      requestType = SavePipesIteratorRequest.class,
      responseType = SavePipesIteratorReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<SavePipesIteratorRequest,
      SavePipesIteratorReply> getSavePipesIteratorMethod() {
    io.grpc.MethodDescriptor<SavePipesIteratorRequest, SavePipesIteratorReply> getSavePipesIteratorMethod;
    if ((getSavePipesIteratorMethod = TikaGrpc.getSavePipesIteratorMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The field is re-read while holding the TikaGrpc.class monitor.
        if ((getSavePipesIteratorMethod = TikaGrpc.getSavePipesIteratorMethod) == null) {
          // The full name is "tika.Tika/SavePipesIterator", and the default instances of both
          // message types serve as marshaller prototypes.
          TikaGrpc.getSavePipesIteratorMethod = getSavePipesIteratorMethod =
              io.grpc.MethodDescriptor.<SavePipesIteratorRequest, SavePipesIteratorReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SavePipesIterator"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SavePipesIteratorRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  SavePipesIteratorReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("SavePipesIterator"))
              .build();
        }
      }
    }
    // This returns the SavePipesIterator descriptor.
    return getSavePipesIteratorMethod;
  }

  /**
   * Cached descriptor for GetPipesIterator, which is unary.
   */
  private static volatile io.grpc.MethodDescriptor<GetPipesIteratorRequest,
      GetPipesIteratorReply> getGetPipesIteratorMethod;

  /**
   * This follows the same double-checked lazy initialisation as the other getters.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetPipesIterator",
      requestType = GetPipesIteratorRequest.class,
      responseType = GetPipesIteratorReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GetPipesIteratorRequest,
      GetPipesIteratorReply> getGetPipesIteratorMethod() {
    io.grpc.MethodDescriptor<GetPipesIteratorRequest, GetPipesIteratorReply> getGetPipesIteratorMethod;
    if ((getGetPipesIteratorMethod = TikaGrpc.getGetPipesIteratorMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The second null check runs under the lock.
        if ((getGetPipesIteratorMethod = TikaGrpc.getGetPipesIteratorMethod) == null) {
          // A single volatile store publishes the fully built descriptor.
          TikaGrpc.getGetPipesIteratorMethod = getGetPipesIteratorMethod =
              io.grpc.MethodDescriptor.<GetPipesIteratorRequest, GetPipesIteratorReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetPipesIterator"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetPipesIteratorRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetPipesIteratorReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("GetPipesIterator"))
              .build();
        }
      }
    }
    // This returns the GetPipesIterator descriptor.
    return getGetPipesIteratorMethod;
  }

  /**
   * Cached descriptor for DeletePipesIterator, which is unary.
   */
  private static volatile io.grpc.MethodDescriptor<DeletePipesIteratorRequest,
      DeletePipesIteratorReply> getDeletePipesIteratorMethod;

  /**
   * This is the last of the eleven descriptor getters and uses the same lazy, locked build.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeletePipesIterator",
      requestType = DeletePipesIteratorRequest.class,
      responseType = DeletePipesIteratorReply.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<DeletePipesIteratorRequest,
      DeletePipesIteratorReply> getDeletePipesIteratorMethod() {
    io.grpc.MethodDescriptor<DeletePipesIteratorRequest, DeletePipesIteratorReply> getDeletePipesIteratorMethod;
    if ((getDeletePipesIteratorMethod = TikaGrpc.getDeletePipesIteratorMethod) == null) {
      synchronized (TikaGrpc.class) {
        // The field is checked again inside the synchronized block.
        if ((getDeletePipesIteratorMethod = TikaGrpc.getDeletePipesIteratorMethod) == null) {
          // Publishing happens through the volatile field, and the built descriptor is also kept
          // in the local for the return.
          TikaGrpc.getDeletePipesIteratorMethod = getDeletePipesIteratorMethod =
              io.grpc.MethodDescriptor.<DeletePipesIteratorRequest, DeletePipesIteratorReply>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeletePipesIterator"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeletePipesIteratorRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeletePipesIteratorReply.getDefaultInstance()))
              .setSchemaDescriptor(new TikaMethodDescriptorSupplier("DeletePipesIterator"))
              .build();
        }
      }
    }
    // This returns the DeletePipesIterator descriptor.
    return getDeletePipesIteratorMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static TikaStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets the stub base class create TikaStub instances even though
    // TikaStub's constructor is private.
    io.grpc.stub.AbstractStub.StubFactory<TikaStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TikaStub>() {
        @java.lang.Override
        public TikaStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // The factory passes the channel and call options straight to the private constructor.
          return new TikaStub(channel, callOptions);
        }
      };
    // AbstractStub.newStub asks the factory for a stub with default CallOptions; deadlines and
    // other options are added afterwards through the stub's with-methods.
    return TikaStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static TikaBlockingV2Stub newBlockingV2Stub(
      io.grpc.Channel channel) {
    // The factory builds blocking V2 stubs; its constructor is private, like those of the other
    // stubs.
    io.grpc.stub.AbstractStub.StubFactory<TikaBlockingV2Stub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TikaBlockingV2Stub>() {
        @java.lang.Override
        public TikaBlockingV2Stub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // The channel and options are handed straight to the stub.
          return new TikaBlockingV2Stub(channel, callOptions);
        }
      };
    // The stub starts with default CallOptions.
    return TikaBlockingV2Stub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static TikaBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // The factory builds the older blocking stub, which has no bidirectional method.
    io.grpc.stub.AbstractStub.StubFactory<TikaBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TikaBlockingStub>() {
        @java.lang.Override
        public TikaBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // The channel and options are passed unchanged.
          return new TikaBlockingStub(channel, callOptions);
        }
      };
    // The stub starts with default CallOptions.
    return TikaBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static TikaFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // The factory builds future stubs, which expose only the nine unary RPCs.
    io.grpc.stub.AbstractStub.StubFactory<TikaFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<TikaFutureStub>() {
        @java.lang.Override
        public TikaFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          // The channel and options are passed unchanged.
          return new TikaFutureStub(channel, callOptions);
        }
      };
    // The stub starts with default CallOptions.
    return TikaFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract with one default method per RPC. Each default reports the call as
   * unimplemented, so an implementation overrides only the RPCs it serves and clients get an
   * UNIMPLEMENTED status for the rest.
   */
  public interface AsyncService {

    default void saveFetcher(SaveFetcherRequest request,
        io.grpc.stub.StreamObserver<SaveFetcherReply> responseObserver) {
      // asyncUnimplementedUnaryCall ends the call through the observer with an UNIMPLEMENTED
      // status naming the full method.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSaveFetcherMethod(), responseObserver);
    }

    default void getFetcher(GetFetcherRequest request,
        io.grpc.stub.StreamObserver<GetFetcherReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFetcherMethod(), responseObserver);
    }

    default void listFetchers(ListFetchersRequest request,
        io.grpc.stub.StreamObserver<ListFetchersReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListFetchersMethod(), responseObserver);
    }

    default void deleteFetcher(DeleteFetcherRequest request,
        io.grpc.stub.StreamObserver<DeleteFetcherReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteFetcherMethod(), responseObserver);
    }

    default void fetchAndParse(FetchAndParseRequest request,
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFetchAndParseMethod(), responseObserver);
    }

    default void fetchAndParseServerSideStreaming(FetchAndParseRequest request,
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      // The server-streaming default also uses the unary unimplemented helper, since this RPC
      // receives a single request object just like a unary one.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getFetchAndParseServerSideStreamingMethod(), responseObserver);
    }

    /**
     * For the bidirectional RPC, the implementation returns the observer that receives the
     * client's requests, while replies go to responseObserver.
     */
    default io.grpc.stub.StreamObserver<FetchAndParseRequest> fetchAndParseBiDirectionalStreaming(
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      // The streaming helper reports UNIMPLEMENTED to the client and returns an observer that
      // discards any incoming requests.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getFetchAndParseBiDirectionalStreamingMethod(), responseObserver);
    }

    default void getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest request,
        io.grpc.stub.StreamObserver<GetFetcherConfigJsonSchemaReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetFetcherConfigJsonSchemaMethod(), responseObserver);
    }

    default void savePipesIterator(SavePipesIteratorRequest request,
        io.grpc.stub.StreamObserver<SavePipesIteratorReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSavePipesIteratorMethod(), responseObserver);
    }

    default void getPipesIterator(GetPipesIteratorRequest request,
        io.grpc.stub.StreamObserver<GetPipesIteratorReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPipesIteratorMethod(), responseObserver);
    }

    default void deletePipesIterator(DeletePipesIteratorRequest request,
        io.grpc.stub.StreamObserver<DeletePipesIteratorReply> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeletePipesIteratorMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service Tika.
   */
  public static abstract class TikaImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * bindService is final so that subclasses cannot change the binding; it delegates to the
     * static bindService, which routes each RPC to the overridden AsyncService methods.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return TikaGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service Tika.
   */
  public static final class TikaStub
      extends io.grpc.stub.AbstractAsyncStub<TikaStub> {
    /**
     * The constructor is private, so instances come from newStub or from build.
     */
    private TikaStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The base class calls build to create copies with changed CallOptions, for example a new
     * deadline, on the same channel; the original stub is left unchanged.
     */
    @java.lang.Override
    protected TikaStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TikaStub(channel, callOptions);
    }

    public void saveFetcher(SaveFetcherRequest request,
        io.grpc.stub.StreamObserver<SaveFetcherReply> responseObserver) {
      // Each invocation creates a new ClientCall from the descriptor and the current options. The
      // observer receives one onNext and then onCompleted, or onError on failure.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSaveFetcherMethod(), getCallOptions()), request, responseObserver);
    }

    public void getFetcher(GetFetcherRequest request,
        io.grpc.stub.StreamObserver<GetFetcherReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFetcherMethod(), getCallOptions()), request, responseObserver);
    }

    public void listFetchers(ListFetchersRequest request,
        io.grpc.stub.StreamObserver<ListFetchersReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListFetchersMethod(), getCallOptions()), request, responseObserver);
    }

    public void deleteFetcher(DeleteFetcherRequest request,
        io.grpc.stub.StreamObserver<DeleteFetcherReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteFetcherMethod(), getCallOptions()), request, responseObserver);
    }

    public void fetchAndParse(FetchAndParseRequest request,
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getFetchAndParseMethod(), getCallOptions()), request, responseObserver);
    }

    public void fetchAndParseServerSideStreaming(FetchAndParseRequest request,
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      // The server-streaming helper sends one request and calls onNext on the observer for each
      // reply until onCompleted or onError.
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(getFetchAndParseServerSideStreamingMethod(), getCallOptions()), request, responseObserver);
    }

    public io.grpc.stub.StreamObserver<FetchAndParseRequest> fetchAndParseBiDirectionalStreaming(
        io.grpc.stub.StreamObserver<FetchAndParseReply> responseObserver) {
      // The returned observer is the request side: the caller sends with onNext and must call
      // onCompleted to end its stream. Replies arrive on responseObserver.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getFetchAndParseBiDirectionalStreamingMethod(), getCallOptions()), responseObserver);
    }

    public void getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest request,
        io.grpc.stub.StreamObserver<GetFetcherConfigJsonSchemaReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetFetcherConfigJsonSchemaMethod(), getCallOptions()), request, responseObserver);
    }

    public void savePipesIterator(SavePipesIteratorRequest request,
        io.grpc.stub.StreamObserver<SavePipesIteratorReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSavePipesIteratorMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPipesIterator(GetPipesIteratorRequest request,
        io.grpc.stub.StreamObserver<GetPipesIteratorReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPipesIteratorMethod(), getCallOptions()), request, responseObserver);
    }

    public void deletePipesIterator(DeletePipesIteratorRequest request,
        io.grpc.stub.StreamObserver<DeletePipesIteratorReply> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeletePipesIteratorMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service Tika.
   */
  public static final class TikaBlockingV2Stub
      extends io.grpc.stub.AbstractBlockingStub<TikaBlockingV2Stub> {
    /**
     * The private constructor is reached through newBlockingV2Stub or build.
     */
    private TikaBlockingV2Stub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * build creates a copy of the stub with new CallOptions.
     */
    @java.lang.Override
    protected TikaBlockingV2Stub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TikaBlockingV2Stub(channel, callOptions);
    }

    /**
     * blockingV2UnaryCall blocks until the reply arrives and reports failures as a checked
     * StatusException, unlike the older blocking stub.
     */
    public SaveFetcherReply saveFetcher(SaveFetcherRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSaveFetcherMethod(), getCallOptions(), request);
    }

    public GetFetcherReply getFetcher(GetFetcherRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFetcherMethod(), getCallOptions(), request);
    }

    public ListFetchersReply listFetchers(ListFetchersRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getListFetchersMethod(), getCallOptions(), request);
    }

    public DeleteFetcherReply deleteFetcher(DeleteFetcherRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeleteFetcherMethod(), getCallOptions(), request);
    }

    public FetchAndParseReply fetchAndParse(FetchAndParseRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getFetchAndParseMethod(), getCallOptions(), request);
    }

    /**
     * This stub method returns a BlockingClientCall from which the caller reads replies one at a
     * time, blocking for each.
     */
    @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/10918")
    public io.grpc.stub.BlockingClientCall<?, FetchAndParseReply>
        fetchAndParseServerSideStreaming(FetchAndParseRequest request) {
      return io.grpc.stub.ClientCalls.blockingV2ServerStreamingCall(
          getChannel(), getFetchAndParseServerSideStreamingMethod(), getCallOptions(), request);
    }

    @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/10918")
    public io.grpc.stub.BlockingClientCall<FetchAndParseRequest, FetchAndParseReply>
        fetchAndParseBiDirectionalStreaming() {
      // The returned BlockingClientCall serves both directions: the caller writes requests and
      // reads replies on the same object.
      return io.grpc.stub.ClientCalls.blockingBidiStreamingCall(
          getChannel(), getFetchAndParseBiDirectionalStreamingMethod(), getCallOptions());
    }

    /**
     * Unary and blocking, with failures reported as a checked StatusException.
     */
    public GetFetcherConfigJsonSchemaReply getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetFetcherConfigJsonSchemaMethod(), getCallOptions(), request);
    }

    public SavePipesIteratorReply savePipesIterator(SavePipesIteratorRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getSavePipesIteratorMethod(), getCallOptions(), request);
    }

    public GetPipesIteratorReply getPipesIterator(GetPipesIteratorRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getGetPipesIteratorMethod(), getCallOptions(), request);
    }

    public DeletePipesIteratorReply deletePipesIterator(DeletePipesIteratorRequest request) throws io.grpc.StatusException {
      return io.grpc.stub.ClientCalls.blockingV2UnaryCall(
          getChannel(), getDeletePipesIteratorMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do limited synchronous rpc calls to service Tika.
   */
  public static final class TikaBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<TikaBlockingStub> {
    /**
     * The private constructor is reached through newBlockingStub or build.
     */
    private TikaBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * build creates a copy of the stub with new CallOptions.
     */
    @java.lang.Override
    protected TikaBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TikaBlockingStub(channel, callOptions);
    }

    /**
     * blockingUnaryCall blocks the calling thread and reports failures as an unchecked
     * StatusRuntimeException.
     */
    public SaveFetcherReply saveFetcher(SaveFetcherRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSaveFetcherMethod(), getCallOptions(), request);
    }

    public GetFetcherReply getFetcher(GetFetcherRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFetcherMethod(), getCallOptions(), request);
    }

    public ListFetchersReply listFetchers(ListFetchersRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListFetchersMethod(), getCallOptions(), request);
    }

    public DeleteFetcherReply deleteFetcher(DeleteFetcherRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteFetcherMethod(), getCallOptions(), request);
    }

    public FetchAndParseReply fetchAndParse(FetchAndParseRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFetchAndParseMethod(), getCallOptions(), request);
    }

    /**
     * The returned iterator blocks in hasNext and next until the next reply arrives, and throws
     * StatusRuntimeException if the call fails.
     */
    public java.util.Iterator<FetchAndParseReply> fetchAndParseServerSideStreaming(
        FetchAndParseRequest request) {
      return io.grpc.stub.ClientCalls.blockingServerStreamingCall(
          getChannel(), getFetchAndParseServerSideStreamingMethod(), getCallOptions(), request);
    }

    /**
     * Unary and blocking, with unchecked failures.
     */
    public GetFetcherConfigJsonSchemaReply getFetcherConfigJsonSchema(GetFetcherConfigJsonSchemaRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetFetcherConfigJsonSchemaMethod(), getCallOptions(), request);
    }

    public SavePipesIteratorReply savePipesIterator(SavePipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getSavePipesIteratorMethod(), getCallOptions(), request);
    }

    public GetPipesIteratorReply getPipesIterator(GetPipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPipesIteratorMethod(), getCallOptions(), request);
    }

    public DeletePipesIteratorReply deletePipesIterator(DeletePipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeletePipesIteratorMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service Tika.
   */
  public static final class TikaFutureStub
      extends io.grpc.stub.AbstractFutureStub<TikaFutureStub> {
    /**
     * The private constructor is reached through newFutureStub or build.
     */
    private TikaFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * build creates a copy of the stub with new CallOptions.
     */
    @java.lang.Override
    protected TikaFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new TikaFutureStub(channel, callOptions);
    }

    /**
     * futureUnaryCall starts the call at once and returns a ListenableFuture that completes with
     * the reply or fails with the call's status; cancelling the future cancels the call.
     */
    public com.google.common.util.concurrent.ListenableFuture<SaveFetcherReply> saveFetcher(
        SaveFetcherRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSaveFetcherMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<GetFetcherReply> getFetcher(
        GetFetcherRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFetcherMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<ListFetchersReply> listFetchers(
        ListFetchersRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListFetchersMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<DeleteFetcherReply> deleteFetcher(
        DeleteFetcherRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteFetcherMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<FetchAndParseReply> fetchAndParse(
        FetchAndParseRequest request) {
      // The future stub has no streaming FetchAndParse variants, because a single future cannot
      // carry multiple replies.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getFetchAndParseMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<GetFetcherConfigJsonSchemaReply> getFetcherConfigJsonSchema(
        GetFetcherConfigJsonSchemaRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetFetcherConfigJsonSchemaMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<SavePipesIteratorReply> savePipesIterator(
        SavePipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getSavePipesIteratorMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<GetPipesIteratorReply> getPipesIterator(
        GetPipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPipesIteratorMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<DeletePipesIteratorReply> deletePipesIterator(
        DeletePipesIteratorRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeletePipesIteratorMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids select the branch in MethodHandlers.invoke; the values only need to be distinct. Ids
   * 0 to 9 take a single request, while the bidirectional RPC's id 10 is handled by the
   * observer-returning invoke.
   */
  private static final int METHODID_SAVE_FETCHER = 0;
  private static final int METHODID_GET_FETCHER = 1;
  private static final int METHODID_LIST_FETCHERS = 2;
  private static final int METHODID_DELETE_FETCHER = 3;
  private static final int METHODID_FETCH_AND_PARSE = 4;
  private static final int METHODID_FETCH_AND_PARSE_SERVER_SIDE_STREAMING = 5;
  private static final int METHODID_GET_FETCHER_CONFIG_JSON_SCHEMA = 6;
  private static final int METHODID_SAVE_PIPES_ITERATOR = 7;
  private static final int METHODID_GET_PIPES_ITERATOR = 8;
  private static final int METHODID_DELETE_PIPES_ITERATOR = 9;
  /**
   * This id is dispatched by the observer-returning invoke, not by the request-taking switch.
   */
  private static final int METHODID_FETCH_AND_PARSE_BI_DIRECTIONAL_STREAMING = 10;

  /**
   * One handler class implements all four ServerCalls interfaces, so the same type can be wrapped
   * by whichever helper bindService picks for the RPC's call type. The stored id then decides
   * which AsyncService method runs.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The implementation that calls are routed to; it is shared by all the handlers that
     * bindService creates for one service.
     */
    private final AsyncService serviceImpl;
    /**
     * The METHODID constant that this handler dispatches on.
     */
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * This invoke is used by the unary and server-streaming helpers. The unchecked casts hold
     * because bindService creates each handler with type parameters that match its descriptor.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // A switch on the fixed id picks the AsyncService method. For example, id 4 calls
      // fetchAndParse and id 5 calls fetchAndParseServerSideStreaming, with the same message
      // types.
      switch (methodId) {
        case METHODID_SAVE_FETCHER:
          serviceImpl.saveFetcher((SaveFetcherRequest) request,
              (io.grpc.stub.StreamObserver<SaveFetcherReply>) responseObserver);
          break;
        case METHODID_GET_FETCHER:
          serviceImpl.getFetcher((GetFetcherRequest) request,
              (io.grpc.stub.StreamObserver<GetFetcherReply>) responseObserver);
          break;
        case METHODID_LIST_FETCHERS:
          serviceImpl.listFetchers((ListFetchersRequest) request,
              (io.grpc.stub.StreamObserver<ListFetchersReply>) responseObserver);
          break;
        case METHODID_DELETE_FETCHER:
          serviceImpl.deleteFetcher((DeleteFetcherRequest) request,
              (io.grpc.stub.StreamObserver<DeleteFetcherReply>) responseObserver);
          break;
        case METHODID_FETCH_AND_PARSE:
          serviceImpl.fetchAndParse((FetchAndParseRequest) request,
              (io.grpc.stub.StreamObserver<FetchAndParseReply>) responseObserver);
          break;
        case METHODID_FETCH_AND_PARSE_SERVER_SIDE_STREAMING:
          serviceImpl.fetchAndParseServerSideStreaming((FetchAndParseRequest) request,
              (io.grpc.stub.StreamObserver<FetchAndParseReply>) responseObserver);
          break;
        case METHODID_GET_FETCHER_CONFIG_JSON_SCHEMA:
          serviceImpl.getFetcherConfigJsonSchema((GetFetcherConfigJsonSchemaRequest) request,
              (io.grpc.stub.StreamObserver<GetFetcherConfigJsonSchemaReply>) responseObserver);
          break;
        case METHODID_SAVE_PIPES_ITERATOR:
          serviceImpl.savePipesIterator((SavePipesIteratorRequest) request,
              (io.grpc.stub.StreamObserver<SavePipesIteratorReply>) responseObserver);
          break;
        case METHODID_GET_PIPES_ITERATOR:
          serviceImpl.getPipesIterator((GetPipesIteratorRequest) request,
              (io.grpc.stub.StreamObserver<GetPipesIteratorReply>) responseObserver);
          break;
        case METHODID_DELETE_PIPES_ITERATOR:
          serviceImpl.deletePipesIterator((DeletePipesIteratorRequest) request,
              (io.grpc.stub.StreamObserver<DeletePipesIteratorReply>) responseObserver);
          break;
        // Reached for id 10 or an unknown id, which means a handler was bound with a call type
        // that does not fit its id.
        default:
          throw new AssertionError();
      }
    }

    /**
     * This invoke is used by the client-streaming and bidirectional helpers, which share this
     * signature; only the bidirectional id is handled here.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_FETCH_AND_PARSE_BI_DIRECTIONAL_STREAMING:
          // The implementation's request observer is returned to the gRPC runtime, which feeds it
          // the client's messages.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.fetchAndParseBiDirectionalStreaming(
              (io.grpc.stub.StreamObserver<FetchAndParseReply>) responseObserver);
        // There are no client-streaming RPCs, so any other id lands here.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server definition from getServiceDescriptor and adds each RPC's descriptor wrapped
   * by the ServerCalls helper that matches its call type: asyncUnaryCall for the nine unary RPCs,
   * asyncServerStreamingCall and asyncBidiStreamingCall for the other two. When the definition is
   * built, the added methods are checked against the service descriptor, so an RPC listed in one
   * but not the other fails at bind time.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    // The same service instance is shared by all eleven handlers; only the method id differs
    // between them.
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getSaveFetcherMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              SaveFetcherRequest,
              SaveFetcherReply>(
                service, METHODID_SAVE_FETCHER)))
        .addMethod(
          getGetFetcherMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              GetFetcherRequest,
              GetFetcherReply>(
                service, METHODID_GET_FETCHER)))
        .addMethod(
          getListFetchersMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              ListFetchersRequest,
              ListFetchersReply>(
                service, METHODID_LIST_FETCHERS)))
        .addMethod(
          getDeleteFetcherMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              DeleteFetcherRequest,
              DeleteFetcherReply>(
                service, METHODID_DELETE_FETCHER)))
        .addMethod(
          getFetchAndParseMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              FetchAndParseRequest,
              FetchAndParseReply>(
                service, METHODID_FETCH_AND_PARSE)))
        .addMethod(
          getFetchAndParseServerSideStreamingMethod(),
          io.grpc.stub.ServerCalls.asyncServerStreamingCall(
            new MethodHandlers<
              FetchAndParseRequest,
              FetchAndParseReply>(
                service, METHODID_FETCH_AND_PARSE_SERVER_SIDE_STREAMING)))
        .addMethod(
          getFetchAndParseBiDirectionalStreamingMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              FetchAndParseRequest,
              FetchAndParseReply>(
                service, METHODID_FETCH_AND_PARSE_BI_DIRECTIONAL_STREAMING)))
        .addMethod(
          getGetFetcherConfigJsonSchemaMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              GetFetcherConfigJsonSchemaRequest,
              GetFetcherConfigJsonSchemaReply>(
                service, METHODID_GET_FETCHER_CONFIG_JSON_SCHEMA)))
        .addMethod(
          getSavePipesIteratorMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              SavePipesIteratorRequest,
              SavePipesIteratorReply>(
                service, METHODID_SAVE_PIPES_ITERATOR)))
        .addMethod(
          getGetPipesIteratorMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              GetPipesIteratorRequest,
              GetPipesIteratorReply>(
                service, METHODID_GET_PIPES_ITERATOR)))
        .addMethod(
          getDeletePipesIteratorMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              DeletePipesIteratorRequest,
              DeletePipesIteratorReply>(
                service, METHODID_DELETE_PIPES_ITERATOR)))
        .build();
  }

  /**
   * Supplies protobuf descriptors for the service, for tools such as server reflection. The file
   * descriptor comes from TikaProto, and the service is found in it by its short name.
   */
  private static abstract class TikaBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    TikaBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // TikaProto holds the file descriptor for the proto that defines these messages and the
      // service.
      return TikaProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // findServiceByName returns null if the file has no service with that name.
      return getFileDescriptor().findServiceByName("Tika");
    }
  }

  /**
   * Attached to the ServiceDescriptor as its schema; it adds nothing to the base class.
   */
  private static final class TikaFileDescriptorSupplier
      extends TikaBaseDescriptorSupplier {
    TikaFileDescriptorSupplier() {}
  }

  /**
   * Attached to each MethodDescriptor and remembers the RPC's short name, so the protobuf method
   * can be found when it is needed.
   */
  private static final class TikaMethodDescriptorSupplier
      extends TikaBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * The short RPC name, for example "FetchAndParse", without the service prefix.
     */
    private final String methodName;

    TikaMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The method is looked up inside the Tika service; findMethodByName returns null for a name
      // the service does not define.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached ServiceDescriptor, built once by getServiceDescriptor and read by bindService.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Lazily builds the descriptor listing all eleven RPCs, using the same double-checked locking as
   * the method getters.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // The volatile field is read once into a local for the unlocked fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The method takes the class monitor that the method getters also use; their nested
      // synchronized blocks re-enter it without blocking.
      synchronized (TikaGrpc.class) {
        // The field is read again under the lock in case another thread finished building it
        // first.
        result = serviceDescriptor;
        if (result == null) {
          // The builder checks that each added method belongs to SERVICE_NAME and that no name is
          // added twice; the list order matches the order used in bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new TikaFileDescriptorSupplier())
              .addMethod(getSaveFetcherMethod())
              .addMethod(getGetFetcherMethod())
              .addMethod(getListFetchersMethod())
              .addMethod(getDeleteFetcherMethod())
              .addMethod(getFetchAndParseMethod())
              .addMethod(getFetchAndParseServerSideStreamingMethod())
              .addMethod(getFetchAndParseBiDirectionalStreamingMethod())
              .addMethod(getGetFetcherConfigJsonSchemaMethod())
              .addMethod(getSavePipesIteratorMethod())
              .addMethod(getGetPipesIteratorMethod())
              .addMethod(getDeletePipesIteratorMethod())
              .build();
        }
      }
    }
    // This returns the shared, cached descriptor, which is non-null on both paths.
    return result;
  }
}
