// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

/**
 * One API path. The returned object is serialised as the whole JSON answer, so it is normally
 * made by {@link StubServer#ok(Object)}, {@link StubServer#ok(String, Object)} or
 * {@link StubServer#fail(String)}; an endpoint whose caller expects another shape may return any
 * Gson-serialisable object (a Map, a JsonObject, ...) instead.
 */
public interface Endpoint {
    Object handle(Request r) throws Exception;
}
