/*
 * Stand-in for the MekaDB SQL server, for local runs and tests only. It signs in any non-empty
 * user and runs each database's SQL on an in-memory SQLite database, kept for the server's life.
 */
package app.gardalor.mekadb.stubs;

import app.gardalor.mekadb.client.AuthCtx;
import app.gardalor.mekadb.client.AuthReq;
import app.gardalor.mekadb.client.MekaDBClientGrpc;
import app.gardalor.mekadb.client.PlaceholderPair;
import app.gardalor.mekadb.client.PlaceholderValue;
import app.gardalor.mekadb.client.SqlRequest;
import app.gardalor.mekadb.client.SqlResponse;
import app.gardalor.mekadb.client.SqlResponseError;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer extends MekaDBClientGrpc.MekaDBClientImplBase {

  // Quoted literals are matched only to be skipped; group 1 is a `:name` parameter.
  private static final Pattern PARAMETER =
      Pattern.compile("'[^']*(?:''[^']*)*'|\"[^\"]*(?:\"\"[^\"]*)*\"|:([A-Za-z_][A-Za-z0-9_]*)");
  private static final int UNKNOWN_TOKEN = Status.Code.UNAUTHENTICATED.value();

  // Token to the database it was issued for.
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  private final Map<String, Connection> databases = new HashMap<>();
  private final ObjectMapper objectMapper = new ObjectMapper();

  public static Server start(int port) throws IOException {
    return ServerBuilder.forPort(port).addService(new StandInServer()).build().start();
  }

  @Override
  public void authenticate(AuthReq request, StreamObserver<AuthCtx> responseObserver) {
    String empty = request.getUsername().isEmpty() ? "username"
        : request.getPassword().isEmpty() ? "password"
        : request.getDatabase().isEmpty() ? "database" : null;
    if (empty != null) {
      responseObserver.onError(
          Status.UNAUTHENTICATED.withDescription(empty + " is empty").asRuntimeException());
      return;
    }
    String token = UUID.randomUUID().toString();
    tokens.put(token, request.getDatabase());
    responseObserver.onNext(AuthCtx.newBuilder()
        .setDatabase(request.getDatabase())
        .setSchema(request.getSchema())
        .setToken(token)
        .setTokenSystemVersion(1)
        .build());
    responseObserver.onCompleted();
  }

  @Override
  public StreamObserver<SqlRequest> sqlWithJsonResponse(
      StreamObserver<SqlResponse> responseObserver) {
    return new StreamObserver<SqlRequest>() {
      @Override
      public void onNext(SqlRequest request) {
        SqlResponse.Builder response = SqlResponse.newBuilder().setRequestId(request.getRequestId());
        String database = tokens.get(request.getAuth().getToken());
        try {
          if (database == null) {
            response.setError(error(UNKNOWN_TOKEN, "unknown token"));
          } else {
            response.setResponse(run(database, request));
          }
        } catch (SQLException e) {
          response.setError(error(e.getErrorCode(), e.getMessage()));
        } catch (IOException e) {
          response.setError(error(Status.Code.INTERNAL.value(), e.getMessage()));
        }
        responseObserver.onNext(response.build());
      }

      @Override
      public void onError(Throwable t) {
      }

      @Override
      public void onCompleted() {
        responseObserver.onCompleted();
      }
    };
  }

  private static SqlResponseError error(int code, String message) {
    return SqlResponseError.newBuilder().setCode(code).setMessage(message).build();
  }

  // Synchronized: one SQLite connection a database, shared by every stream.
  private synchronized String run(String database, SqlRequest request)
      throws SQLException, IOException {
    Connection connection = databases.get(database);
    if (connection == null) {
      connection = DriverManager.getConnection("jdbc:sqlite::memory:");
      databases.put(database, connection);
    }
    ArrayNode rows = objectMapper.createArrayNode();
    try (PreparedStatement statement = connection.prepareStatement(request.getQuery())) {
      // SQLite numbers the distinct names in order of first appearance.
      List<String> names = new ArrayList<>();
      Matcher matcher = PARAMETER.matcher(request.getQuery());
      while (matcher.find()) {
        if (matcher.group(1) != null && !names.contains(matcher.group(1))) {
          names.add(matcher.group(1));
        }
      }
      for (PlaceholderPair pair : request.getNamed().getValuesList()) {
        int index = names.indexOf(pair.getName()) + 1;
        if (index > 0) {
          bind(statement, index, pair.getValue());
        }
      }
      if (statement.execute()) {
        try (ResultSet resultSet = statement.getResultSet()) {
          ResultSetMetaData metaData = resultSet.getMetaData();
          while (resultSet.next()) {
            ObjectNode row = rows.addObject();
            for (int column = 1; column <= metaData.getColumnCount(); column++) {
              row.putPOJO(metaData.getColumnLabel(column), resultSet.getObject(column));
            }
          }
        }
      } else {
        rows.addObject().put("updateCount", statement.getUpdateCount());
      }
    }
    return objectMapper.writeValueAsString(rows);
  }

  private static void bind(PreparedStatement statement, int index, PlaceholderValue value)
      throws SQLException {
    switch (value.getDataCase()) {
      case I32_T:
        statement.setInt(index, value.getI32T());
        break;
      case I64_T:
        statement.setLong(index, value.getI64T());
        break;
      case FLOAT_T:
        statement.setFloat(index, value.getFloatT());
        break;
      case DOUBLE_T:
        statement.setDouble(index, value.getDoubleT());
        break;
      case BOOL_T:
        statement.setBoolean(index, value.getBoolT());
        break;
      case STR_T:
        statement.setString(index, value.getStrT());
        break;
      case BINARY_T:
        statement.setBytes(index, value.getBinaryT().toByteArray());
        break;
      case TIMESTAMP_MILLIS:
        statement.setLong(index, value.getTimestampMillis());
        break;
      default:
        statement.setNull(index, Types.NULL);
    }
  }

  public static void main(String[] args) throws IOException, InterruptedException {
    Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 50051);
    System.out.println("StandInServer listening on port " + server.getPort());
    server.awaitTermination();
  }
}
