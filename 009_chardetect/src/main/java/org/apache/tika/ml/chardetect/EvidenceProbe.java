package org.apache.tika.ml.chardetect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.tika.detect.BOMDetector;
import org.apache.tika.io.TikaInputStream;

/**
 * Builds a charset-detection probe for bodies that reach past the {@link AdaptiveProbe} prefix: the prefix,
 * followed by windows of context around the high-bit bytes and multi-byte encoding signatures (ISO-2022
 * escapes, SO/SI runs, HZ {@code ~{...~}} frames, UTF-7 units) found further into the stream.
 *
 * <p>Each new window is preceded by a newline; a window that overlaps the previous one extends it instead.
 * The scan stops once the tally of kept bytes is decisive ({@value #STOP_HIGH} high bytes, or
 * {@value #STOP_UTF8} clean UTF-8 sequences), at the end of the stream, or at the scan cap
 * ({@value #FILE_SCAN_CAP} bytes for sources of reliable length, {@value #STREAM_SCAN_CAP} otherwise).
 * The stream is reset to where it stood after the prefix was read.</p>
 *
 * <p>No scan is done when the prefix is empty, has a BOM or a NUL byte, contains an ISO-2022 escape, is
 * already decisive, or already holds the whole body.</p>
 */
public final class EvidenceProbe {

    /** Name of this probe kind. */
    public static final String KIND = "evidence";

    /** Scan cap for sources of reliable length. */
    static final long FILE_SCAN_CAP = 16L << 20;

    /** Scan cap for sources of unknown length. */
    static final long STREAM_SCAN_CAP = 1L << 20;

    /** High bytes after which the tally is decisive. */
    static final int STOP_HIGH = 50;

    /** Clean UTF-8 multi-byte sequences (with no invalid ones) after which the tally is decisive. */
    static final int STOP_UTF8 = 16;

    /** High bytes in the tally at which the evidence is kept even when the scan did not stop early. */
    static final int ACCEPT_HIGH = 8;

    /** Context kept before a high byte or signature, and after the last high byte or signature of a window. */
    static final int WINDOW = 32;

    /** How far past its start a window keeps looking for further high bytes. */
    static final int MAX_WINDOW = 8 * WINDOW;

    /** How far a window start may move back to begin after two non-high bytes. */
    static final int ALIGN_BACK = 256;

    /** Length limit on a signature sequence. */
    static final int SIG_MAX = 8 * 1024;

    /** Streamed bytes of signature windows after which signatures are no longer sought. */
    static final int SIG_BUDGET = 32 * 1024;

    private static final int CHUNK = 64 * 1024;
    /**
     * 12288 bytes, so a core is acted on only when a full SIG_MAX signature (8192) plus its WINDOW
     * of context, or a window grown to 1280 bytes, is already buffered.
     */
    private static final int LOOKAHEAD = 3 * CHUNK / 16; // bytes kept buffered ahead of the scan position
    /**
     * Covers a start moved back by WINDOW and ALIGN_BACK (288 bytes), plus the two bytes
     * afterTwoAscii reads before it.
     */
    private static final int LOOKBACK = 304; // bytes kept buffered behind the scan position for window starts

    /**
     * Little-endian, so the byte at the lowest index lands in the lowest lane and a flag's
     * trailing-zero count divided by 8 is that byte's offset.
     */
    private static final VarHandle LONGS =
            MethodHandles.byteArrayViewVarHandle(long[].class, ByteOrder.LITTLE_ENDIAN);
    /** 0x01 in every byte lane. */
    private static final long ONES = 0x0101010101010101L;
    /** 0x80 in every byte lane. */
    private static final long HIGHS = 0x8080808080808080L;

    /** Bytes that can open a multi-byte encoding signature. */
    private static final boolean[] SIG_START = new boolean[256];
    /** Base64 alphabet membership (UTF-7 units). */
    private static final boolean[] BASE64 = new boolean[256];
    static {
        for (int c = 0; c < 256; c++) {
            BASE64[c] = isBase64((byte) c);
        }
        SIG_START[0x1B] = true; // ISO-2022 escapes
        SIG_START[0x0E] = true; // SO
        SIG_START[0x7E] = true; // HZ ~{
        SIG_START[0x2B] = true; // UTF-7
    }

