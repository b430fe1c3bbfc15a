package org.apache.tika.io;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An isolated temporary file holding the input to a single parse, placed
 * under an exclusive directory that {@link #close()} deletes.
 *
 * <p>The placement order:
 * <ol>
 * <li>hard link;</li>
 * <li>copy — bounded by {@link #MAX_SMALL_COPY};</li>
 * <li>symbolic link;</li>
 * <li>full copy;</li>
 * <li>otherwise the placement fails with the last error.</li>
 * </ol>
 */
public final class IsolatedInput implements Closeable {

    private static final Logger LOG = LoggerFactory.getLogger(IsolatedInput.class);

    private static final long MAX_SMALL_COPY = 64L * 1024 * 1024;

    /**
     * The whole group is optional, so the empty string matches and means no extension; otherwise a
     * dot and 1 to 16 ASCII letters or digits, e.g. ".pdf".
     */
    private static final Pattern EXTENSION = Pattern.compile("(\\.[A-Za-z0-9]{1,16})?");

    private final Path dir;

    private final Path path;

    private IsolatedInput(Path dir, Path path) {
        this.dir = dir;
        this.path = path;
    }

    /**
     * Stages the source file under a fresh per-parse directory, extensionless.
     */
    public static IsolatedInput of(Path source) throws IOException {
        return of(source, "");
    }

    /**
     * Stages the source file using an extension derived from the stream's
     * Content-Type. The resource name's extension is used only when it is a
     * registered extension of that type; otherwise the type's preferred
     * extension is used, or none if that is not a plain file extension.
     */
    public static IsolatedInput of(Path source, Metadata metadata) throws IOException {
        return of(source, extensionFor(metadata));
    }

    static String extensionFor(Metadata metadata) {
        MediaType type = MediaType.parse(metadata.get("Content-Type"));
        if (type == null) {
            return "";
        }
        try {
            MimeType registered = MimeTypes.getDefaultMimeTypes()
                    .getRegisteredMimeType(type.getBaseType().toString());
            if (registered == null) {
                return "";
            }
            String own = FilenameUtils.getSuffixFromPath(
                    String.valueOf(metadata.get("resourceName")));
            for (String known : registered.getExtensions()) {
                // The resource name's suffix is returned only if it is a registered extension of
                // the type and also matches EXTENSION.
                if (known.equalsIgnoreCase(own) &&
                        EXTENSION.matcher(own).matches()) {
                    return own;
                }
            }
            String extension = registered.getExtension();
            return EXTENSION.matcher(extension).matches() ? extension : "";
        } catch (MimeTypeException e) {
            return "";
        }
    }

    public static IsolatedInput of(Path source, String extension) throws IOException {
        // The extension is appended directly to "input", so anything but the checked form is
        // rejected before a directory is created.
        if (!EXTENSION.matcher(extension).matches()) {
            throw new IllegalArgumentException("not a file extension: " + extension);
        }
        return of(source, extension, Placement.values());
    }

    static IsolatedInput of(Path source, String extension, Placement... placements)
            throws IOException {
        Path dir = Files.createTempDirectory("tika-input-");
        Path target = dir.resolve("input" + extension);
        try {
            // toRealPath resolves links in the source first, so a symbolic link placed later
            // points at the real file rather than at another link, and a missing source fails here
            // before any placement is tried.
            place(source.toRealPath(), target, placements);
        } catch (IOException | RuntimeException e) {
            // On any failure the fresh directory is removed so a failed staging leaves nothing
            // behind; the original exception is rethrown unchanged.
            FileUtils.deleteQuietly(dir.toFile());
            throw e;
        }
        return new IsolatedInput(dir, target);
    }

    enum Placement {
        HARD_LINK, SMALL_COPY, SYMBOLIC_LINK, COPY
    }

    private static void place(Path source, Path target, Placement[] placements)
            throws IOException {
        IOException last = null;
        for (Placement placement : placements) {
            try {
                switch (placement) {
                    case HARD_LINK:
                        Files.createLink(target, source);
                        return;
                    case SMALL_COPY:
                        // Only sources up to MAX_SMALL_COPY (64 MiB) are copied at this step; a
                        // larger file falls through to the symbolic link, keeping big inputs from
                        // being duplicated when a link can serve.
                        if (Files.size(source) <= MAX_SMALL_COPY) {
                            Files.copy(source, target);
                            return;
                        }
                        break;
                    case SYMBOLIC_LINK:
                        Files.createSymbolicLink(target, source);
                        return;
                    case COPY:
                        Files.copy(source, target);
                        return;
                }
            } catch (IOException e) {
                last = e;
            } catch (UnsupportedOperationException e) {
                // This placement is not supported here; move on to the next
                // placement instead of failing the whole staging.
                last = new IOException(e);
            }
        }
        // With an empty placements array no attempt records an error, so a generic IOException is
        // raised instead of throwing null.
        throw last != null ? last : new IOException("no way to place " + source);
    }

    public Path getPath() {
        return path;
    }

    /**
     * Removes the staged file and its exclusive directory. A deletion failure
     * is logged, not raised.
     */
    @Override
    public void close() {
        try {
            // Deletes the whole directory, not just the file, since the directory is exclusive to
            // this input.
            FileUtils.deleteDirectory(dir.toFile());
        } catch (IOException e) {
            LOG.warn("couldn't delete {}", dir, e);
        }
    }
}
