package org.apache.tika.ml.chardetect;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

/**
 * Charset-detection scorer.  One scoring pass builds a set of mean and/or max
 * pooled feature embeddings and runs one ReLU hidden layer plus a linear output
 * layer.  The pooled features come from three sources:
 *
 * <ul>
 *   <li>byte n-grams whose windows contain a non-text byte (anything outside
 *       printable ASCII, tab, LF and CR);</li>
 *   <li>per-column channels that look up each byte at even or odd offsets
 *       directly in a 256-row table; and</li>
 *   <li>full n-grams over every window for orders up to {@code asciiOrders}.</li>
 * </ul>
 *
 * <h3>Wire format &mdash; magic {@code HNG2} (0x484E4732, big-endian int)</h3>
 *
 * <pre>
 *   int32  magic
 *   int32  numClasses
 *   numClasses * (UTF label)
 *   int32  numNgrams               // 0..8, orders ascending
 *   numNgrams * (
 *     int32  order                 // n-gram width, 1..8
 *     int32  bits                  // table rows = 1&lt;&lt;bits
 *     int32  embedDim              // per-row embedding width
 *     float32[1&lt;&lt;bits]     rowScale
 *     int8[(1&lt;&lt;bits)*embedDim]  emb (signed int8 weights)
 *   )
 *   int32  numColumnPositions        // 0..8
 *   numColumnPositions * (
 *     int32  kind                    // 0 = even-offset, 1 = odd-offset
 *     int32  bits                    // must be 8; identity layout, no hash
 *     int32  embedDim
 *     float32[1&lt;&lt;bits]  rowScale
 *     int8[(1&lt;&lt;bits)*embedDim]  emb
 *   )
 *   int32  columnWindow              // bytes scanned by the column channels
 *   int32  asciiOrders               // orders up to this value score every
 *                                    // window; 0 = non-text windows only
 *   int32  useCountFeature           // nonzero to append log1p(nonText)/4
 *   int32  poolMode                  // 1=MEAN, 2=MAX,
 *                                    // 3=BOTH (concat mean then max; doubles
 *                                    // the pooled width)
 *   int32  hidden                    // width of the hidden layer
 *   float32[hidden * inputDim]       W1
 *   float32[hidden]                  b1
 *   float32[numClasses * hidden]     W2
 *   float32[numClasses]              b2
 * </pre>
 *
 * <p>No trailing-data tolerance &mdash; the file must contain exactly the
 * declared structures.</p>
 *
 * <p>{@link #logits(byte[], int, int, float[])} populates a caller-supplied
 * buffer with one logit per label.  Returns {@code false} when no non-text
 * byte occurs and no ASCII orders are configured.</p>
 */
public final class HashedNgramModel {

    private static final int MAGIC_HNG2 = 0x484E4732;      // "HNG2"
    private static final long GOLD = 0x9E3779B97F4A7C15L;  // 64-bit golden-ratio constant
    private static final int POOL_MEAN = 1;
    private static final int POOL_MAX = 2;
    private static final int POOL_BOTH = 3;
    private static final int MAX_BITS = 24;                // upper bound on table bits
    private static final int MAX_DIM = 1024;               // sane bound on per-row embedding width
    private static final int MAX_CLASSES = 1 << 12;             // 4096
    private static final int BLOCK = 1 << 12;
    private static final int MAX_ORDER = 8;
    private static final int CHECKPOINT_NON_TEXT = 1 << 12;
    private static final float EARLY_STOP_MARGIN = 2.0f;
    private static final int MAX_SEEN_BITS = 16;

    /**
     * 1 for bytes outside printable ASCII, tab, LF and CR; 0 for those text bytes.
     */
    private static final int[] NON_TEXT = new int[256];
    static {
        Arrays.fill(NON_TEXT, 1);
        for (int b = 0x20; b < 0x7F; b++) {
            NON_TEXT[b] = 0;
        }
        // Tab, LF and CR count as text even though they are below 0x20.
        NON_TEXT[0x09] = 0; // tab 
        NON_TEXT[0x0A] = 0; // lf 
        NON_TEXT[0x0D] = 0; // cr 
    }