    private EvidenceProbe() {
    }

    /** Returns the probe bytes: the prefix, with the evidence windows appended when they are worth scoring. */
    public static byte[] read(TikaInputStream tis, int contentTarget, int rawCap) throws IOException {
        long scanCap = tis.hasReliableLength() ? FILE_SCAN_CAP : STREAM_SCAN_CAP;
        return scan(tis, contentTarget, rawCap, scanCap).probe;
    }

    /** Reads the prefix and, unless it already settles the question, scans on for evidence up to
     *  {@code scanCap}; {@code read} reports how far the scan got. */
    static Result scan(TikaInputStream tis, int contentTarget, int rawCap, long scanCap) throws IOException {
        // Positions used by the scan are file positions counted from the start of the prefix, so
        // the prefix occupies [0, pl).
        byte[] prefix = AdaptiveProbe.read(tis, contentTarget, rawCap);
        int pl = prefix.length;
        Result r = new Result(prefix, pl);
        if (pl == 0 || hasBomOrNul(prefix)) {
            return r;
        }
        // The prefix alone may already be decisive
        Tally st = new Tally();
        st.add(prefix, 0, pl);
        // An ISO-2022 escape in the prefix already marks the charset family, so more evidence is
        // not sought.
        if (st.decisive() || hasIso2022Escape(prefix)) {
            return r;
        }
        // The prefix already reached the cap, or a reliable length shows it holds the whole body.
        if (pl >= scanCap || (tis.hasReliableLength() && tis.getLength() <= pl)) {
            return r;
        }
        // Prefix signatures count too, so a probe whose only evidence is signatures still
        // qualifies below.
        st.sigs = countSigs(prefix, pl);

        // Both caps (at most 16 MiB) fit in an int.
        Scanner sc = new Scanner(tis, prefix, (int) scanCap);
        // The mark limit equals scanCap because the scanner reads no further than file position
        // scanCap counted from here.
        tis.mark((int) scanCap);
        try {
            // Moves the stream to file position pl, where the scanner's buffered bytes end.
            IOUtils.skip(tis, pl);
            boolean stopped = sc.extract(st);
            // A file position, so the prefix bytes are included in the count.
            r.read = sc.pos;
            if (sc.windows == 0) {
                return r;
            }
            // Fewer than ACCEPT_HIGH high bytes with no decisive stop and unclean UTF-8 leaves the
            // prefix alone as the probe.
            boolean utf8Clean = st.utf8 > 0 && st.utf8Bad == 0;
            // Keep the evidence when the scan became decisive, enough high bytes were seen, the UTF-8 is
            // clean, or only signatures were found
            if (stopped || st.high >= ACCEPT_HIGH || utf8Clean || (st.high == 0 && st.sigs > 0)) {
                byte[] ev = sc.out.toByteArray();
                byte[] probe = Arrays.copyOf(prefix, pl + ev.length);
                System.arraycopy(ev, 0, probe, pl, ev.length);
                r.probe = probe;
            }
        } finally {
            // In finally, so the stream is restored even when reading fails.
            tis.reset();
        }
        return r;
    }

    /** Probe bytes plus the number of bytes the scan consumed. */
    static final class Result {
        byte[] probe;
        long read;

        Result(byte[] probe, long read) {
            this.probe = probe;
            this.read = read;
        }
    }

