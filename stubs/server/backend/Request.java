// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call to an endpoint: its path, its form fields (from the query string and from an
 * application/x-www-form-urlencoded or multipart/form-data body, UTF-8) and file parts, and the
 * server state it works on. A field sent twice keeps its last value.
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class FilePart {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String path;
    private final Map<String, String> form;
    private final Map<String, FilePart> files;
    private final Store store;
    private final StubServer server;

    public Request(String path, Map<String, String> form, Map<String, FilePart> files,
                   Store store, StubServer server) {
        this.path = path;
        this.form = Collections.unmodifiableMap(new LinkedHashMap<>(form));
        this.files = Collections.unmodifiableMap(new LinkedHashMap<>(files));
        this.store = store;
        this.server = server;
    }

    /** The endpoint path below /provider/api/v1/, e.g. "get-user-token". */
    public String path() { return path; }

    public Store store() { return store; }

    public StubServer server() { return server; }

    /** All text fields. */
    public Map<String, String> form() { return form; }

    /** All file parts, by field name. */
    public Map<String, FilePart> files() { return files; }

    /** The file part sent as {@code name}, or null. */
    public FilePart file(String name) { return files.get(name); }

    public boolean has(String name) { return form.containsKey(name); }

    /** The field's value, or null when it was not sent. */
    public String get(String name) { return form.get(name); }

    /** The field's value, or {@code def} when it was not sent or is empty. */
    public String get(String name, String def) {
        String v = form.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The field as an int ("12" or "12.0"), or {@code def} when absent or not a number. */
    public int getInt(String name, int def) {
        return (int) getLong(name, def);
    }

    /** The field as a long ("12" or "12.0"), or {@code def} when absent or not a number. */
    public long getLong(String name, long def) {
        String v = form.get(name);
        if (v == null) return def;
        v = v.trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    // ---------------------------------------------------------------- reading an exchange

    static Request read(HttpExchange ex, String path, Store store, StubServer server) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, FilePart> files = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);

        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            String boundary = param(type, "boundary");
            if (boundary != null) parseMultipart(body, boundary, form, files);
        } else if (body.length > 0) {
            // form-urlencoded, also when the Content-Type is missing
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        return new Request(path, form, files, store, server);
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}. */
    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    static void parseMultipart(byte[] raw, String boundary, Map<String, String> form, Map<String, FilePart> files) {
        // Every delimiter is CRLF "--" boundary; putting a CRLF in front makes the first one match too.
        byte[] body = new byte[raw.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(raw, 0, body, 2, raw.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headers = indexOf(body, headEnd, start);
            if (headers >= 0 && headers < next) {
                String head = new String(body, start, headers - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headers + headEnd.length, next);
                String disposition = null;
                String contentType = null;
                for (String line : head.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (key.equals("content-disposition")) disposition = value;
                    if (key.equals("content-type")) contentType = value;
                }
                if (disposition != null) {
                    Matcher n = PART_NAME.matcher(disposition);
                    Matcher f = PART_FILENAME.matcher(disposition);
                    if (n.find()) {
                        String field = n.group(1);
                        if (f.find()) {
                            files.put(field, new FilePart(field, f.group(1), contentType, content));
                        } else {
                            form.put(field, new String(content, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
