/*
 * Checks the generated protobuf and gRPC classes of the client package. It verifies that message
 * and method descriptors resolve through the MekaDBClientWrapper file descriptor, and that a
 * service which overrides nothing answers UNIMPLEMENTED through both the blocking and the future
 * stub. The server test starts its own server on a free port and shuts the channel and server down
 * in finally.
 */
package app.gardalor.mekadb.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MekaDBClientGrpcTest {

  @Test
  void generatedMessagesReadTheWrappersDescriptors() {
    // assertSame checks identity: AuthReq must use the very descriptor object listed first among
    // the wrapper's message types.
    assertSame(MekaDBClientWrapper.getDescriptor().getMessageTypes().get(0),
        AuthReq.getDescriptor());
    // Protobuf's text format prints a set string field as name: "value".
    assertTrue(AuthReq.newBuilder().setSchema("main").build().toString()
        .contains("schema: \"main\""));
    // The method name comes from the proto service, in lower case, not the Java stub name.
    assertEquals("authenticate", ((ProtoMethodDescriptorSupplier) MekaDBClientGrpc
        .getAuthenticateMethod().getSchemaDescriptor()).getMethodDescriptor().getName());
  }

  @Test
  void methodsLeftAloneAnswerUnimplemented() throws Exception {
    // An empty subclass keeps every default handler, and each of those answers UNIMPLEMENTED.
    Server server = ServerBuilder.forPort(0)
        .addService(new MekaDBClientGrpc.MekaDBClientImplBase() {
        }).build().start();
    ManagedChannel channel =
        ManagedChannelBuilder.forAddress("localhost", server.getPort()).usePlaintext().build();
    try {
      AuthReq request = AuthReq.getDefaultInstance();
      // The blocking stub throws the status error directly.
      assertEquals(Status.Code.UNIMPLEMENTED, assertThrows(StatusRuntimeException.class,
          () -> MekaDBClientGrpc.newBlockingStub(channel).authenticate(request))
          .getStatus().getCode());
      // The future stub wraps the same error in ExecutionException, and Status.fromThrowable reads
      // the code back from the cause.
      Throwable cause = assertThrows(ExecutionException.class,
          () -> MekaDBClientGrpc.newFutureStub(channel).authenticate(request)
              .get(10, TimeUnit.SECONDS)).getCause();
      assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(cause).getCode());
    } finally {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }
}