    private final String[] labels;
    private final int nOrders;
    /**
     * Used only to bound the neighbourhood searched in scoreNewByteValues.
     */
    private final int maxN;            // maximum n-gram order; bounds the windows
                                       // re-scored around new byte values in
                                       // scoreNewByteValues
    private final int asciiOrders;
    private final int hidden;           // hidden-layer width; W1 is [hidden x inputDim]
    private final int inputDim;         // pooled-feature length = widthSum * np (+1 for countFeature)
    private final int width;            // sum of per-feature dims (= embed layout offset; pool-independent)
    private final int pool;             // pooling mode (POOL_MEAN / POOL_MAX / POOL_BOTH)
    private final int np;               // npool: 1 for MEAN or MAX, 2 for BOTH
    private final int nCols;
    private final int colwin;
    private final boolean countFeature;  // appends log1p(nonText)/4 as an input
    private final int[] order;
    private final int[] bits;
    private final int[] dim;
    private final int[] base;
    private final int[] colKind;       // 0 even, 1 odd
    private final int[] colBits;
    private final float[][] rowScale;
    private final byte[][] emb;        // signed int8 weights stored in bytes
    private final float[] w1t;         // [inputDim x hidden] transposed
    private final float[] b1;
    private final float[] w2t;         // [hidden x nClasses] transposed
    private final float[] b2;
    private final int[] seenBase;      // per-feature "first sighting" bitset bases; -1 = too many rows to track
    private final int seenWords;       // bitset length in long words
    private final ThreadLocal<Workspace> workspace;

    private final class Workspace {
        final float[] acc;
        final float[] max;             // per-feature running max of table[row]
        final float[] z;
        final float[] h;               // hidden layer activations
        final int[] count;             // per-feature occurrences for the current scan
        final int[] nonText;
        final int[] prevStart;
        final long[] seen;             // first-sighting bitset for tracked features
        final boolean[] seenByte;      // byte values already seen in the input
        int scored;

        Workspace() {
            acc = new float[width];
            max = new float[width];
            z = new float[inputDim];
            h = new float[hidden];
            count = new int[nOrders + nCols];
            // Holds up to BLOCK positions, plus room for positions up to maxN-1 before or after a
            // block that scoreNewByteValues may push.
            nonText = new int[BLOCK + 16];
            prevStart = new int[nOrders];
            seen = new long[seenWords];
            seenByte = new boolean[256];
        }
    }

