package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request to the stand-in: the path after the first "/app/", its segments and its form fields. */
public final class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public final String method;
    public final String host;
    public final String path;
    public final String body;
    public final Map<String, String> form = new LinkedHashMap<>();
    private final List<String> segments = new ArrayList<>();

    public Request(String method, String host, String rawPath, String rawQuery, String contentType, String body) {
        this.method = method;
        this.host = host;
        this.body = body;
        int app = rawPath.indexOf("/app/");
        this.path = app < 0 ? rawPath.replaceFirst("^/", "") : rawPath.substring(app + 5);
        for (String segment : path.split("/", -1)) {
            segments.add(decode(segment));
        }
        parseUrlEncoded(rawQuery);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) {
                parseMultipart(m.group(1));
            }
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(body);
        }
    }

    /** Path segment i, URL-decoded; "" when absent. Empty segments are kept. */
    public String seg(int i) {
        return i < segments.size() ? segments.get(i) : "";
    }

    /** The route: the first segment, or the first two when the second names a .php script. */
    public String route() {
        return seg(1).endsWith(".php") ? seg(0) + "/" + seg(1) : seg(0);
    }

    /** A form field or query parameter, or null. */
    public String field(String name) {
        return form.get(name);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void parseMultipart(String boundary) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = PART_NAME.matcher(part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4);
                form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
