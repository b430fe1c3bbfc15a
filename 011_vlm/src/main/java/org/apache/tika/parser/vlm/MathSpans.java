package org.apache.tika.parser.vlm;

import java.util.ArrayList;
import java.util.List;

/**
 * Protects LaTeX math spans from markdown processing. Spans delimited by
 * {@code $...$}, {@code $$...$$}, {@code \(...\)} and {@code \[...\]}
 * collide with markdown syntax: single {@code $}s can pair up across
 * unrelated text, {@code \(} is an escape markdown consumes, and
 * {@code _} inside {@code x_i} starts emphasis. {@link #protect} lifts
 * each matched span out into a placeholder and {@link #restore} puts it
 * back.
 *
 * <p>A span never crosses a backtick or a blank line, and code spans and
 * fenced code blocks are left untouched.</p>
 */
final class MathSpans {

    static final char OPEN = '\uE000';
    static final char CLOSE = '\uE001';

    /** A span from the input: either math to protect or plain text. */
    static final class Piece {
        final String text;
        final boolean math;
        final boolean display;

        Piece(String text, boolean math, boolean display) {
            this.text = text;
            this.math = math;
            this.display = display;
        }
    }

    private final String text;

    private final List<String> spans;

    private MathSpans(String text, List<String> spans) {
        this.text = text;
        this.spans = spans;
    }

    String text() {
        return text;
    }

    static MathSpans protect(String input) {
        // Input that already contains placeholder chars, or has no math
        // delimiters at all, passes through unchanged.
        List<String> spans = new ArrayList<>();
        if (input.indexOf(OPEN) >= 0 || input.indexOf(CLOSE) >= 0 ||
                (input.indexOf('$') < 0 && input.indexOf('\\') < 0)) {
            return new MathSpans(input, spans);
        }
        StringBuilder out = new StringBuilder(input.length());
        // Per kind, the offset where the last failed closer search
        // stopped; an opener before it cannot find a closer either, so
        // it is not searched again. Without this a string of unclosed
        // $s is quadratic.
        int[] failedUntil = new int[4]; // \( \[ $$ $
        int len = input.length();
        int i = 0;
        while (i < len) {
            // Fenced code blocks at the start of a line pass through
            // untouched.
            if (i == 0 || input.charAt(i - 1) == '\n') {
                int fenceEnd = skipFencedBlock(input, i);
                if (fenceEnd > i) {
                    out.append(input, i, fenceEnd);
                    i = fenceEnd;
                    continue;
                }
            }
            char c = input.charAt(i);
            int end = -1;
            if (c == '`') {
                // Code span: pass through whole so $ inside it is inert.
                int runEnd = skipCodeSpan(input, i);
                out.append(input, i, runEnd);
                i = runEnd;
                continue;
            } else if (c == '\\' && i + 1 < len) {
                char d = input.charAt(i + 1);
                if (d == '(' || d == '[') {
                    int kind = d == '(' ? 0 : 1;
                    if (i >= failedUntil[kind]) {
                        end = findCloser(input, i + 2, d == '(' ? ')' : ']', kind, failedUntil);
                    }
                }
                if (end < 0) {
                    // Not a span; copy the escape pair through as is.
                    out.append(input, i, i + 2);
                    i += 2;
                    continue;
                }
            } else if (c == '$') {
                // $$ is tested before $, so "$$x$$" is never read as an empty inline span.
                if (i + 1 < len && input.charAt(i + 1) == '$') {
                    if (i >= failedUntil[2]) {
                        end = findCloser(input, i + 2, '$', 2, failedUntil);
                    }
                    if (end < 0) {
                        // Both chars are consumed so the second $ cannot start an inline span of
                        // its own.
                        out.append("$$");
                        i += 2;
                        continue;
                    }
                } else if (i + 1 < len && !Character.isWhitespace(input.charAt(i + 1)) &&
                        i >= failedUntil[3]) {
                    // Inline pairing uses the heuristics documented on
                    // findCloser: closer not followed by a digit, closer
                    // not preceded by whitespace.
                    end = findCloser(input, i + 1, '$', 3, failedUntil);
                }
            }
            if (end < 0) {
                out.append(c);
                i++;
                continue;
            }
            // The index is the span's position in spans, so ids run from 0 in input order.
            out.append(OPEN).append(spans.size()).append(CLOSE);
            spans.add(input.substring(i, end));
            i = end;
        }
        return new MathSpans(out.toString(), spans);
    }