    public HashedNgramModel(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(new BufferedInputStream(in));
        int magic = d.readInt();
        if (magic != MAGIC_HNG2) {
            throw new IOException(String.format(Locale.ROOT,
                    "Bad magic 0x%08X, expected 0x%08X (HNG2)", magic, MAGIC_HNG2));
        }
        // The class count is bounded before it sizes the labels array.
        int nc = checked(d.readInt(), 1, MAX_CLASSES, "classes");
        labels = new String[nc];
        for (int i = 0; i < nc; i++) {
            labels[i] = d.readUTF();
        }

        nOrders = checked(d.readInt(), 0, MAX_ORDER, "orders");
        int[] tmpOrder = new int[nOrders];
        int[] tmpBits = new int[nOrders];
        int[] tmpDim = new int[nOrders];
        float[][] tmpScale = new float[nOrders][];
        byte[][] tmpEmb = new byte[nOrders][];
        int mx = 0;
        for (int o = 0; o < nOrders; o++) {
            tmpOrder[o] = checked(d.readInt(), 1, MAX_ORDER, "order");
            tmpBits[o] = checked(d.readInt(), 1, MAX_BITS, "bits");
            tmpDim[o] = checked(d.readInt(), 1, MAX_DIM, "dim");
            if (o > 0 && tmpOrder[o] < tmpOrder[o - 1]) {
                throw new IOException("orders must be ascending");
            }
            mx = Math.max(mx, tmpOrder[o]);
            int rows = 1 << tmpBits[o];
            tmpScale[o] = readFloats(d, rows);
            tmpEmb[o] = new byte[rows * tmpDim[o]];
            d.readFully(tmpEmb[o]);
        }
        maxN = mx;
        nCols = checked(d.readInt(), 0, MAX_ORDER, "column channels");
        int total = nOrders + nCols;
        order = new int[nOrders];
        System.arraycopy(tmpOrder, 0, order, 0, nOrders);
        bits = new int[total];
        dim = new int[total];
        base = new int[total];
        rowScale = new float[total][];
        emb = new byte[total][];
        colKind = new int[nCols];
        colBits = new int[nCols];
        int off = 0;
        for (int o = 0; o < nOrders; o++) {
            bits[o] = tmpBits[o];
            dim[o] = tmpDim[o];
            base[o] = off;
            off += dim[o];
            rowScale[o] = tmpScale[o];
            emb[o] = tmpEmb[o];
        }
        for (int c = 0; c < nCols; c++) {
            int f = nOrders + c;
            colKind[c] = checked(d.readInt(), 0, 1, "column kind");
            // Column tables always have 256 rows, so the unsigned byte value is the row.
            colBits[c] = checked(d.readInt(), 8, 8, "column bits");
            bits[f] = colBits[c];
            dim[f] = checked(d.readInt(), 1, MAX_DIM, "dim");
            base[f] = off;
            off += dim[f];
            int rows = 1 << bits[f];
            rowScale[f] = readFloats(d, rows);
            emb[f] = new byte[rows * dim[f]];
            d.readFully(emb[f]);
        }
        // Caps the column scan at 2^20 bytes.
        colwin = checked(d.readInt(), 0, 1 << 20, "column window");
        asciiOrders = checked(d.readInt(), 0, MAX_ORDER, "ascii orders");
        countFeature = d.readInt() != 0;
        pool = checked(d.readInt(), POOL_MEAN, POOL_BOTH, "pool");
        np = pool == POOL_BOTH ? 2 : 1;
        hidden = checked(d.readInt(), 1, MAX_DIM, "hidden");
        width = off;                       // width = embed layout size, pool-independent
        inputDim = width * np + (countFeature ? 1 : 0);

        // Stored transposed so the inner loops in dense walk contiguous memory.
        w1t = transpose(readFloats(d, hidden * inputDim), hidden, inputDim);
        b1 = readFloats(d, hidden);
        w2t = transpose(readFloats(d, nc * hidden), nc, hidden);
        b2 = readFloats(d, nc);

        // Reads one byte. Anything other than end of stream means extra data.
        if (d.read() != -1) {
            // Don't accept trailing data — the file should be exactly
            // what the writer emitted.
            throw new IOException("trailing bytes after model");
        }
        seenBase = new int[total];
        int bitsUsed = 0;
        for (int f = 0; f < total; f++) {
            // Only tables of at most 2^16 rows get a seen bitset. Larger ones update the max on
            // every sighting.
            if (bits[f] <= MAX_SEEN_BITS) {
                seenBase[f] = bitsUsed;
                // Reserving at least 64 bits keeps every base a multiple of 64, so bitsUsed/64 is
                // exact.
                bitsUsed += Math.max(64, 1 << bits[f]);
            } else {
                seenBase[f] = -1;
            }
        }
        seenWords = bitsUsed / 64;
        workspace = ThreadLocal.withInitial(() -> new Workspace());
    }

    private static int checked(int v, int min, int max, String what) throws IOException {
        if (v < min || v > max) {
            throw new IOException("model " + what + " out of range: " + v);
        }
        return v;
    }

    private static float[] readFloats(DataInputStream d, int k) throws IOException {
        byte[] b = new byte[4 * k];
        d.readFully(b);
        float[] f = new float[k];
        ByteBuffer.wrap(b).order(ByteOrder.BIG_ENDIAN).asFloatBuffer().get(f);
        return f;
    }

