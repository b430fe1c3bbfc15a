/*
 * Tests the file name IsolatedInput gives the copy it stages for a source file. stagedName stages
 * a small file and checks the copy's content. After close, it checks that the copy's directory is
 * gone and the source remains. The cases expect the extension to come from the Content-Type, from
 * the resource name when that name's extension fits the type, or to be left off.
 */
package org.apache.tika.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.tika.metadata.Metadata;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IsolatedInputTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns only the staged file's name; the content and clean-up are asserted on the way.
     */
    private String stagedName(Metadata metadata) throws Exception {
        Path source = folder.newFile().toPath();
        byte[] content = "content".getBytes(StandardCharsets.UTF_8);
        Files.write(source, content);
        Path dir;
        String name;
        try (IsolatedInput input = IsolatedInput.of(source, metadata)) {
            assertArrayEquals(content, Files.readAllBytes(input.getPath()));
            dir = input.getPath().getParent();
            name = input.getPath().getFileName().toString();
        }
        // Closing must remove the whole staging directory, not just the copy, and must leave the
        // source file in place.
        assertFalse(Files.exists(dir));
        assertTrue(Files.exists(source));
        return name;
    }

    private static Metadata typed(String contentType, String resourceName) {
        Metadata metadata = new Metadata();
        metadata.set("Content-Type", contentType);
        metadata.set("resourceName", resourceName);
        return metadata;
    }

    @Test
    public void extensionFromContentType() throws Exception {
        // The "; version=1.7" parameter is ignored, and the type's ".pdf" wins over the resource
        // name's ".txt".
        assertEquals("input.pdf", stagedName(typed("application/pdf; version=1.7", "report.txt")));
    }

    @Test
    public void extensionFromResourceNameWhenRegisteredForTheType() throws Exception {
        // The resource name's extension is kept with its own case, since it fits image/jpeg.
        assertEquals("input.JPEG", stagedName(typed("image/jpeg", "/photos/Holiday.JPEG")));
    }

    @Test
    public void noExtensionWithoutKnownType() throws Exception {
        assertEquals("input", stagedName(new Metadata()));
        // An unknown type, or no metadata at all, gives a name with no extension, with or without
        // a resource name.
        assertEquals("input", stagedName(typed("application/x-unknown", null)));
    }
}