    /**
     * Offset just past the closer of the span whose content starts at
     * {@code from}, or -1 if a backtick, a blank line or the end of the
     * string comes first; the stop offset is then recorded in
     * {@code failedUntil[kind]}.
     * {@code kind}: 0 = {@code \(...\)}, 1 = {@code \[...\]},
     * 2 = {@code $$...$$}, 3 = {@code $...$}. A single {@code $} only
     * closes when it is not preceded by whitespace and not followed by
     * a digit, so amounts like {@code "$10 ... $5"} are not read as math.
     * An empty span never matches.
     */
    private static int findCloser(String s, int from, char close, int kind, int[] failedUntil) {
        int n = s.length();
        int j = from;
        while (j < n) {
            char c = s.charAt(j);
            // A backtick ends the search.
            if (c == '`') {
                break;
            } else if (c == '\n' && isBlankLineAhead(s, j + 1)) {
                // CommonMark blank-line paragraph breaks are terminal.
                break;
            } else if (c == '\\') {
                // Only \( and \[ close on a backslash. For the $ kinds the escaped char is
                // skipped, so \$ never closes and an escaped backtick does not stop the search.
                if (kind <= 1 && j + 1 < n && s.charAt(j + 1) == close) {
                    // An empty \( \) or \[ \] is not a span.
                    return j > from ? j + 2 : -1;
                }
                // Skip the escaped character.
                j += 2;
                continue;
            } else if (c == '$') {
                if (kind == 2) {
                    if (j + 1 < n && s.charAt(j + 1) == '$' && j > from) {
                        return j + 2;
                    }
                    // A lone $ inside $$...$$; keep going.
                } else if (kind == 3 && !Character.isWhitespace(s.charAt(j - 1)) &&
                        !(j + 1 < n && Character.isDigit(s.charAt(j + 1)))) {
                    // charAt(j - 1) is in range because from is at least 1. At j == from the char
                    // is never $ or whitespace, which is why an inline span cannot be empty.
                    return j + 1;
                }
            }
            j++;
        }
        // Record where this failed search stopped. Openers of the same kind before this offset are
        // skipped rather than rescanned.
        failedUntil[kind] = j;
        return -1;
    }

    private static boolean isBlankLineAhead(String s, int at) {
        while (at < s.length() && (s.charAt(at) == ' ' || s.charAt(at) == '\t')) {
            at++;
        }
        // The end of the string counts as a blank line. Only spaces and tabs may come before the
        // newline.
        return at >= s.length() || s.charAt(at) == '\n';
    }

    private static int skipCodeSpan(String s, int at) {
        int runLen = runLength(s, at, '`');
        int j = at + runLen;
        while (j < s.length()) {
            int tick = s.indexOf('`', j);
            if (tick < 0) {
                break;
            }
            int closeLen = runLength(s, tick, '`');
            // The closing run must match the opening length exactly. With `` as the opener, a
            // single ` inside does not close it.
            if (closeLen == runLen) {
                return tick + closeLen;
            }
            j = tick + closeLen;
        }
        // No closer; the backtick is literal text.
        return at + runLen;
    }

    /**
     * End of the fenced code block opening at line start {@code at}, or
     * {@code at} if no fence opens there. An opening fence with no
     * closing fence runs to the end of the string.
     */
    private static int skipFencedBlock(String s, int at) {
        int j = at;
        // An opening fence may be indented by up to three spaces.
        while (j < s.length() && j - at < 3 && s.charAt(j) == ' ') {
            j++;
        }
        if (j >= s.length() || (s.charAt(j) != '`' && s.charAt(j) != '~')) {
            return at;
        }
        char fence = s.charAt(j);
        int fenceLen = runLength(s, j, fence);
        if (fenceLen < 3) {
            return at;
        }
        // The search starts on the opening line, so its info string is skipped along with the
        // fence.
        int eol = s.indexOf('\n', j);
        while (eol >= 0) {
            int k = eol + 1;
            int indent = 0;
            while (k < s.length() && indent < 3 && s.charAt(k) == ' ') {
                indent++;
                k++;
            }
            if (runLength(s, k, fence) >= fenceLen) {
                int closeEol = s.indexOf('\n', k);
                // The block ends after the closing fence's line, including its newline when there
                // is one.
                return closeEol < 0 ? s.length() : closeEol + 1;
            }
            eol = s.indexOf('\n', k);
        }
        return s.length();
    }

    private static int runLength(String s, int at, char c) {
        int j = at;
        while (j < s.length() && s.charAt(j) == c) {
            j++;
        }
        return j - at;
    }

    String restore(String s) {
        // Null, input with no spans, and input with no placeholder are returned as is.
        if (s == null || spans.isEmpty() || s.indexOf(OPEN) < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (Piece p : split(s)) {
            sb.append(p.text);
        }
        return sb.toString();
    }

    List<Piece> split(String s) {
        List<Piece> pieces = new ArrayList<>();
        int textStart = 0;
        // With no spans, the whole string comes back as one plain piece and any OPEN chars stay as
        // text.
        int at = spans.isEmpty() ? -1 : s.indexOf(OPEN);
        while (at >= 0) {
            int end = s.indexOf(CLOSE, at);
            // A placeholder with no CLOSE, a non-digit index or an index out of range is kept as
            // plain text. The scan then resumes one char later.
            int id = end < 0 ? -1 : parseIndex(s, at + 1, end);
            if (id >= 0) {
                if (at > textStart) {
                    pieces.add(new Piece(s.substring(textStart, at), false, false));
                }
                String span = spans.get(id);
                pieces.add(new Piece(span, true,
                        span.startsWith("$$") || span.startsWith("\\[")));
                textStart = end + 1;
                at = s.indexOf(OPEN, textStart);
            } else {
                at = s.indexOf(OPEN, at + 1);
            }
        }
        if (textStart < s.length()) {
            pieces.add(new Piece(s.substring(textStart), false, false));
        }
        return pieces;
    }

    private int parseIndex(String s, int from, int to) {
        // Nine digits at most keep id within int range. An empty index between the markers is
        // rejected.
        if (to <= from || to - from > 9) {
            return -1;
        }
        int id = 0;
        for (int k = from; k < to; k++) {
            char c = s.charAt(k);
            if (c < '0' || c > '9') {
                return -1;
            }
            id = id * 10 + (c - '0');
        }
        return id < spans.size() ? id : -1;
    }
}