    /** Transposes a row-major [rows x cols] matrix into a row-major [cols x rows] matrix. */
    private static float[] transpose(float[] m, int rows, int cols) {
        float[] t = new float[m.length];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                t[c * rows + r] = m[r * cols + c];
            }
        }
        return t;
    }

    public String[] getLabels() {
        return labels.clone();
    }

    public int getNumClasses() {
        return labels.length;
    }

    /** Order 1, and order 2 with at least 16 bits, index rows directly; other orders are hashed. */
    private static int bucket(long v, int n, int bits) {
        // An order-1 value is 0..255. An order-2 value is 0..65535, which fits a 2^16-row table
        // unhashed.
        if (n == 1 || (n == 2 && bits >= 16)) {
            return (int) v;
        }
        // Adding n*2^44 separates equal packed values of different orders. Keeping the top bits of
        // the product gives a row in [0, 2^bits). Example: bits=20 shifts right by 44.
        return (int) ((v + (n * 0x100000000000L)) * GOLD >>> (64 - bits));
    }

    /**
     * Fills {@code out[0..numClasses-1]} with per-label logits for {@code data[from..to)} and
     * returns {@code true}, or returns {@code false} when no non-text byte occurs and no ASCII
     * orders are configured.
     *
     * <p>Windows around non-text bytes are scored up to {@link #CHECKPOINT_NON_TEXT} non-text
     * bytes.  If input remains, no ASCII orders are configured and the top logit leads the
     * runner-up by at least {@link #EARLY_STOP_MARGIN}, the rest of the input only scores
     * windows around byte values not seen before; otherwise all remaining non-text windows are
     * scored.</p>
     */
    public boolean logits(byte[] data, int from, int to, float[] out) {
        return logits(data, from, to, out, CHECKPOINT_NON_TEXT);
    }

    /**
     * Runs one scoring pass on the calling thread's own Workspace, so concurrent callers never
     * share accumulators. The checkpoint parameter sets how many non-text bytes are scored before
     * the early-stop test.
     */
    boolean logits(byte[] data, int from, int to, float[] out, int checkpoint) {
        Workspace ws = workspace.get();
        Arrays.fill(ws.seen, 0L);
        Arrays.fill(ws.acc, 0f);
        // Max starts at -infinity. dense reads it only for features with count > 0, which have had
        // at least one accumulate, so it is finite by then.
        Arrays.fill(ws.max, Float.NEGATIVE_INFINITY);
        Arrays.fill(ws.count, 0);
        // Each order records the last window start it scored. Starting at from-1 lets the first
        // window begin at from, and because the value carries over between blocks, no window is
        // scored twice.
        Arrays.fill(ws.prevStart, from - 1);
        ws.scored = 0;

        int i = scoreNonText(data, from, to, checkpoint, ws);
        // ws.scored counts non-text bytes, not windows.
        int nonText = ws.scored;
        // Returns here without writing to out.
        if (nonText == 0 && asciiOrders == 0) {
            return false;
        }

        scoreColumns(data, from, to, ws);
        // Early stop is only possible with no ASCII orders. leadsAtCheckpoint writes provisional
        // logits into out, and dense overwrites them below.
        if (i < to && asciiOrders == 0 && leadsAtCheckpoint(ws, nonText, out)) {
            // The returned count covers every non-text byte in [i, to), including those whose
            // windows were skipped, so the count feature still sees the full input.
            nonText += scoreNewByteValues(data, from, i, to, ws);
        } else if (i < to) {
            // With an unlimited limit, this call scores every remaining non-text byte.
            scoreNonText(data, i, to, Integer.MAX_VALUE, ws);
            nonText = ws.scored;
        }

        // Orders up to asciiOrders score every window of the input.
        for (int o = 0; o < nOrders; o++) {
            if (order[o] <= asciiOrders) {
                // Assigned rather than added, because this pass covers every window exactly once.
                ws.count[o] = scoreAllWindows(o, data, from, to, ws.acc, ws.max, ws.seen);
            }
        }

        dense(ws, nonText, out);
        return true;
    }

    /**
     * Scores each column channel over its even- or odd-offset bytes within the first colwin bytes
     * from {@code from}, using the byte value directly as the row.
     */
    private void scoreColumns(byte[] data, int from, int to, Workspace ws) {
        // Column channels see only the first colwin bytes. Their kind (0 or 1) sets the starting
        // offset, and the step of 2 stays on that parity.
        int end = Math.min(to, from + colwin);
        for (int c = 0; c < nCols; c++) {
            int f = nOrders + c;
            byte[] e = emb[f];
            float[] sc = rowScale[f];
            int dm = dim[f];
            int ob = base[f];
            int sb = seenBase[f];
            int n = 0;
            for (int j = from + colKind[c]; j < end; j += 2) {
                accumulate(e, sc, data[j] & 0xFF, dm, ws.acc, ws.max, ob, ws.seen, sb);
                n++;
            }
            ws.count[f] = n;
        }
    }

    private int scoreNonText(byte[] data, int i, int to, int limit, Workspace ws) {
        int[] nt = ws.nonText;
        while (i < to && ws.scored < limit) {
            int blockEnd = Math.min(to, i + BLOCK);
            int k = 0;
            // nt[k] is written for every byte, but k only advances on a non-text byte. That leaves
            // nt[0..k) holding the non-text positions in ascending order. Once room is used up, i
            // stops just past the last counted byte.
            for (int room = limit - ws.scored; i < blockEnd && k < room; i++) {
                int b = data[i] & 0xFF;
                nt[k] = i;
                k += NON_TEXT[b];
            }
            ws.scored += k;
            scoreNonTextWindows(data, to, nt, k, ws);
        }
        return i;
    }

    private int scoreNewByteValues(byte[] data, int from, int i, int to, Workspace ws) {
        boolean[] seenByte = ws.seenByte;
        Arrays.fill(seenByte, false);
        for (int j = from; j < i; j++) {
            seenByte[data[j] & 0xFF] = true;
        }

        int[] nt = ws.nonText;
        int nonText = 0;
        int pushed = i - 1;
        while (i < to) {
            int blockEnd = Math.min(to, i + BLOCK);
            int k = 0;
            for (; i < blockEnd; i++) {
                int b = data[i] & 0xFF;
                nonText += NON_TEXT[b];
                if (!seenByte[b]) {
                    seenByte[b] = true;
                    boolean isNonText = NON_TEXT[b] != 0;
                    // A new non-text byte pushes only itself. A new text byte pushes the non-text
                    // bytes within maxN-1 on either side, so windows holding both get scored.
                    // Keeping positions above pushed means they stay ascending and are never
                    // pushed twice.
                    int lo = Math.max(pushed + 1, isNonText ? i : i - maxN + 1);
                    int hi = isNonText ? i : Math.min(to - 1, i + maxN - 1);
                    for (int j = lo; j <= hi; j++) {
                        if (NON_TEXT[data[j] & 0xFF] != 0) {
                            nt[k++] = j;
                            pushed = j;
                        }
                    }
                }
            }
            scoreNonTextWindows(data, to, nt, k, ws);
        }
        return nonText;
    }

    private boolean leadsAtCheckpoint(Workspace ws, int nonText, float[] out) {
        dense(ws, nonText, out);
        float top = Float.NEGATIVE_INFINITY;
        float second = Float.NEGATIVE_INFINITY;
        // With a single label, second stays -infinity, so the margin is infinite and the test
        // passes. Two equal top logits give a margin of 0, which fails.
        for (int c = 0; c < labels.length; c++) {
            float x = out[c];
            if (x > top) {
                second = top;
                top = x;
            } else if (x > second) {
                second = x;
            }
        }
        return top - second >= EARLY_STOP_MARGIN;
    }

    /** Pools the per-feature accumulators and runs the dense layers into {@code out}. */
    private void dense(Workspace ws, int nonText, float[] out) {
        float[] acc = ws.acc;
        float[] mx = ws.max;
        int[] count = ws.count;
        float[] z = ws.z;
        Arrays.fill(z, 0f);
        for (int f = 0; f < nOrders + nCols; f++) {
            // A feature with no windows leaves its slots in z at zero.
            if (count[f] == 0) {
                continue;
            }
            int dm = dim[f];
            int b0 = base[f];
            float inv = 1f / count[f];
            // Feature f starts at np*base[f] in z. Example with BOTH, base=16, dm=8: the mean goes
            // to z[32..40) and the max to z[40..48).
            int zo = np * b0;
            for (int j = 0; j < dm; j++) {
                if (pool != POOL_MAX) {
                    z[zo + j] = acc[b0 + j] * inv;
                }
                if (pool != POOL_MEAN) {
                    z[zo + (pool == POOL_BOTH ? dm : 0) + j] = mx[b0 + j];
                }
            }
        }

        if (countFeature) {
            // log1p(0)=0. Example: nonText=1000 gives about 6.91/4, or about 1.73.
            z[inputDim - 1] = (float) (Math.log1p(nonText) / 4.0);
        }

        // Hidden layer: h = relu(W1 * z + b1). W1t is transposed [inputDim x hidden], so the loop
        // adds z[j] times row j of W1t into h.
        float[] h = ws.h;
        System.arraycopy(b1, 0, h, 0, hidden);
        for (int j = 0; j < inputDim; j++) {
            float zj = z[j];
            int wo = j * hidden;
            for (int u = 0; u < hidden; u++) {
                h[u] += w1t[wo + u] * zj;
            }
        }
        for (int u = 0; u < hidden; u++) {
            h[u] = h[u] > 0f ? h[u] : 0f;
        }

        // Output layer: out = W2 * h + b2.
        int nc = labels.length;
        System.arraycopy(b2, 0, out, 0, nc);
        for (int j = 0; j < hidden; j++) {
            float hj = h[j];
            int wo = j * nc;
            for (int c = 0; c < nc; c++) {
                out[c] += w2t[wo + c] * hj;
            }
        }
    }

    private void scoreNonTextWindows(byte[] data, int to, int[] nt, int k, Workspace ws) {
        for (int o = 0; o < nOrders; o++) {
            if (order[o] > asciiOrders) {
                // Added, not assigned, because this runs once per block.
                ws.count[o] += scoreNonTextWindows(o, data, to, nt, k,
                        ws.prevStart, ws.acc, ws.max, ws.seen);
            }
        }
    }

    private int scoreNonTextWindows(int o, byte[] data, int to, int[] nt, int k,
            int[] prevStart, float[] acc, float[] mx, long[] seen) {
        int n = order[o];
        int bt = bits[o];
        byte[] e = emb[o];
        float[] sc = rowScale[o];
        int dm = dim[o];
        int ob = base[o];
        int sb = seenBase[o];
        int last = prevStart[o];
        int scored = 0;
        for (int t = 0; t < k; t++) {
            int q = nt[t];
            // The windows containing q start at q-n+1 through q. Starts are clipped so the window
            // fits before to, and kept above last. Example: n=3, q=10, last=8 gives starts 9 and
            // 10.
            int s1 = Math.min(q, to - n);
            for (int s = Math.max(last + 1, q - n + 1); s <= s1; s++) {
                accumulate(e, sc, bucket(window(data, s, n), n, bt), dm, acc, mx, ob, seen, sb);
                scored++;
                last = s;
            }
        }
        prevStart[o] = last;
        return scored;
    }

    private int scoreAllWindows(int o, byte[] data, int from, int to, float[] acc, float[] mx, long[] seen) {
        int n = order[o];
        int bt = bits[o];
        byte[] e = emb[o];
        float[] sc = rowScale[o];
        int dm = dim[o];
        int ob = base[o];
        int sb = seenBase[o];
        int scored = 0;
        // An input shorter than n scores nothing and leaves the count at 0.
        for (int s = from; s <= to - n; s++) {
            accumulate(e, sc, bucket(window(data, s, n), n, bt), dm, acc, mx, ob, seen, sb);
            scored++;
        }
        return scored;
    }

    /** Little-endian packing of the {@code n} bytes starting at {@code s}. */
    private static long window(byte[] b, int s, int n) {
        long v = 0;
        for (int k = 0; k < n; k++) {
            v |= ((long) (b[s + k] & 0xFF)) << (8 * k);
        }
        return v;
    }

    /**
     * Adds one feature row into the sum accumulator and updates the per-dim running max. When the
     * feature is tracked ({@code sb >= 0}), repeat sightings of a row skip the max update, since
     * the same values were already folded in.
     */
    private static void accumulate(byte[] e, float[] sc, int row,
            int dm, float[] acc, float[] mx, int ob, long[] seen, int sb) {
        float s = sc[row];
        int eo = row * dm;
        if (sb >= 0) {
            // bucket < 2^bits <= 2^MAX_SEEN_BITS, so the bitset index never overflows int.
            int bit = sb + row;
            long m = 1L << bit;
            // A repeat row gives the same products as its first sighting, so the max cannot
            // change. Only the sum is updated.
            if ((seen[bit >>> 6] & m) != 0L) {
                for (int j = 0; j < dm; j++) {
                    acc[ob + j] += s * e[eo + j];
                }
                return;
            }
            seen[bit >>> 6] |= m;
        }
        for (int j = 0; j < dm; j++) {
            float x = s * e[eo + j];
            acc[ob + j] += x;
            if (x > mx[ob + j]) {
                mx[ob + j] = x;
            }
        }
    }

}
