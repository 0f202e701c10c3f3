/*
 * Object request broker that both calls objects held by a peer and serves its own objects to that
 * peer, exchanging one JSON string per call. Outgoing calls come from a Stub through sendRequest:
 * stub-typed arguments become string IDs, the JSON goes out through the OrbClient, and the reply
 * is checked and turned back into values or stubs. Incoming JSON reaches processRequest(String)
 * from the OrbServer, is unmarshaled, dispatched by reflection to the object registered under its
 * ID, and the result is marshaled back. Both directions share the two reference maps and the type
 * registries.
 */
package edu.belsavel.cobra;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import edu.belsavel.cobra.comms.LocalOrbClient;
import edu.belsavel.cobra.comms.LocalOrbServer;
import edu.belsavel.cobra.comms.OrbClient;
import edu.belsavel.cobra.comms.OrbServer;
import edu.belsavel.cobra.comms.RequestProcessor;
import edu.belsavel.cobra.comms.SocketOrbClient;
import edu.belsavel.cobra.comms.SocketOrbServer;
import edu.belsavel.cobra.message.Request;
import edu.belsavel.cobra.message.Response;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrbImpl implements ORB, RequestProcessor {
  /**
   * One shared Gson instance serializes requests and responses and parses raw JSON for the port
   * and exception checks.
   */
  private static final Gson GSON = new Gson();

  private final OrbServer server;
  private final OrbClient client;
  /**
   * Together with the next map, a two-way link between exported objects and their string IDs;
   * entries are added when an object is first sent out, and nothing in this class removes them.
   */
  private final Map<String, Object> referenceToObject = new HashMap<>();
  private final Map<Object, String> objectToReference = new HashMap<>();
  /**
   * Wire type name to the Stub subclass built when a value of that type arrives; a type counts as
   * a remote reference only if it has an entry here.
   */
  private final Map<String, Class<? extends Stub>> stubRegistry = new HashMap<>();
  /**
   * Wire type name to the class used for method lookup by parameter types; unknown names fall back
   * to Object.
   */
  private final Map<String, Class<?>> interfaceRegistry = new HashMap<>();
  /**
   * Counter shared across all classes, so exporting a Foo and then a Bar yields the IDs Foo1 and
   * Bar2.
   */
  private int nextRef = 1;

  /**
   * In-process ORB: the client calls the server directly, so requests never leave the JVM.
   */
  public OrbImpl() {
    // Boxed and primitive names are both registered so a request's type strings can select
    // overloads such as m(int) versus m(Integer).
    interfaceRegistry.put("Object", Object.class);
    interfaceRegistry.put("Boolean", Boolean.class);
    interfaceRegistry.put("boolean", boolean.class);
    interfaceRegistry.put("Integer", Integer.class);
    interfaceRegistry.put("int", int.class);
    interfaceRegistry.put("Long", Long.class);
    interfaceRegistry.put("long", long.class);
    interfaceRegistry.put("Float", Float.class);
    interfaceRegistry.put("float", float.class);
    interfaceRegistry.put("Double", Double.class);
    interfaceRegistry.put("double", double.class);
    interfaceRegistry.put("String", String.class);
    interfaceRegistry.put("List", List.class);

    // The local client needs the concrete LocalOrbServer, hence the cast of the field typed as
    // OrbServer.
    server = new LocalOrbServer(this);
    client = new LocalOrbClient((LocalOrbServer)server);
  }

  /**
   * Listens on localPort but has no peer yet; the client connects only when a message with a port
   * field arrives and checkRequest calls setPort.
   */
  public OrbImpl(int localPort) throws IOException {
   	interfaceRegistry.put("Object", Object.class);
    interfaceRegistry.put("Boolean", Boolean.class);
    interfaceRegistry.put("boolean", boolean.class);
    interfaceRegistry.put("Integer", Integer.class);
    interfaceRegistry.put("int", int.class);
    interfaceRegistry.put("Long", Long.class);
    interfaceRegistry.put("long", long.class);
    interfaceRegistry.put("Float", Float.class);
    interfaceRegistry.put("float", float.class);
    interfaceRegistry.put("Double", Double.class);
    interfaceRegistry.put("double", double.class);
    interfaceRegistry.put("String", String.class);
    interfaceRegistry.put("List", List.class);

   	server = new SocketOrbServer(this, localPort);
   	client = new SocketOrbClient();
  }

  /**
   * Connects to a peer already listening on remotePort, then sends this ORB's own listening port
   * so the peer can connect back for calls in the other direction.
   */
  public OrbImpl(int localPort, int remotePort) throws IOException {
   	interfaceRegistry.put("Object", Object.class);
    interfaceRegistry.put("Boolean", Boolean.class);
    interfaceRegistry.put("boolean", boolean.class);
    interfaceRegistry.put("Integer", Integer.class);
    interfaceRegistry.put("int", int.class);
    interfaceRegistry.put("Long", Long.class);
    interfaceRegistry.put("long", long.class);
    interfaceRegistry.put("Float", Float.class);
    interfaceRegistry.put("float", float.class);
    interfaceRegistry.put("Double", Double.class);
    interfaceRegistry.put("double", double.class);
    interfaceRegistry.put("String", String.class);
    interfaceRegistry.put("List", List.class);

   	server = new SocketOrbServer(this, localPort);
   	client = new SocketOrbClient(remotePort);
    // The peer's checkRequest answers this handshake with {} and does not treat it as a method
    // call; the reply is ignored.
    client.sendRequest(String.format("{\"port\":\"%d\"}", server.getLocalPort()));
  }

  // ORB Interface
  @Override
  public void initServer(final Object iRoot, final String iKey) {
    // Exports the root under a caller-chosen key instead of a generated ID, so a peer can reach it
    // by a known name.
    objectToReference.put(iRoot, iKey);
    referenceToObject.put(iKey, iRoot);
  }

  @Override
  public void registerType(final String iName, final Class<? extends Stub> iStubClass, final Class<?> iInterfaceClass) {
    // The same name goes into both registries, making it a stub type and a parameter-type name at
    // once.
    stubRegistry.put(iName, iStubClass);
    interfaceRegistry.put(iName, iInterfaceClass);
  }

  public int getLocalPort() {
    return server.getLocalPort();
  }

  public boolean isConnected() {
    return client.isConnected();
  }

  @Override
  public Response sendRequest(final Request iRequest) {
    try {
      String marshaledRequest = marshal(iRequest);
      String marshaledResponse = client.sendRequest(marshaledRequest);
      checkResponse(marshaledResponse);
      return unmarshalResponse(marshaledResponse);
    } catch (IOException ex) {
      throw new CobraException("Error sending request", ex);
    }
  }

  // RequestProcessor Interface
  public String processRequest(final String iRequest) {
    try {
      if (!checkRequest(iRequest)) {
        return "{}";
      }

      Request request = unmarshalRequest(iRequest);
      Response response = processRequest(request);

      return marshal(response);
    } catch (final Exception ex) {
      ex.printStackTrace();

      Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
      // Gson quotes and escapes the message so the reply stays valid JSON; a null message becomes
      // the text null through String.valueOf.
      return String.format("{\"exception\" : %s}", GSON.toJson(String.valueOf(cause.getMessage())));
    }
  }

  // Utility Methods
  private String marshal(final Request iRequest) {
    serializeReferences(iRequest);

    return GSON.toJson(iRequest);
  }

  private String marshal(final Response iResponse) {
    serializeReferences(iResponse);

    return GSON.toJson(iResponse);
  }

  private Request unmarshalRequest(final String iRequest) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
    Request request = GSON.fromJson(iRequest, Request.class);
    wrapReferences(request);
    return request;
  }

  private Response unmarshalResponse(final String iResponse) {
    final Response response = GSON.fromJson(iResponse, Response.class);

    try {
      wrapReferences(response);
      return response;
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException ex) {
      throw new CobraException("Error unmarshalling response", ex);
    }
  }

  /**
   * Returns false for a handshake message carrying a port, after connecting the client to that
   * port; any other message is a real request.
   */
  private boolean checkRequest(final String iRequest) throws IOException {
    JsonObject request = GSON.fromJson(iRequest, JsonObject.class);
    JsonElement remotePort = request.get("port");

    if (remotePort != null) {
      client.setPort(remotePort.getAsInt());
      return false;
    }

    return true;
  }

  private void checkResponse(final String iMarshaledResponse) {
    JsonObject response = GSON.fromJson(iMarshaledResponse, JsonObject.class);
    JsonElement exception = response.get("exception");
    if (exception != null) {
      throw new RemoteException(exception.getAsString());
    }
  }

  /**
   * getMethod needs exact public parameter classes, so a type name missing from interfaceRegistry
   * maps to Object and matches only an Object parameter.
   */
  private Response processRequest(final Request request) throws CobraException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    Object target = referenceToObject.get(request.getObjectID());

    if (target != null) {
      Method method = target.getClass().getMethod(request.getMethod(), getTypesAsClasses(request.getTypes()));
      // A void method gives null from invoke, so the response value is null.
      return new Response(method.invoke(target, request.getArguments()));
    } else {
      throw new CobraException("Unknown Object Reference");
    }
  }

  private Class<?>[] getTypesAsClasses(final String[] iTypes) {
    // For example, types {"int", "Foo"} with Foo unregistered give {int.class, Object.class}.
    return Arrays.stream(iTypes).map(type -> interfaceRegistry.getOrDefault(type, Object.class)).toArray(Class<?>[]::new);
  }

  /**
   * Each argument whose declared type is a registered stub type is replaced by its object's ID,
   * exporting the object first if needed; arguments must be at least as long as types.
   */
  private void serializeReferences(Request iRequest) {
    String[] types = iRequest.getTypes();
    Object[] arguments = iRequest.getArguments();
    for (int i = 0; i < types.length; i++) {
      if (stubRegistry.containsKey(types[i])) {
        arguments[i] = getId(arguments[i]);
      }
    }
  }

  private void serializeReferences(Response iResponse) {
    Object value = iResponse.getValue();
    // Strings, numbers, booleans and lists travel as plain JSON values; any other non-null result
    // is exported by ID and tagged with the first directly implemented interface found in
    // interfaceRegistry, or null if none matches.
    if ((value != null) && !(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof List)) {
      iResponse.setValue(getId(value));
      iResponse.setType(findCobraType(value));
    }
  }

  private String getId(Object object) {
    // Keys are compared by equals and hashCode, so equal objects share one ID and resending an
    // object reuses its ID.
    String id = objectToReference.computeIfAbsent(object, this::computeId);
    referenceToObject.put(id, object);
    return id;
  }

  private String computeId(Object object) {
    return String.format("%s%d", object.getClass().getSimpleName(), nextRef++);
  }

  private String findCobraType(Object iValue) {
    // Only interfaces the runtime class declares directly are checked, not those of its
    // superclasses or superinterfaces.
    for (Class<?> clazz : iValue.getClass().getInterfaces()) {
      String clazzName = clazz.getSimpleName();
      if (interfaceRegistry.containsKey(clazzName)) {
        return clazzName;
      }
    }
    return null;
  }

  /**
   * Gson parses numbers in these arguments as Double, so each is narrowed back to its declared
   * type here; a stub type instead becomes a new stub built from the ID string.
   */
  private void wrapReferences(final Request iRequest) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
    String[] types = iRequest.getTypes();
    Object[] arguments = iRequest.getArguments();
    for (int i = 0; i < types.length; i++) {
      if (stubRegistry.containsKey(types[i])) {
        // Each incoming reference gets a fresh stub through the subclass's (ORB, String)
        // constructor, which must exist.
        Stub stub = stubRegistry.get(types[i]).getDeclaredConstructor(ORB.class, String.class).newInstance(this, String.valueOf(arguments[i]));
        arguments[i] = stub;
      } else {
        Object value = arguments[i];
        switch (types[i]) {
          case "int":
          case "Integer":
            // intValue truncates toward zero, so 3.0 becomes 3; a non-numeric value fails the cast
            // and ends as an exception reply.
            arguments[i] = ((Double)value).intValue();
            break;
          case "Long":
          case "long":
            arguments[i] = ((Double)value).longValue();
            break;
          case "Float":
          case "float":
            arguments[i] = ((Double)value).floatValue();
            break;
        }
      }
    }
  }

  private void wrapReferences(final Response iResponse) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
    // Only a response whose type names a registered stub class is wrapped; otherwise the value
    // stays as Gson parsed it.
    if (stubRegistry.containsKey(iResponse.getType())) {
      Stub stub = stubRegistry.get(iResponse.getType()).getDeclaredConstructor(ORB.class, String.class).newInstance(this, String.valueOf(iResponse.getValue()));
      iResponse.setValue(stub);
    }
  }
}
