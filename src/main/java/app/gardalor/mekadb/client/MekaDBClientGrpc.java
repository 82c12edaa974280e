/*
 * Defines the gRPC contract for a service with two calls: a unary call that takes an AuthReq and
 * returns an AuthCtx, and a bidirectional stream of SqlRequest messages answered by SqlResponse
 * messages. The method descriptors and the service descriptor are built lazily, once, and cached
 * in volatile statics. Every stub, the server binding and the service descriptor read them through
 * the same getters, so clients and servers agree on names and marshallers. Clients choose an
 * async, blocking or future stub over a Channel. Servers implement AsyncService, usually by
 * extending the abstract base, and bindService routes each incoming call by a numeric method id to
 * the matching method. Schema lookups go through descriptor suppliers that resolve against the
 * protobuf file descriptor held by the wrapper class.
 */
package app.gardalor.mekadb.client;

@io.grpc.stub.annotations.GrpcGenerated
public final class MekaDBClientGrpc {

  private MekaDBClientGrpc() {}

  /**
   * Fully qualified service name; it prefixes every full method name and names the
   * ServiceDescriptor, so peers must use the same string for calls to be routed to these methods.
   */
  public static final String SERVICE_NAME = "mekadb_client.MekaDBClient";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<app.gardalor.mekadb.client.AuthReq,
      app.gardalor.mekadb.client.AuthCtx> getAuthenticateMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "authenticate",
      requestType = app.gardalor.mekadb.client.AuthReq.class,
      responseType = app.gardalor.mekadb.client.AuthCtx.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<app.gardalor.mekadb.client.AuthReq,
      app.gardalor.mekadb.client.AuthCtx> getAuthenticateMethod() {
    // Double-checked locking: the volatile field is read once into a local, and only when it is
    // null does the code take the class lock and re-check, so the descriptor is built at most once
    // even when threads race, and later calls cost a single volatile read.
    io.grpc.MethodDescriptor<app.gardalor.mekadb.client.AuthReq, app.gardalor.mekadb.client.AuthCtx> getAuthenticateMethod;
    if ((getAuthenticateMethod = MekaDBClientGrpc.getAuthenticateMethod) == null) {
      synchronized (MekaDBClientGrpc.class) {
        if ((getAuthenticateMethod = MekaDBClientGrpc.getAuthenticateMethod) == null) {
          // Assigning the field and the local in one expression makes this call return the same
          // instance it just published; the descriptor is UNARY, marshals through protobuf using
          // the default instances as prototypes, and carries a supplier so reflection can find the
          // schema method named "authenticate".
          MekaDBClientGrpc.getAuthenticateMethod = getAuthenticateMethod =
              io.grpc.MethodDescriptor.<app.gardalor.mekadb.client.AuthReq, app.gardalor.mekadb.client.AuthCtx>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "authenticate"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  app.gardalor.mekadb.client.AuthReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  app.gardalor.mekadb.client.AuthCtx.getDefaultInstance()))
              .setSchemaDescriptor(new MekaDBClientMethodDescriptorSupplier("authenticate"))
              .build();
        }
      }
    }
    return getAuthenticateMethod;
  }

  private static volatile io.grpc.MethodDescriptor<app.gardalor.mekadb.client.SqlRequest,
      app.gardalor.mekadb.client.SqlResponse> getSqlWithJsonResponseMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "SqlWithJsonResponse",
      requestType = app.gardalor.mekadb.client.SqlRequest.class,
      responseType = app.gardalor.mekadb.client.SqlResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<app.gardalor.mekadb.client.SqlRequest,
      app.gardalor.mekadb.client.SqlResponse> getSqlWithJsonResponseMethod() {
    // Same double-checked caching as getAuthenticateMethod; the BIDI_STREAMING type set below
    // agrees with the annotation above and with the asyncBidiStreamingCall used by the async stub
    // and by bindService.
    io.grpc.MethodDescriptor<app.gardalor.mekadb.client.SqlRequest, app.gardalor.mekadb.client.SqlResponse> getSqlWithJsonResponseMethod;
    if ((getSqlWithJsonResponseMethod = MekaDBClientGrpc.getSqlWithJsonResponseMethod) == null) {
      synchronized (MekaDBClientGrpc.class) {
        if ((getSqlWithJsonResponseMethod = MekaDBClientGrpc.getSqlWithJsonResponseMethod) == null) {
          MekaDBClientGrpc.getSqlWithJsonResponseMethod = getSqlWithJsonResponseMethod =
              io.grpc.MethodDescriptor.<app.gardalor.mekadb.client.SqlRequest, app.gardalor.mekadb.client.SqlResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "SqlWithJsonResponse"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  app.gardalor.mekadb.client.SqlRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  app.gardalor.mekadb.client.SqlResponse.getDefaultInstance()))
              .setSchemaDescriptor(new MekaDBClientMethodDescriptorSupplier("SqlWithJsonResponse"))
              .build();
        }
      }
    }
    return getSqlWithJsonResponseMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MekaDBClientStub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub.newStub build the first stub with default CallOptions; copies
    // made later through the with... methods go through the build override instead.
    io.grpc.stub.AbstractStub.StubFactory<MekaDBClientStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MekaDBClientStub>() {
        @java.lang.Override
        public MekaDBClientStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MekaDBClientStub(channel, callOptions);
        }
      };
    return MekaDBClientStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MekaDBClientBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Only authenticate is exposed on the blocking stub; the streaming SQL call has no blocking
    // form here, so callers that need it must use newStub.
    io.grpc.stub.AbstractStub.StubFactory<MekaDBClientBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MekaDBClientBlockingStub>() {
        @java.lang.Override
        public MekaDBClientBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MekaDBClientBlockingStub(channel, callOptions);
        }
      };
    return MekaDBClientBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static MekaDBClientFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Like the blocking stub, the future stub offers only authenticate, here returning a
    // ListenableFuture.
    io.grpc.stub.AbstractStub.StubFactory<MekaDBClientFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<MekaDBClientFutureStub>() {
        @java.lang.Override
        public MekaDBClientFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new MekaDBClientFutureStub(channel, callOptions);
        }
      };
    return MekaDBClientFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side contract; each default closes the call with UNIMPLEMENTED status, so an
   * implementation overrides only the calls it serves.
   */
  public interface AsyncService {

    default void authenticate(app.gardalor.mekadb.client.AuthReq request,
        io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.AuthCtx> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getAuthenticateMethod(), responseObserver);
    }

    /**
     * For the bidi call the return value is the observer that receives the client's messages; the
     * default closes the call as UNIMPLEMENTED and returns a no-op observer instead of null.
     */
    default io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.SqlRequest> sqlWithJsonResponse(
        io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.SqlResponse> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getSqlWithJsonResponseMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service MekaDBClient.
   */
  public static abstract class MekaDBClientImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so subclasses cannot change how they are bound; it delegates to the static
     * bindService, which registers both calls against this instance.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return MekaDBClientGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service MekaDBClient.
   */
  public static final class MekaDBClientStub
      extends io.grpc.stub.AbstractAsyncStub<MekaDBClientStub> {
    private MekaDBClientStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected MekaDBClientStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MekaDBClientStub(channel, callOptions);
    }

    /**
     * Starts the unary call on a new ClientCall made from this stub's channel and CallOptions; the
     * result or error is delivered to responseObserver.
     */
    public void authenticate(app.gardalor.mekadb.client.AuthReq request,
        io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.AuthCtx> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * The returned observer is the sending side of the stream, while responses arrive on
     * responseObserver; the client ends its half by calling onCompleted or onError on the returned
     * observer.
     */
    public io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.SqlRequest> sqlWithJsonResponse(
        io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.SqlResponse> responseObserver) {
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getSqlWithJsonResponseMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service MekaDBClient.
   */
  public static final class MekaDBClientBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<MekaDBClientBlockingStub> {
    private MekaDBClientBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected MekaDBClientBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MekaDBClientBlockingStub(channel, callOptions);
    }

    /**
     * Blocks the calling thread until the server answers; a failed call surfaces as a
     * StatusRuntimeException.
     */
    public app.gardalor.mekadb.client.AuthCtx authenticate(app.gardalor.mekadb.client.AuthReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getAuthenticateMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service MekaDBClient.
   */
  public static final class MekaDBClientFutureStub
      extends io.grpc.stub.AbstractFutureStub<MekaDBClientFutureStub> {
    private MekaDBClientFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected MekaDBClientFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new MekaDBClientFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<app.gardalor.mekadb.client.AuthCtx> authenticate(
        app.gardalor.mekadb.client.AuthReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getAuthenticateMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids that MethodHandlers switches on; they must stay distinct and match the cases in both
   * invoke overloads.
   */
  private static final int METHODID_AUTHENTICATE = 0;
  private static final int METHODID_SQL_WITH_JSON_RESPONSE = 1;

  /**
   * One handler class serves every call shape: gRPC calls the single-request invoke for unary and
   * server-streaming calls and the observer-only invoke for client- and bidi-streaming calls, and
   * methodId selects the target; an id with no case raises AssertionError.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Only the authenticate id is valid on this path; a handler built with id 1 would hit the
      // default branch here, because the SQL call is bound as bidi and arrives through the other
      // overload.
      switch (methodId) {
        case METHODID_AUTHENTICATE:
          serviceImpl.authenticate((app.gardalor.mekadb.client.AuthReq) request,
              (io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.AuthCtx>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_SQL_WITH_JSON_RESPONSE:
          // The unchecked cast holds because bindService pairs this id with SqlRequest and
          // SqlResponse type arguments.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.sqlWithJsonResponse(
              (io.grpc.stub.StreamObserver<app.gardalor.mekadb.client.SqlResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server definition from the shared service descriptor and the same method-descriptor
   * getters the stubs use, pairing each call with a handler of matching call type and id; adding a
   * call means updating this method, getServiceDescriptor and the handler switches together.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getAuthenticateMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              app.gardalor.mekadb.client.AuthReq,
              app.gardalor.mekadb.client.AuthCtx>(
                service, METHODID_AUTHENTICATE)))
        .addMethod(
          getSqlWithJsonResponseMethod(),
          io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
            new MethodHandlers<
              app.gardalor.mekadb.client.SqlRequest,
              app.gardalor.mekadb.client.SqlResponse>(
                service, METHODID_SQL_WITH_JSON_RESPONSE)))
        .build();
  }

  /**
   * Resolves the file descriptor from the wrapper class and looks the service up in it by simple
   * name; if the name passed to findServiceByName does not match, getServiceDescriptor returns
   * null.
   */
  private static abstract class MekaDBClientBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    MekaDBClientBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return app.gardalor.mekadb.client.MekaDBClientWrapper.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("MekaDBClient");
    }
  }

  /**
   * Attached to the whole service descriptor; it adds nothing to the base lookups.
   */
  private static final class MekaDBClientFileDescriptorSupplier
      extends MekaDBClientBaseDescriptorSupplier {
    MekaDBClientFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor; it narrows the service lookup to one method by name, so
   * the name must match the schema's spelling and case, for example "authenticate" against
   * "SqlWithJsonResponse".
   */
  private static final class MekaDBClientMethodDescriptorSupplier
      extends MekaDBClientBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    MekaDBClientMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same lazy double-checked caching as the method getters; it calls both of them while
   * holding the class lock, which works because Java monitors are reentrant and those getters lock
   * the same class object.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (MekaDBClientGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new MekaDBClientFileDescriptorSupplier())
              .addMethod(getAuthenticateMethod())
              .addMethod(getSqlWithJsonResponseMethod())
              .build();
        }
      }
    }
    return result;
  }
}
