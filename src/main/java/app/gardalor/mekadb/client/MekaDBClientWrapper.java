/*
 * Holds the protobuf file descriptor for the service's message types and exposes it through
 * getDescriptor. A static initializer parses embedded serialized descriptor data into a
 * FileDescriptor with no dependencies. It then caches, for each message type by position, that
 * type's Descriptor and a FieldAccessorTable listing the names used for reflective access. The
 * gRPC descriptor suppliers call getDescriptor to find the service and its methods.
 */
package app.gardalor.mekadb.client;

public final class MekaDBClientWrapper {
  private MekaDBClientWrapper() {}
  /**
   * Has an empty body, so calling it leaves the registry unchanged; no extensions are registered
   * here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Widens the full registry to its lite base type and delegates, so both overloads behave the
   * same.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each message type gets a pair of statics: its Descriptor and its FieldAccessorTable; they are
   * package-private so other classes in this package can reach them, and each is assigned exactly
   * once in the static block below.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_AuthReq_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_AuthReq_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_AuthCtx_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_AuthCtx_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_SqlRequest_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_SqlRequest_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_PlaceholderValue_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_PlaceholderValue_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_NumericQueryPlaceholder_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_NumericQueryPlaceholder_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_PlaceholderPair_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_PlaceholderPair_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_NamedQueryPlaceHolder_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_NamedQueryPlaceHolder_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_SqlResponse_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_SqlResponse_fieldAccessorTable;
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_mekadb_client_SqlResponseError_descriptor;
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_mekadb_client_SqlResponseError_fieldAccessorTable;

  /**
   * The static block assigns the descriptor during class initialization, so callers outside that
   * block receive the fully built descriptor.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not declared final, but it is written only in the static block below.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor data split across concatenated string literals; it is parsed byte for
    // byte, so altering any character changes the parsed schema or makes parsing fail.
    String[] descriptorData = {
      "\n$public-grpc-apis/mekadb_client.proto\022\r" +
      "mekadb_client\"_\n\007AuthReq\022\020\n\010username\030\001 \001" +
      "(\t\022\020\n\010password\030\002 \001(\t\022\020\n\010database\030\003 \001(\t\022" +
      "\023\n\006schema\030\004 \001(\tH\000\210\001\001B\t\n\007_schema\"X\n\007AuthC" +
      "tx\022\020\n\010database\030\001 \001(\t\022\016\n\006schema\030\002 \001(\t\022\r\n" +
      "\005token\030\003 \001(\t\022\034\n\024token_system_version\030\004 \001" +
      "(\005\"\321\001\n\nSqlRequest\022\022\n\nrequest_id\030\001 \001(\003\022$\n" +
      "\004auth\030\002 \001(\0132\026.mekadb_client.AuthCtx\022\r\n\005q" +
      "uery\030\003 \001(\t\0229\n\007numeric\030\004 \001(\0132&.mekadb_cli" +
      "ent.NumericQueryPlaceholderH\000\0225\n\005named\030\005" +
      " \001(\0132$.mekadb_client.NamedQueryPlaceHold" +
      "erH\000B\010\n\006params\"\266\001\n\020PlaceholderValue\022\017\n\005i" +
      "32_t\030\001 \001(\005H\000\022\017\n\005i64_t\030\002 \001(\003H\000\022\021\n\007float_t" +
      "\030\003 \001(\002H\000\022\022\n\010double_t\030\004 \001(\001H\000\022\020\n\006bool_t\030\005" +
      " \001(\010H\000\022\017\n\005str_t\030\006 \001(\tH\000\022\022\n\010binary_t\030\007 \001(\014H" +
      "\000\022\032\n\020timestamp_millis\030\010 \001(\003H\000B\006\n\004data\"I\n" +
      "\027NumericQueryPlaceholder\022.\n\005value\030\001 \003(\0132\037" +
      ".mekadb_client.PlaceholderValue\"O\n\017Place" +
      "holderPair\022\014\n\004name\030\001 \001(\t\022.\n\005value\030\002 \001(\0132\037" +
      ".mekadb_client.PlaceholderValue\"G\n\025Named" +
      "QueryPlaceHolder\022.\n\006values\030\001 \003(\0132\036.mekad" +
      "b_client.PlaceholderPair\"r\n\013SqlResponse\022" +
      "\022\n\nrequest_id\030\001 \001(\003\022\022\n\010response\030\002 \001(\tH\000\022" +
      "0\n\005error\030\003 \001(\0132\037.mekadb_client.SqlRespons" +
      "eErrorH\000B\t\n\007payload\"1\n\020SqlResponseError\022\014" +
      "\n\004code\030\001 \001(\005\022\017\n\007message\030\002 \001(\t2\244\001\n\014MekaDBC" +
      "lient\022@\n\014authenticate\022\026.mekadb_client.Aut" +
      "hReq\032\026.mekadb_client.AuthCtx\"\000\022R\n\023SqlWit" +
      "hJsonResponse\022\031.mekadb_client.SqlRequest\032" +
      "\032.mekadb_client.SqlResponse\"\000(\0010\001B/\n\026app." +
      "hypi.mekadb.clientB\023MekaDBClientWrapperP" +
      "\001b\006proto3"
    };
    // The empty dependency array means the data is resolved against no other file descriptors; the
    // result is stored before the message lookups below, which read it back through getDescriptor.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // get(i) selects message types by their position in the parsed file, so each index here must
    // follow the declaration order in the data; for example, get(2) is what this class treats as
    // SqlRequest.
    internal_static_mekadb_client_AuthReq_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The strings are accessor stems, so "Username" leads the table to the getUsername-style
    // methods found by reflection; the list is read by position and must line up with the
    // descriptor's fields and oneofs.
    internal_static_mekadb_client_AuthReq_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_AuthReq_descriptor,
        new String[] { "Username", "Password", "Database", "Schema", "Schema", });
    internal_static_mekadb_client_AuthCtx_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_mekadb_client_AuthCtx_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_AuthCtx_descriptor,
        new String[] { "Database", "Schema", "Token", "TokenSystemVersion", });
    // Same pattern as above: position 2 in the file paired with its accessor names.
    internal_static_mekadb_client_SqlRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_mekadb_client_SqlRequest_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_SqlRequest_descriptor,
        new String[] { "RequestId", "Auth", "Query", "Numeric", "Named", "Params", });
    internal_static_mekadb_client_PlaceholderValue_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // This table lists nine names, each an accessor stem matched by position against the
    // PlaceholderValue descriptor.
    internal_static_mekadb_client_PlaceholderValue_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_PlaceholderValue_descriptor,
        new String[] { "I32T", "I64T", "FloatT", "DoubleT", "BoolT", "StrT", "BinaryT", "TimestampMillis", "Data", });
    internal_static_mekadb_client_NumericQueryPlaceholder_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_mekadb_client_NumericQueryPlaceholder_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_NumericQueryPlaceholder_descriptor,
        new String[] { "Value", });
    internal_static_mekadb_client_PlaceholderPair_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_mekadb_client_PlaceholderPair_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_PlaceholderPair_descriptor,
        new String[] { "Name", "Value", });
    internal_static_mekadb_client_NamedQueryPlaceHolder_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_mekadb_client_NamedQueryPlaceHolder_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_NamedQueryPlaceHolder_descriptor,
        new String[] { "Values", });
    internal_static_mekadb_client_SqlResponse_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_mekadb_client_SqlResponse_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_SqlResponse_descriptor,
        new String[] { "RequestId", "Response", "Error", "Payload", });
    // The last entry is at index 8, so the file supplies nine message types at indices 0 through
    // 8; adding one means a new pair of statics and a new index here.
    internal_static_mekadb_client_SqlResponseError_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_mekadb_client_SqlResponseError_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_mekadb_client_SqlResponseError_descriptor,
        new String[] { "Code", "Message", });
  }
}
