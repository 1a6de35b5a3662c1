// Part of the stand-in for the app's back-end servers: one request as a handler sees it (host,
// path, query parameters, form / multipart / JSON body) and the way to answer it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Request {
    /** One part of a multipart/form-data body. */
    public static class Part {
        public String name = "";
        public byte[] data;
    }

    private final HttpExchange exchange;
    private final String host;
    private final String path;
    private final String rawQuery;
    private final Map<String, String> params;
    private byte[] body;
    private boolean replied;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        URI uri = exchange.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = exchange.getRequestHeaders().getFirst("Host");
            if (h == null)
                h = "";
            int colon = h.lastIndexOf(':');
            if (colon > 0 && h.indexOf(']') < colon)
                h = h.substring(0, colon);
        }
        host = h.toLowerCase(Locale.ROOT);
        path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        rawQuery = uri.getRawQuery();
        params = decode(rawQuery);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** Host name, lower-case, without port. */
    public String host() {
        return host;
    }

    /** Raw path, e.g. "/UserValidate_Android_Dealer.asp". */
    public String path() {
        return path;
    }

    /** Last path segment, lower-case, e.g. "uservalidate_android_dealer.asp". */
    public String file() {
        return path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
    }

    public String pathAndQuery() {
        return rawQuery == null ? path : path + "?" + rawQuery;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Query parameter, URL-decoded, name matched without case; "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            body = out.toByteArray();
        }
        return body;
    }

    public String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** A field of an application/x-www-form-urlencoded body; "" when absent. */
    public String form(String name) throws IOException {
        String v = decode(bodyText()).get(name);
        return v == null ? "" : v;
    }

    public JsonElement json() throws IOException {
        return JsonParser.parseString(bodyText());
    }

    /** The parts of a multipart/form-data body, in order. */
    public List<Part> parts() throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = header("Content-Type");
        int b = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0)
            return parts;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so indexes found in the text are byte offsets
        String text = new String(body(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start))
                break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0)
                break;
            Part part = new Part();
            for (String line : text.substring(start, headersEnd).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition"))
                    part.name = attribute(line, "name");
            }
            part.data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    /** The multipart part with this name, or null. */
    public Part part(String name) throws IOException {
        for (Part p : parts())
            if (p.name.equals(name))
                return p;
        return null;
    }

    /** Answers 200 with UTF-8 text. */
    public void reply(String text) throws IOException {
        reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(int status, String contentType, byte[] data) throws IOException {
        replied = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    boolean replied() {
        return replied;
    }

    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name))
                return piece.substring(eq + 1).trim().replace("\"", "");
        }
        return "";
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (query == null || query.isEmpty())
            return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = URLDecoder.decode(name, StandardCharsets.UTF_8);
            if (!map.containsKey(name))
                map.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