    private static boolean hasBomOrNul(byte[] prefix) {
        if (BOMDetector.bomLength(prefix) > 0) {
            return true;
        }
        for (byte b : prefix) {
            if (b == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasIso2022Escape(byte[] p) {
        for (int i = 0; i + 1 < p.length; i++) {
            if (p[i] == 0x1B && (p[i + 1] == '$' || p[i + 1] == '(')) {
                return true;
            }
        }
        return false;
    }

    /** Counts the signature sequences in p[0..hi). */
    private static int countSigs(byte[] p, int hi) {
        int n = 0;
        for (int i = 0; i < hi; i++) {
            if (SIG_START[p[i] & 0xFF]) {
                // base 0 because p itself holds position 0.
                int e = sigEnd(p, 0, i, hi);
                if (e > 0) {
                    n++;
                    // e - 1 so the loop's i++ resumes exactly at the end of the sequence.
                    i = e - 1;
                } else if (e < -1) {
                    // -e - 3 so the loop's i++ lands on -e - 2, the position just past the base64
                    // run.
                    i = -e - 3;
                }
            }
        }
        return n;
    }

    /** Extent of a signature sequence starting at position i of b (base = position of b[0]), looking no
     *  further than hi.
     *  <p>Returns {@code > 0}: the exclusive end of the sequence (an unterminated sequence ends after
     *  {@code SIG_MAX} bytes or at hi); {@code -1}: no sequence starts at i; {@code < -1}: a '+' followed
     *  by a base64 run that is not a UTF-7 unit, where {@code -result - 2} is the position after the run.</p>*/
    static int sigEnd(byte[] b, int base, int i, int hi) {
        int c = b[i - base] & 0xFF;
        // The byte after ESC must be a designation or shift byte, the same test
        // nextAfterNonSignature uses, so the fast scan and this method agree.
        if (c == 0x1B && i + 1 < hi && "$()*+.NO".indexOf(b[i + 1 - base]) >= 0) {
            // ISO-2022: runs until ESC ( or SI
            for (int j = i + 2; j + 1 < hi && j < i + SIG_MAX; j++) {
                // j + 1 < hi because b[j + 1] is read.
                if ((b[j - base] == 0x1B && b[j + 1 - base] == '(') || b[j - base] == 0x0F) {
                    // Includes the terminator and the byte after it; for "ESC ( B" that is the
                    // closing designation.
                    return Math.min(hi, j + 3);
                }
            }
            return Math.min(hi, i + SIG_MAX);
        }
        if (c == 0x0E) {
            // SO..SI
            for (int j = i + 1; j < hi && j < i + SIG_MAX; j++) {
                if (b[j - base] == 0x0F) {
                    return j + 1;
                }
            }
            return Math.min(hi, i + SIG_MAX);
        }
        if (c == 0x7E && i + 1 < hi && b[i + 1 - base] == '{') {
            for (int j = i + 2; j + 1 < hi && j < i + SIG_MAX; j++) {
                if (b[j - base] == '~' && b[j + 1 - base] == '}') {
                    return j + 2;
                }
            }
            return Math.min(hi, i + SIG_MAX);
        }
        if (c == 0x2B) {
            int j = i + 1;
            // The base64 run is looked at for at most 255 bytes.
            while (j < hi && j < i + 256 && isBase64(b[j - base])) {
                j++;
            }
            // Two or more base64 bytes closed by '-' form a UTF-7 unit; "+AGQ-" at i yields i + 5.
            if (j - i - 1 >= 2 && j < hi && b[j - base] == '-') {
                return j + 1;
            }
            // A run of at least one byte puts j at i + 2 or more, so -(j + 2) is at most -(i + 4)
            // and never collides with -1.
            return j > i + 1 ? -(j + 2) : -1;
        }
        return -1;
    }

    private static boolean isBase64(byte x) {
        return x >= 'A' && x <= 'Z' || x >= 'a' && x <= 'z' || x >= '0' && x <= '9' || x == '+' || x == '/';
    }

    private static boolean isHigh(byte x) {
        return (x & 0xFF) >= 0x80;
    }

    /** Counts over the kept bytes: high bytes, valid and invalid UTF-8 sequences, and signature sequences. */
    static final class Tally {
        int high;
        int utf8;
        int utf8Bad;
        int sigs;

        boolean decisive() {
            // Two-byte UTF-8 alone can be decisive: 25 clean sequences add 50 high bytes.
            return (utf8 >= STOP_UTF8 && utf8Bad == 0) || high >= STOP_HIGH;
        }

        /** Tallies p[s..e): a valid UTF-8 sequence (no overlongs or surrogates) counts once in utf8 and adds
         *  its length to high; any other high byte counts once in utf8Bad and in high. */
        void add(byte[] p, int s, int e) {
            for (int i = s; i < e; ) {
                int x = p[i] & 0xFF;
                if (x < 0x80) {
                    i++;
                    continue;
                }
                // C0, C1 and F5..FF never lead a valid sequence, and neither does a stray
                // continuation byte.
                int len = x >= 0xC2 && x <= 0xDF ? 2 : x >= 0xE0 && x <= 0xEF ? 3 : x >= 0xF0 && x <= 0xF4 ? 4 : 0;
                // A sequence cut off at e counts as invalid.
                boolean ok = len > 0 && i + len <= e;
                for (int j = 1; ok && j < len; j++) {
                    ok = (p[i + j] & 0xC0) == 0x80;
                }
                if (ok && len == 3) {
                    int y = p[i + 1] & 0xFF;
                    // E0 followed by less than A0 is an overlong form; ED followed by more than 9F
                    // encodes a surrogate.
                    ok = !(x == 0xE0 && y < 0xA0) && !(x == 0xED && y > 0x9F);
                }
                if (ok && len == 4) {
                    int y = p[i + 1] & 0xFF;
                    // F0 followed by less than 90 is overlong; F4 followed by more than 8F lies
                    // above U+10FFFF.
                    ok = !(x == 0xF0 && y < 0x90) && !(x == 0xF4 && y > 0x8F);
                }
                if (ok) {
                    utf8++;
                    // C3 A9 adds 1 to utf8 and 2 to high.
                    high += len;
                    i += len;
                } else {
                    // One byte at a time, so the bytes after an invalid lead are still examined as
                    // possible leads.
                    utf8Bad++;
                    high++;
                    i++;
                }
            }
        }
    }

    private static final class Scanner {
        private final TikaInputStream tis;
        private final int cap;
        private final int lo;
        private byte[] buf;
        private int base; // file position of buf[0]
        private int end;  // file position just past the buffered bytes
        private boolean eof;

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int windows;
        int pos;
        private int sigBytes;  // bytes streamed in signature windows

        Scanner(TikaInputStream tis, byte[] prefix, int cap) {
            this.tis = tis;
            this.cap = cap;
            this.lo = prefix.length;
            // Carry the tail of the prefix so windows near its end can reach back into it
            int keep = Math.min(prefix.length, LOOKBACK);
            buf = new byte[Math.max(CHUNK + LOOKAHEAD + LOOKBACK, keep)];
            System.arraycopy(prefix, prefix.length - keep, buf, 0, keep);
            base = prefix.length - keep;
            end = prefix.length;
        }

        /** Scans forward from the end of the prefix for high bytes and signature sequences, writes a context
         *  window around each into {@code out} and tallies it. Returns true when the tally became decisive,
         *  false when the input (or the cap) ran out first. */
        boolean extract(Tally st) throws IOException {
            // Starts at lo, so the first window begins no earlier than the end of the prefix
            // unless the alignment step below moves it.
            int prevEnd = lo; // end (file pos) of the previous window
            int i = lo;
            int lastEnd = -1; // end (file pos) of the last window written
            int wEnd;
            while (true) {
                int sigEnd = -1;
                while (true) {
                    // Refills once fewer than LOOKAHEAD bytes lie ahead of i, keeping LOOKBACK
                    // bytes behind it.
                    if (!eof && i + LOOKAHEAD >= end) {
                        fill(i + LOOKAHEAD + 1, Math.max(base, i - LOOKBACK));
                    }
                    if (i >= end) {
                        pos = end;
                        return false;
                    }
                    // Before eof, cores are looked for only where LOOKAHEAD bytes follow, so
                    // windows and signatures ahead are fully buffered.
                    int lim = eof ? end : end - LOOKAHEAD;
                    i = skipPlain(i, lim, sigBytes < SIG_BUDGET);
                    // The next pass refills, or returns once eof leaves nothing past i.
                    if (i >= lim) {
                        continue; // re-check availability / eof
                    }
                    if (isHigh(at(i))) {
                        break; // core: high byte
                    }
                    // Past the budget only high bytes open windows; other bytes are stepped over.
                    if (sigBytes >= SIG_BUDGET) {
                        i++;
                        continue;
                    }
                    sigEnd = sigEnd(buf, base, i, end);
                    if (sigEnd > 0) {
                        break; // core: signature sequence
                    }
                    i = sigEnd < -1 ? -sigEnd - 2 : i + 1; // skip the base64 run, if any
                }
                // Back up WINDOW bytes of context, then through any high-byte run before that
                int start = Math.max(prevEnd, i - WINDOW);
                while (start > prevEnd && isHigh(at(start - 1))) {
                    start--;
                }
                // Move the start back, at most ALIGN_BACK, to just after two non-high bytes
                int floorBase = windows == 0 ? Math.max(Math.max(0, lo - ALIGN_BACK), base) : prevEnd;
                int n = start;
                int floor = Math.max(floorBase, start - ALIGN_BACK);
                while (n > floor && !afterTwoAscii(n)) {
                    n--;
                }
                // The moved start is taken when it lies after two non-high bytes, or when it
                // reached the previous window's end and so joins that window.
                if (n == prevEnd && windows > 0 || afterTwoAscii(n)) {
                    start = n;
                }
                if (sigEnd > 0) { // signature: WINDOW bytes of context after it
                    wEnd = Math.min(end, sigEnd + WINDOW);
                    st.sigs++;
                } else { // high-byte core: window runs WINDOW past its last high byte
                    int lastHigh = i;
                    // Exclusive end, so WINDOW bytes follow the high byte.
                    wEnd = lastHigh + WINDOW + 1;
                    // Each further high byte inside the current window pushes its end out, bounded
                    // by MAX_WINDOW from the start.
                    for (int k = i + 1; k < end && k < wEnd && k - start < MAX_WINDOW; k++) {
                        if (isHigh(at(k))) {
                            lastHigh = k;
                            wEnd = lastHigh + WINDOW + 1;
                        }
                    }
                    wEnd = Math.min(wEnd, end);
                }
                // Don't end a window inside a high-byte run, up to a window length of 1280
                while (wEnd < end && wEnd - start < 1280
                        && (isHigh(at(wEnd - 1)) || isHigh(at(wEnd - 2)))) {
                    // Checking the last two bytes keeps a window from ending within a multi-byte
                    // character.
                    wEnd++;
                }
                // Once a window exists, start never falls below prevEnd, so an overlap means start
                // == lastEnd and the bytes continue the previous window with no newline.
                if (windows > 0 && start <= lastEnd) {
                    out.write(buf, lastEnd - base, wEnd - lastEnd); // overlap: extend the previous window
                } else {
                    out.write('\n');
                    out.write(buf, start - base, wEnd - start);
                    windows++;
                }
                // The bytes are tallied only once because start is at or after the previous
                // window's end, and the prefix part of a first window moved back into it was
                // tallied with the prefix.
                st.add(buf, Math.max(start, lo) - base, wEnd - base);
                if (sigEnd > 0) {
                    // Only signature windows use up SIG_BUDGET.
                    sigBytes += wEnd - start;
                }
                lastEnd = wEnd;
                prevEnd = wEnd;
                i = wEnd;
                if (st.decisive()) {
                    break;
                }
            }
            // Resumes the next read at the end of the window that made the tally decisive.
            pos = wEnd;
            return true;
        }

        /** Returns the first position in [i, lim) holding a high byte or, when {@code sigs} is set, a byte
         *  that may open a signature, checking eight bytes at a time; openers that start no signature are
         *  stepped over. Returns lim when there is none. */
        private int skipPlain(int i, int lim, boolean sigs) {
            byte[] b = buf;
            int k = i - base;
            int kl = lim - base;
            int ke = end - base;
            while (true) {
                int hit = -1;
                while (k + 8 <= kl) {
                    // kl never exceeds the buffer length, so the eight-byte read stays inside buf.
                    long v = (long) LONGS.get(b, k);
                    long m = v & HIGHS;
                    if (sigs) {
                        // Each term's lowest flag is exact and false flags only appear above a
                        // true one, so the lowest bit of the OR is the first hit.
                        m |= zeroByte(v ^ 0x1B1B1B1B1B1B1B1BL) | zeroByte(v ^ 0x0E0E0E0E0E0E0E0EL)
                                | zeroByte(v ^ 0x7E7E7E7E7E7E7E7EL) | zeroByte(v ^ 0x2B2B2B2B2B2B2B2BL);
                    }
                    if (m != 0) {
                        hit = k + (Long.numberOfTrailingZeros(m) >>> 3);
                        break;
                    }
                    k += 8;
                }
                if (hit < 0) {
                    // b[k] >= 0 excludes high bytes and keeps the SIG_START index in range.
                    while (k < kl && b[k] >= 0 && (!sigs || !SIG_START[b[k]])) {
                        k++;
                    }
                    hit = k;
                }
                k = hit;
                if (k >= kl || b[k] < 0) {
                    return k + base;
                }
                // Looks up to end rather than lim, so a signature is judged on all buffered bytes.
                int next = nextAfterNonSignature(b, k, ke);
                if (next < 0) {
                    return k + base;
                }
                k = next;
            }
        }

        /** Where the byte scan resumes when the opener at b[k] starts no signature, or -1 when it may
         *  start one. */
        private static int nextAfterNonSignature(byte[] b, int k, int ke) {
            int c = b[k];
            if (c == 0x0E) {
                return -1; // SO always opens a run
            }
            // An opener in the last buffered byte cannot start a two-byte signature.
            if (k + 1 >= ke) {
                return k + 1;
            }
            byte n = b[k + 1];
            if (c == 0x7E) {
                return n == '{' ? -1 : k + 1; // HZ ~{
            }
            if (c == 0x2B) { // UTF-7 unit (2+ base64 bytes and a dash), else skip the base64 run
                int j = k + 1;
                while (j < ke && j < k + 256 && BASE64[b[j] & 0xFF]) {
                    j++;
                }
                if (j - k - 1 >= 2 && j < ke && b[j] == '-') {
                    return -1;
                }
                // Steps over the whole base64 run so its '+' bytes are not retried one by one.
                return j > k + 1 ? j : k + 1;
            }
            // ESC: a signature only when followed by an ISO-2022 designation or shift byte
            return "$()*+.NO".indexOf(n) < 0 ? k + 1 : -1;
        }

        /** Flags the zero bytes of x in their top bits; the lowest flag is exact. */
        private static long zeroByte(long x) {
            // A borrow flags a zero byte only if no zero byte lies below it; a 0x01 byte above a
            // zero byte can be flagged falsely.
            return (x - ONES) & ~x & HIGHS;
        }

        /** True if the two bytes before file position s (as far as they exist) are not high bytes. */
        private boolean afterTwoAscii(int s) {
            // Positions before 0 count as non-high.
            return s == 0 || (!isHigh(at(s - 1)) && (s - 2 < 0 || !isHigh(at(s - 2))));
        }

        private byte at(int i) {
            return buf[i - base];
        }

        /** If {@code upTo} is not yet buffered, slides the buffer to start at {@code keepFrom} and reads until
         *  it is full, the cap is reached or the stream ends. */
        private void fill(int upTo, int keepFrom) throws IOException {
            if (eof || end >= upTo) {
                return;
            }
            // Drops the bytes before keepFrom so the buffer can take new data.
            int shift = keepFrom - base;
            if (shift > 0) {
                System.arraycopy(buf, shift, buf, 0, end - keepFrom);
                base = keepFrom;
            }
            while (!eof && end - base < buf.length) {
                // cap - end stops reading at file position cap; reaching it counts as end of
                // stream.
                int want = Math.min(buf.length - (end - base), cap - end);
                if (want <= 0) {
                    eof = true;
                    break;
                }
                int n = IOUtils.read(tis, buf, end - base, want);
                end += n;
                // A short read from IOUtils.read means the stream ended.
                if (n < want) {
                    eof = true;
                }
            }
        }
    }
}
