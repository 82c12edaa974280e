/*
 * Tests MekaDBClient against a gRPC server that StandInServer.start opens once, on a free port,
 * for the whole class. One client is shared by most tests, and each test logs in with its own
 * database name so that their tables stay apart. Queries return CompletableFutures of row maps,
 * and the rows and failure helpers wait on them for at most 10 s. One test runs its own server
 * whose first stream ends at once, to check that pending queries fail and a later stream serves
 * new ones. Other tests cover login refusal, parameter typing, shutdown and main.
 */
package app.gardalor.mekadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.gardalor.mekadb.client.AuthCtx;
import app.gardalor.mekadb.client.MekaDBClientGrpc;
import app.gardalor.mekadb.client.SqlRequest;
import app.gardalor.mekadb.client.SqlResponse;
import app.gardalor.mekadb.stubs.StandInServer;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MekaDBClientTest {

  private static Server server;
  private static MekaDBClient client;

  @BeforeAll
  static void startStandIn() throws Exception {
    // Port 0 lets the system pick a free port, so the client must read the bound one back with
    // getPort.
    server = StandInServer.start(0);
    client = new MekaDBClient("localhost", server.getPort(), false);
  }

  @AfterAll
  static void stopStandIn() {
    server.shutdownNow();
  }

  /**
   * Waiting with a timeout makes a hung stream fail the test instead of blocking it, and a failed
   * future surfaces here as ExecutionException.
   */
  private static List<Map<String, Object>> rows(CompletableFuture<List<Map<String, Object>>> future)
      throws Exception {
    return future.get(10, TimeUnit.SECONDS);
  }

  /**
   * Asserts that the future failed and unwraps the ExecutionException, so tests can check the
   * exact exception the client completed it with.
   */
  private static Throwable failure(CompletableFuture<List<Map<String, Object>>> future) {
    return assertThrows(ExecutionException.class, () -> future.get(10, TimeUnit.SECONDS))
        .getCause();
  }

  @Test
  void loginAnswersTheServersAuthCtxOrItsRefusal() {
    // Without a schema argument the server echoes the proto3 default, an empty string, and hands
    // out a random UUID as the token.
    AuthCtx plain = client.login("alice", "secret", "login");
    assertEquals("login", plain.getDatabase());
    assertEquals("", plain.getSchema());
    assertEquals(1, plain.getTokenSystemVersion());
    assertFalse(plain.getToken().isEmpty());

    assertEquals("main", client.login("alice", "secret", "login", "main").getSchema());

    // The server checks username, password and database in that order and names the first empty
    // one, so an empty password gives UNAUTHENTICATED with "password is empty".
    StatusRuntimeException refused = assertThrows(StatusRuntimeException.class,
        () -> client.login("alice", "", "login"));
    assertEquals(Status.Code.UNAUTHENTICATED, refused.getStatus().getCode());
    assertTrue(refused.getMessage().contains("password"));
  }

  @Test
  void queriesCreateInsertAndSelectOnTheOneStream() throws Exception {
    AuthCtx auth = client.login("alice", "secret", "queries");
    // Waiting on the CREATE makes sure the table exists before the next two queries are sent.
    rows(client.query(auth, "CREATE TABLE item(name VARCHAR, qty INTEGER)"));
    // Both in flight at once: each future gets the answer to its own request id.
    CompletableFuture<List<Map<String, Object>>> insert =
        client.query(auth, "INSERT INTO item VALUES('a', 1), ('b', 2)");
    CompletableFuture<List<Map<String, Object>>> count =
        client.query(auth, "SELECT count(*) AS n FROM item");
    // An INSERT has no result set, so the server answers one row holding its update count, here 2
    // for the two inserted rows.
    assertEquals(List.of(Map.of("updateCount", 2)), rows(insert));
    assertEquals(List.of(Map.of("n", 2)), rows(count));
    // Only row 'b' has qty above 1.
    assertEquals(List.of(Map.of("name", "b", "qty", 2)),
        rows(client.query(auth, "SELECT * FROM item WHERE qty > 1")));

    // Sent from several threads at once, each request still reaches the stream whole.
    ExecutorService threads = Executors.newFixedThreadPool(8);
    try {
      List<CompletableFuture<List<Map<String, Object>>>> sent = new ArrayList<>();
      // 400 requests with a 1000-character literal each, started from 8 threads; thenCompose
      // flattens the future that query returns inside the supplyAsync future.
      for (int i = 0; i < 400; i++) {
        String sql = "SELECT " + i + " AS n, '" + "x".repeat(1000) + "' AS pad";
        sent.add(CompletableFuture.supplyAsync(() -> client.query(auth, sql), threads)
            .thenCompose(future -> future));
      }
      for (int i = 0; i < sent.size(); i++) {
        // Each SQL text carries its own index, so an answer delivered to the wrong future, or a
        // request garbled on the stream, shows up as a different n.
        assertEquals(i, rows(sent.get(i)).get(0).get("n"));
      }
    } finally {
      threads.shutdown();
    }
  }

  @Test
  void namedParametersAreSentByTheirType() throws Exception {
    AuthCtx auth = client.login("alice", "secret", "params");
    // Each entry uses a different Java type, so the test covers a separate conversion for each
    // one.
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("i", 7);
    params.put("l", 1L << 40);
    params.put("b", true);
    params.put("d", 2.5d);
    params.put("f", 1.5f);
    params.put("sqlDate", new java.sql.Date(86_400_000L));
    params.put("utilDate", new java.util.Date(1234L));
    params.put("s", "text");
    params.put("other", new Object());
    Map<String, Object> row = rows(client.query(auth, "SELECT :i AS i, :l AS l, :b AS b, :d AS d,"
        + " :f AS f, :sqlDate AS sqlDate, :utilDate AS utilDate, :s AS s, :other AS other",
        params)).get(0);
    // The expected types follow from the values. 1L << 40 is 1,099,511,627,776, above
    // Integer.MAX_VALUE, so it stays a Long, while the millis 86,400,000 and 1,234 fit in an int.
    // SQLite keeps true as 1 and reads the float back as a double. A value with no matching type
    // comes back as null.
    Map<String, Object> expected = new LinkedHashMap<>();
    expected.put("i", 7);
    expected.put("l", 1L << 40);
    expected.put("b", 1);
    expected.put("d", 2.5d);
    expected.put("f", 1.5d);
    expected.put("sqlDate", 86_400_000);
    expected.put("utilDate", 1234);
    expected.put("s", "text");
    expected.put("other", null);
    assertEquals(expected, row);
  }

  @Test
  void failedSqlFailsTheFutureWithTheServersMessage() {
    AuthCtx auth = client.login("alice", "secret", "errors");
    // The SQLite error text travels in the response's error message and must appear in the
    // exception that fails the future.
    Throwable cause = failure(client.query(auth, "SELECT * FROM missing"));
    assertTrue(cause.getMessage().contains("no such table: missing"), cause.getMessage());
  }

  @Test
  void anEndedStreamFailsPendingQueriesAndANewStreamServesLaterOnes() throws Exception {
    AtomicInteger streams = new AtomicInteger();
    // A server that counts its streams. The first stream completes on its first request without
    // answering it. Later streams echo the query text back as the JSON response, so each test
    // query is itself the JSON the client parses.
    Server ending = ServerBuilder.forPort(0).addService(new MekaDBClientGrpc.MekaDBClientImplBase() {
      @Override
      public StreamObserver<SqlRequest> sqlWithJsonResponse(StreamObserver<SqlResponse> out) {
        // Computed once per stream, so only the first stream ever completes early.
        boolean first = streams.incrementAndGet() == 1;
        return new StreamObserver<SqlRequest>() {
          @Override
          public void onNext(SqlRequest request) {
            if (first) {
              out.onCompleted();
              return;
            }
            long id = request.getRequestId();
            // An answer for an id that no query waits on, sent first. If the client gave it to the
            // waiting future, the query at 191 would get an empty list instead of failing to
            // parse.
            out.onNext(SqlResponse.newBuilder().setRequestId(id + 1000).setResponse("[]").build());
            out.onNext(SqlResponse.newBuilder().setRequestId(id).setResponse(request.getQuery())
                .build());
          }

          @Override
          public void onError(Throwable t) {
          }

          @Override
          public void onCompleted() {
            out.onCompleted();
          }
        };
      }
    }).build().start();
    try {
      MekaDBClient recovering = new MekaDBClient("localhost", ending.getPort(), false);
      // This server never reads auth, so an empty context is enough.
      AuthCtx auth = AuthCtx.getDefaultInstance();
      // The first stream ends on this request, so the pending query fails with ConnectionFailed
      // instead of hanging.
      assertInstanceOf(MekaDBClient.ConnectionFailed.class,
          failure(recovering.query(auth, "[]")));
      long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
      // Polls for up to 10 s until the client has opened a second stream.
      while (streams.get() < 2 && System.nanoTime() < deadline) {
        Thread.sleep(20);
      }

      // The echoed text is a JSON object, not an array, so it cannot be read as a list of rows.
      assertInstanceOf(JsonProcessingException.class,
          failure(recovering.query(auth, "{\"not\": \"an array\"}")));
      assertEquals(List.of(Map.of("ok", true)),
          rows(recovering.query(auth, "[{\"ok\": true}]")));
    } finally {
      ending.shutdownNow();
    }
  }

  @Test
  void shutdownEndsTheStreamAndLoginIsRefusedAfterIt() throws Exception {
    // A separate client, so shutting it down leaves the shared one usable for the other tests.
    MekaDBClient closing = new MekaDBClient("localhost", server.getPort(), false);
    AuthCtx auth = closing.login("alice", "secret", "closed");
    CompletableFuture<List<Map<String, Object>>> inFlight = closing.query(auth, "SELECT 1 AS n");
    long start = System.nanoTime();
    closing.shutdown();
    // shutdown() ends the stream too, so the channel terminates well within the 5 s.
    assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(4));
    // A query that was already in flight still completes with its row after shutdown.
    assertEquals(List.of(Map.of("n", 1)), rows(inFlight));
    // Past reconnect()'s 1 s wait, the ended stream has not brought a new channel.
    Thread.sleep(1500);
    assertThrows(StatusRuntimeException.class, () -> closing.login("alice", "secret", "closed"));
  }

  @Test
  void mainRunsTheExampleAgainstTheGivenServer() throws Exception {
    // The real System.out is saved and restored in finally, so a throwing main cannot leave output
    // captured; autoflush makes every print reach the buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // The arguments give host, port and the same false flag the tests pass to the constructor.
      MekaDBClient.main(new String[] {"localhost", String.valueOf(server.getPort()), "false"});
    } finally {
      System.setOut(out);
    }
    // The example's final output must be its result rows, in Map.toString form.
    assertTrue(printed.toString().trim().endsWith("[{username=alice, pass=pass1}]"),
        printed.toString());
  }
}
