package org.apache.tika.readability;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JavaScript-semantics helpers: whitespace handling, trimming, splitting, lowercasing, integer
 * parsing and URL resolution that behave like their JavaScript counterparts.
 */
final class JsCompat {
    private JsCompat() {
    }

    /**
     * The JavaScript Unicode-whitespace character class (WhiteSpace + LineTerminator): NBSP
     * (U+00A0), U+1680, U+2000–U+200A, U+2028, U+2029, U+202F, U+205F, U+3000 and U+FEFF besides
     * the ASCII whitespace.
     */
    static final String WS_CHARS = "\\t\\n\\u000B\\f\\r \\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF";
    /** {@code [<WS_CHARS>]} and {@code [^<WS_CHARS>]} single-char classes. */
    static final String S = "[" + WS_CHARS + "]";
    static final String NS = "[^" + WS_CHARS + "]";
    static final Pattern WS_RUN = Pattern.compile(S + "+");

    static boolean isWs(char c) {
        return switch (c) {
            case '\t', '\n', 0x000B, '\f', '\r', ' ',
                    0x00A0, 0x1680, 0x2028, 0x2029, 0x202F, 0x205F, 0x3000, 0xFEFF -> true;
            default -> c >= 0x2000 && c <= 0x200A;
        };
    }

