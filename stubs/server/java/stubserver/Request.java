// Stand-in for the app's server (ApiEndpoints.apiBase): one parsed request (form fields, array fields, uploaded files).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of one call as the app sends them: form-encoded (or multipart) POST fields plus the
 * query string. Array fields come flattened by name, e.g. {@code send[0][id]}, {@code skuids[1]},
 * {@code message[12]}, {@code store_imgs[][path]}; {@link #rows} and {@link #keyed} put them back
 * together.
 */
public final class Request {

    /** A file sent in a multipart body. */
    public static final class Part {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    /** The logged-in user of this call, set by the server on endpoints that need a login. */
    ShopState.User user;

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Request parse(String method, String path, String query, String contentType, InputStream body) throws IOException {
        Request req = new Request(method, path);
        if (query != null) {
            req.addUrlEncoded(query);
        }
        byte[] bytes = readAll(body);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            String boundary = headerParam(contentType, "boundary");
            if (boundary != null) {
                req.addMultipart(bytes, boundary);
            }
        } else if (bytes.length > 0) {
            req.addUrlEncoded(new String(bytes, StandardCharsets.UTF_8));
        }
        return req;
    }

    /** The first value of a field, or "" when it was not sent. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String token() {
        return param("token");
    }

    public ShopState.User user() {
        return user;
    }

    public Part file(String field) {
        return files.get(field);
    }

    /** All fields, first value each, in the order they came. */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            all.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return all;
    }

    /**
     * Fields written {@code name[key]} as key → value, e.g. {@code message[3]=hi} gives
     * {"3": "hi"}; {@code skuids[0], skuids[1]} give {"0": …, "1": …}.
     */
    public Map<String, String> keyed(String name) {
        Pattern p = Pattern.compile(Pattern.quote(name) + "\\[([^\\]]*)\\]");
        Map<String, String> out = new LinkedHashMap<>();
        int auto = 0;
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (m.matches()) {
                for (String v : e.getValue()) {
                    String key = m.group(1).isEmpty() ? String.valueOf(auto++) : m.group(1);
                    out.put(key, v);
                }
            }
        }
        return out;
    }

    /**
     * Fields written {@code name[i][key]} grouped by i in the order they came, e.g.
     * {@code send[0][id], send[0][num], send[1][id]…} gives [{id, num}, {id, …}]. An empty index
     * ({@code store_imgs[][path]}) starts a new row whenever a key repeats.
     */
    public List<Map<String, String>> rows(String name) {
        Pattern p = Pattern.compile(Pattern.quote(name) + "\\[([^\\]]*)\\]\\[([^\\]]+)\\]");
        Map<String, Map<String, String>> byIndex = new LinkedHashMap<>();
        int auto = 0;
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (!m.matches()) {
                continue;
            }
            for (String v : e.getValue()) {
                String index = m.group(1);
                if (index.isEmpty()) {
                    Map<String, String> last = byIndex.get("#" + (auto - 1));
                    if (last == null || last.containsKey(m.group(2))) {
                        auto++;
                    }
                    index = "#" + (auto - 1);
                }
                Map<String, String> row = byIndex.get(index);
                if (row == null) {
                    row = new LinkedHashMap<>();
                    byIndex.put(index, row);
                }
                row.put(m.group(2), v);
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void addUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(name), decode(value));
        }
    }

    private void addMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            addPart(Arrays.copyOfRange(body, start, end));
            pos = next;
        }
    }

    private void addPart(byte[] part) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(part, crlf2, 0);
        int bodyStart = split + 4;
        if (split < 0) {
            split = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            bodyStart = split + 2;
        }
        if (split < 0) {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, bodyStart, part.length);
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim().toLowerCase();
            if (h.equals("content-disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (h.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = headerParam(disposition, "name");
        String fileName = headerParam(disposition, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Part(name, fileName, type, content));
        } else {
            add(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(key) + "=(\"([^\"]*)\"|[^;\\s]*)", Pattern.CASE_INSENSITIVE).matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        Map<String, String> shown = params();
        return method + " " + path + " " + shown + (files.isEmpty() ? "" : " files=" + Collections.unmodifiableSet(files.keySet()));
    }
}
