/*
 * Sends SQL text to a MekaDB server over gRPC and hands back result rows as futures. The
 * constructor opens a channel and one bidirectional stream; login() authenticates with a blocking
 * call, and query() tags each request with a fresh id, stores its future in pendingRequests, then
 * writes it to the stream. Responses arrive on the gRPC callback thread, where handleResponse()
 * finds the future by id, parses the JSON payload into row maps and completes it. When the stream
 * errors or ends, reconnect() fails every pending future and rebuilds the channel and stream under
 * the shared lock, unless shutdown() has set closed.
 */
package app.gardalor.mekadb;

import app.gardalor.mekadb.client.AuthCtx;
import app.gardalor.mekadb.client.AuthReq;
import app.gardalor.mekadb.client.MekaDBClientGrpc;
import app.gardalor.mekadb.client.NamedQueryPlaceHolder;
import app.gardalor.mekadb.client.PlaceholderPair;
import app.gardalor.mekadb.client.PlaceholderValue;
import app.gardalor.mekadb.client.SqlRequest;
import app.gardalor.mekadb.client.SqlResponse;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.stub.StreamObserver;

import java.sql.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class MekaDBClient {

  private final String host;
  private final int port;
  private final boolean withTls;

  // gRPC stubs
  private MekaDBClientGrpc.MekaDBClientStub asyncStub;
  // State for bidirectional streaming
  private final AtomicLong requestIdCounter = new AtomicLong(0);
  /**
   * Keyed by request id; an entry lives from query() until its response arrives or
   * failPendingRequests() clears the map, and it is concurrent because the callback thread removes
   * entries while query() adds them.
   */
  private final Map<Long, CompletableFuture<List<Map<String, Object>>>> pendingRequests =
      new ConcurrentHashMap<>();
  private final ObjectMapper objectMapper = new ObjectMapper();
  // The stream for sending requests
  private StreamObserver<SqlRequest> requestObserver;
  // Set by shutdown(); a stream that ends after it is not opened again.
  private boolean closed;
  /**
   * Set on every response; query() compares it with lastReq, set on every send, to spot a stream
   * that has gone quiet.
   */
  private DateTime lastRes;
  private DateTime lastReq;
  /**
   * Guards writes to requestObserver, its replacement in reconnect(), and the closed flag.
   */
  private final ReentrantLock lock = new ReentrantLock();
  private ManagedChannel channel;
  private MekaDBClientGrpc.MekaDBClientBlockingStub blockingStub;

  /**
   * Carries no message; it only marks futures failed because the stream ended or stalled.
   */
  public static class ConnectionFailed extends RuntimeException {

  }

  public MekaDBClient() {
    this("mekadb.hypi.app", 443, true);
  }

  /**
   * connect() must run first, since initStream() opens the call on the asyncStub it creates.
   */
  public MekaDBClient(String host, int port, boolean withTls) {
    this.host = host;
    this.port = port;
    this.withTls = withTls;
    this.connect();
    this.initStream();
  }

  /**
   * Also called from reconnect(), where it replaces the channel and both stubs with fresh ones.
   */
  private void connect() {
    channel =
        (this.withTls)?ManagedChannelBuilder.forAddress(this.host, this.port)
            .useTransportSecurity()
            .build():ManagedChannelBuilder.forAddress(this.host, this.port)
            .usePlaintext()
            .build();


    this.blockingStub = MekaDBClientGrpc.newBlockingStub(channel);
    this.asyncStub = MekaDBClientGrpc.newStub(channel);
  }

  private void initStream() {

    // Both onError and onCompleted lead to reconnect(), so a stream the server ends normally is
    // treated like a failed one.
    requestObserver = asyncStub.sqlWithJsonResponse(new StreamObserver<SqlResponse>() {
      @Override
      public void onNext(SqlResponse sqlResponse) {
        lastRes = DateTime.now();
        handleResponse(sqlResponse);
      }

      @Override
      public void onError(Throwable t) {
        reconnect(t);
      }

      @Override
      public void onCompleted() {
        reconnect(new ConnectionFailed());
      }
    });
  }

  public void shutdown() throws InterruptedException {
    // Closing the stream lets the server answer what is in flight and end it, so the channel can
    // terminate within the 5 s; what the ended stream leaves unanswered fails in reconnect().
    lock.lock();
    try {
      // A second shutdown() skips completing the stream again but still waits on the channel.
      if (!closed) {
        closed = true;
        requestObserver.onCompleted();
      }
    } finally {
      lock.unlock();
    }
    channel.shutdown()
        .awaitTermination(5, TimeUnit.SECONDS);
  }

  public AuthCtx login(String username, String password, String database) {
    return login(username, password, database, null);
  }

  public AuthCtx login(String username, String password, String database, String schema) {
    AuthReq.Builder authReqBuilder = AuthReq.newBuilder()
        .setUsername(username)
        .setPassword(password)
        .setDatabase(database);

    // A null or empty schema leaves the field unset in the request.
    if (schema != null && !schema.isEmpty()) {
      authReqBuilder.setSchema(schema);
    }

    AuthReq authReq = authReqBuilder.build();
    return blockingStub.authenticate(authReq);
  }

  public CompletableFuture<List<Map<String, Object>>> query(AuthCtx creds, String sql) {

    return query(creds, sql, null);
  }


  public CompletableFuture<List<Map<String, Object>>> query(AuthCtx creds, String sql,
      Map<String, Object> params) {

    // Requests are still outstanding but no response has arrived for a while: treat the stream as dead
    if (!pendingRequests.isEmpty() && (lastReq != null) && (lastRes != null)
        && (new Duration(lastReq, DateTime.now()).getStandardSeconds() <= 30)
        && (new Duration(lastRes, DateTime.now()).getStandardSeconds() > 40)
    ) {
      // For example, with a request sent 10 s ago and the last response 45 s ago while futures are
      // pending, the stream is rebuilt before this request goes out, and those futures fail with
      // ConnectionFailed; if nothing was sent in the last 30 s, or no response has ever arrived,
      // no check happens.
      reconnect(new ConnectionFailed());
    }


    CompletableFuture<List<Map<String, Object>>> future = new CompletableFuture<>();
    // Ids start at 1 and only grow; the id is how handleResponse() finds this future.
    long requestId = requestIdCounter.incrementAndGet();

    SqlRequest.Builder requestBuilder = SqlRequest.newBuilder()
        .setRequestId(requestId)
        .setAuth(creds)
        .setQuery(sql);


    NamedQueryPlaceHolder.Builder paramsBuilder = NamedQueryPlaceHolder.newBuilder();
    if (params != null) {
      params.forEach((k, v) -> {
        PlaceholderValue.Builder phValue = PlaceholderValue.newBuilder();

        // A value of any other type, including null, leaves the placeholder value empty, though
        // the named pair is still added.
        if (v instanceof Integer) {
          phValue.setI32T((Integer) v);
        } else if (v instanceof Long) {
          phValue.setI64T((Long) v);
        } else if (v instanceof Boolean) {
          phValue.setBoolT((Boolean) v);
        } else if (v instanceof Double) {
          phValue.setDoubleT((Double) v);
        } else if (v instanceof Float) {
          phValue.setFloatT((Float) v);
        } else if (v instanceof Date) {
          phValue.setTimestampMillis(((Date) v).getTime());
        } else if (v instanceof java.util.Date) {
          phValue.setTimestampMillis(((java.util.Date) v).getTime());
        } else if (v instanceof String) {
          phValue.setStrT((String) v);
        }

        paramsBuilder.addValues(PlaceholderPair.newBuilder()
            .setName(k)
            .setValue(phValue));
      });
    }
    // Set even without params, as an empty placeholder list.
    requestBuilder.setNamed(paramsBuilder);

    // The stream takes one message at a time, and not while reconnect() replaces it.
    lock.lock();
    try {
      // The future is registered before the send so that a quick response on the callback thread
      // finds it.
      pendingRequests.put(requestId, future);
      lastReq = DateTime.now();
      requestObserver.onNext(requestBuilder.build());
    } finally {
      lock.unlock();
    }

    return future;
  }

  /**
   * Runs on the gRPC callback thread as well as from query(); the lock keeps concurrent reconnects
   * from building channels and streams at the same time. Each call waits 1 s first and shuts the
   * old channel down. After shutdown() it only fails the pending futures.
   */
  private void reconnect(Throwable e) {

    try {
      lock.lock();
      if (closed) {
        this.failPendingRequests(e);
        return;
      }
      Thread.sleep(1000);
      if (channel != null) {
        // shutdownNow() cancels the old stream's call instead of waiting for it, bounded by a 10 s
        // wait.
        channel.shutdownNow().awaitTermination(10, TimeUnit.SECONDS);
      }

      // Runs after the old channel is down and before the new stream opens, so only requests sent
      // on the old stream receive e.
      this.failPendingRequests(e);

      this.connect();
      this.initStream();
    } catch (InterruptedException ex) {
      // Interrupted during the sleep or the wait, so pending futures get the InterruptedException
      // rather than e.
      this.failPendingRequests(ex);
      // Later queries still get a stream, and the caller keeps its interrupt.
      this.connect();
      this.initStream();
      Thread.currentThread().interrupt();
    } finally {
      // lock() sits inside the try, so ownership is checked before unlocking.
      if (lock.isHeldByCurrentThread()) {
        lock.unlock();
      }
    }

  }

  /**
   * Every future gets the same throwable; a response that arrives later for a cleared id is
   * ignored by handleResponse().
   */
  private void failPendingRequests(Throwable e) {
    for (CompletableFuture<List<Map<String, Object>>> future : pendingRequests.values()) {
      future.completeExceptionally(e);
    }
    pendingRequests.clear();
  }

  private void handleResponse(SqlResponse sqlResponse) {
    // remove() both looks up and drops the entry, so each id completes at most once and unknown
    // ids are skipped.
    CompletableFuture<List<Map<String, Object>>> future = pendingRequests.remove(
        sqlResponse.getRequestId());
    if (future == null) {
      return;
    }

    if (sqlResponse.getPayloadCase() == SqlResponse.PayloadCase.RESPONSE) {
      try {
        // The payload is a JSON array of objects; for example [{"n":1}] becomes one map with n
        // mapped to Integer 1, and unparsable text completes the future exceptionally.
        List<Map<String, Object>> result = objectMapper.readValue(sqlResponse.getResponse(),
            new TypeReference<List<Map<String, Object>>>() {
            }
        );
        future.complete(result);
      } catch (Exception e) {
        future.completeExceptionally(e);
      }
    } else if (sqlResponse.getPayloadCase() == SqlResponse.PayloadCase.ERROR) {
      // The server's error message becomes the message of a plain Exception.
      future.completeExceptionally(new Exception(sqlResponse.getError().getMessage()));
    }


  }

  /**
   * Uses the given host, port and TLS flag when exactly three arguments are passed, otherwise the
   * default endpoint; each get() blocks until that query's response.
   */
  public static void main(String[] args) throws ExecutionException, InterruptedException {

    // Given `host port tls`, e.g. `localhost 50051 false` for the stand-in server.
    MekaDBClient client = (args.length == 3)
        ? new MekaDBClient(args[0], Integer.parseInt(args[1]), Boolean.parseBoolean(args[2]))
        : new MekaDBClient();

    //TODO: insert MekaDB user credentials
    AuthCtx auth = client.login("<username>", "<password>",
        "<database>");

    List<Map<String, Object>> createTableRes = client.query(auth,
        "CREATE TABLE IF NOT EXISTS user(username VARCHAR, pass VARCHAR, PRIMARY KEY (username))")
        .get();
    System.out.println(createTableRes);
    List<Map<String, Object>> insertRes = client.query(auth,
            "INSERT INTO user(username,pass) VALUES('alice','pass1'),('bob','pass2')")
        .get();
    System.out.println(insertRes);
    // rows is List<Map<String,Object>>
    Map<String, Object> params = new LinkedHashMap<>();
    // The key matches the :pass placeholder in the SQL below.
    params.put("pass", "pass1");
    List<Map<String, Object>> rows = client.query(auth,
        "SELECT * FROM user where pass = :pass", params).get();
    System.out.println(rows);
  }
}