    /** JavaScript String.prototype.trim(). */
    static String trim(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && isWs(s.charAt(start))) {
            start++;
        }
        while (end > start && isWs(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    /** JavaScript truthiness of a string: false only for empty (null too). */
    static boolean truthy(String s) {
        return s != null && !s.isEmpty();
    }

    /** JavaScript String.prototype.toLowerCase() (locale-insensitive). */
    static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /** content.replace(/\s/g, "") with the JavaScript \s class. */
    static String removeWhitespace(String s) {
        return WS_ANY.matcher(s).replaceAll("");
    }

    private static final Pattern WS_ANY = Pattern.compile(S);

    /** {@code value.split(regex).length} with JavaScript semantics (no trailing-empty trimming). */
    static int splitLength(String s, Pattern p) {
        return p.split(s, -1).length;
    }

    /**
     * JavaScript {@code parseInt(value, 10)}: parses an optional sign and a leading run of ASCII
     * digits; returns NaN when there is no leading integer (so comparisons are false).
     */
    static double parseInt(String s) {
        String t = trim(s);
        int i = 0;
        boolean neg = false;
        if (i < t.length() && (t.charAt(i) == '+' || t.charAt(i) == '-')) {
            neg = t.charAt(i) == '-';
            i++;
        }
        int startDigits = i;
        double v = 0;
        while (i < t.length() && t.charAt(i) >= '0' && t.charAt(i) <= '9') {
            v = v * 10 + (t.charAt(i) - '0');
            i++;
        }
        if (i == startDigits) {
            return Double.NaN;
        }
        return neg ? -v : v;
    }

    /** JavaScript truthiness of a number: false only for 0 and NaN. */
    static boolean truthy(double d) {
        return d != 0 && !Double.isNaN(d);
    }

    private static final Pattern SCHEME =
            Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]*:");

    /**
     * Whether {@code new URL(str)} would accept {@code str} as an absolute URL: it needs a scheme,
     * and a special scheme other than {@code file} must be followed by a host
     * ({@code https:}, {@code http:/?x} and the like are rejected).
     */
    static boolean isAbsoluteUrl(String str) {
        String s = stripUrl(str);
        if (!SCHEME.matcher(s).find()) {
            return false;
        }
        int colon = s.indexOf(':');
        String scheme = lower(s.substring(0, colon));
        if (isSpecial(scheme) && !"file".equals(scheme)) {
            String rest = s.substring(colon + 1).replaceFirst("^[/\\\\]*", "");
            return !rest.isEmpty() && "/?#".indexOf(rest.charAt(0)) < 0;
        }
        return true;
    }

    /** Structural URL components: scheme, authority, path, query and fragment. */
    private record Url(String scheme, String authority, String path, String query, String fragment) {
    }

    /**
     * Resolves {@code rel} against {@code base} in the manner of {@code new URL(rel, base).href}:
     * backslashes in special URLs become slashes, dot segments are collapsed, Windows-drive file
     * paths are normalized, hosts are lowercased and default ports dropped. This is not a complete
     * WHATWG URL implementation.
     *
     * @return the resolved absolute URL, or null when the URL cannot be parsed or resolved
     */
    static String resolveUrl(String base, String rel) {
        try {
            String r = stripUrl(rel);
            Url ref = split(r);
            if (ref == null) {
                return null;
            }
            Url t;
            if (ref.scheme() != null && !isSpecial(ref.scheme())) {
                // Non-special scheme: kept as is apart from the lowercased scheme.
                return ref.scheme() + r.substring(ref.scheme().length());
            }
            if (ref.scheme() != null) {
                // Special schemes treat backslash as slash.
                ref = split(r.replace('\\', '/'));
                return serialize(new Url(ref.scheme(), ref.authority(),
                        removeDotSegments(ref.path()), ref.query(), ref.fragment()));
            }
            if (base == null || base.isEmpty()) {
                return null;
            }
            Url b = split(stripUrl(base));
            if (b == null || b.scheme() == null || !isSpecial(b.scheme())) {
                return null;
            }
            ref = split(r.replace('\\', '/'));
            if (ref.authority() != null) {
                t = new Url(b.scheme(), ref.authority(), removeDotSegments(ref.path()),
                        ref.query(), ref.fragment());
            } else if (ref.path().isEmpty()) {
                t = new Url(b.scheme(), b.authority(), b.path(),
                        ref.query() != null ? ref.query() : b.query(), ref.fragment());
            } else if (ref.path().startsWith("/")) {
                t = new Url(b.scheme(), b.authority(), removeDotSegments(ref.path()),
                        ref.query(), ref.fragment());
            } else {
                t = new Url(b.scheme(), b.authority(), removeDotSegments(merge(b, ref.path())),
                        ref.query(), ref.fragment());
            }
            return serialize(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String merge(Url base, String refPath) {
        if (base.authority() != null && base.path().isEmpty()) {
            return "/" + refPath;
        }
        int slash = base.path().lastIndexOf('/');
        return base.path().substring(0, slash + 1) + refPath;
    }

    private static String removeDotSegments(String path) {
        String in = path;
        StringBuilder out = new StringBuilder();
        while (!in.isEmpty()) {
            if (in.startsWith("../")) {
                in = in.substring(3);
            } else if (in.startsWith("./")) {
                in = in.substring(2);
            } else if (in.startsWith("/./")) {
                in = in.substring(2);
            } else if (in.equals("/.")) {
                in = "/";
            } else if (in.startsWith("/../")) {
                in = in.substring(3);
                popSegment(out);
            } else if (in.equals("/..")) {
                in = "/";
                popSegment(out);
            } else if (in.equals(".") || in.equals("..")) {
                in = "";
            } else {
                int next = in.indexOf('/', in.startsWith("/") ? 1 : 0);
                if (next < 0) {
                    next = in.length();
                }
                out.append(in, 0, next);
                in = in.substring(next);
            }
        }
        return out.toString();
    }

    private static void popSegment(StringBuilder out) {
        int slash = out.lastIndexOf("/");
        out.setLength(Math.max(slash, 0));
    }

    private static String serialize(Url u) {
        StringBuilder sb = new StringBuilder();
        sb.append(u.scheme()).append(':');
        String path = encode(u.path(), PATH_ENCODE);
        if (u.authority() != null) {
            sb.append("//").append(authority(u.scheme(), u.authority()));
            if (path.isEmpty()) {
                path = "/";
            }
        } else if ("file".equals(u.scheme())) {
            sb.append("//"); // file: URLs always serialize with an (empty) host
        }
        if ("file".equals(u.scheme())) {
            Matcher drive = WINDOWS_DRIVE.matcher(path);
            if (drive.find()) {
                path = "/" + drive.group(1) + ":" + path.substring(3);
            }
        }
        sb.append(path);
        if (u.query() != null) {
            sb.append('?').append(encode(u.query(), QUERY_ENCODE));
        }
        if (u.fragment() != null) {
            sb.append('#').append(encode(u.fragment(), FRAGMENT_ENCODE));
        }
        return sb.toString();
    }

    private static String authority(String scheme, String authority) {
        String userInfo = "";
        String hostPort = authority;
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            userInfo = authority.substring(0, at + 1);
            hostPort = authority.substring(at + 1);
        }
        String host = hostPort;
        String port = null;
        int colon = hostPort.lastIndexOf(':');
        if (colon >= 0 && hostPort.indexOf(']', colon) < 0) {
            host = hostPort.substring(0, colon);
            port = hostPort.substring(colon + 1);
        }
        // A missing host is an error for special schemes other than file; the host is lowercased
        // and default ports are dropped.
        if (host.isEmpty() && !"file".equals(scheme)) {
            throw new IllegalArgumentException("empty host");
        }
        StringBuilder sb = new StringBuilder(userInfo).append(lower(host));
        if (port != null && !port.isEmpty()) {
            // Ports must be all ASCII digits and fit in 16 bits.
            if (!port.chars().allMatch(c -> c >= '0' && c <= '9')) {
                throw new IllegalArgumentException("bad port");
            }
            int p = Integer.parseInt(port.length() > 5 ? "99999" : port);
            if (p > 65535) {
                throw new IllegalArgumentException("bad port");
            }
            if (!isDefaultPort(scheme, p)) {
                sb.append(':').append(p);
            }
        }
        return sb.toString();
    }

    private static final Pattern URL_PARTS = Pattern.compile(
            "^(?:([^:/?#]+):)?(?://([^/?#]*))?([^?#]*)(?:\\?([^#]*))?(?:#(.*))?", Pattern.DOTALL);
    private static final Pattern VALID_SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.\\-]*\\z");
    private static final Pattern WINDOWS_DRIVE = Pattern.compile("^/([A-Za-z])[|:](/|\\z)");

    private static Url split(String s) {
        Matcher m = URL_PARTS.matcher(s);
        if (!m.find()) {
            return null;
        }
        String scheme = m.group(1);
        if (scheme != null && !VALID_SCHEME.matcher(scheme).find()) {
            // A reference opening with an invalid scheme ("1-not-a-scheme:x") is parsed as a
            // relative path.
            Matcher rel = URL_PARTS.matcher("./" + s);
            rel.find();
            return new Url(null, null, rel.group(3).substring(2), rel.group(4), rel.group(5));
        }
        return new Url(scheme == null ? null : lower(scheme),
                m.group(2), m.group(3), m.group(4), m.group(5));
    }

    private static boolean isSpecial(String scheme) {
        return switch (scheme) {
            case "http", "https", "ftp", "ws", "wss", "file" -> true;
            default -> false;
        };
    }

    /**
     * Leading and trailing controls and spaces are stripped; tab, newline and carriage return are
     * stripped anywhere.
     */
    private static String stripUrl(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) <= ' ') {
            start++;
        }
        while (end > start && s.charAt(end - 1) <= ' ') {
            end--;
        }
        return s.substring(start, end).replace("\t", "").replace("\n", "").replace("\r", "");
    }

    private static final String PATH_ENCODE = " \"#<>?`{}";
    private static final String QUERY_ENCODE = " \"#<>'";
    private static final String FRAGMENT_ENCODE = " \"<>`";

    private static String encode(String s, String set) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c <= ' ' || c >= 0x7F || set.indexOf(c) >= 0) {
                int cp = Character.codePointAt(s, i);
                if (Character.charCount(cp) == 2) {
                    i++;
                }
                for (byte by : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%')
                            .append(String.format(Locale.ROOT, "%02X", by & 0xFF));
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isDefaultPort(String scheme, int port) {
        return switch (scheme) {
            case "http", "ws" -> port == 80;
            case "https", "wss" -> port == 443;
            case "ftp" -> port == 21;
            default -> false;
        };
    }
}
