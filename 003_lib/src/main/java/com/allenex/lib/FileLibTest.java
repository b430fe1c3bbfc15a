/*
 * JUnit tests that pin the expected results of the FileLib path helpers on Windows-style strings,
 * plus one test that only prints where class loaders and the JVM report the class path and working
 * directory. The setUp and tearDown hooks are empty, so the tests share no state.
 */
package com.allenex.lib;

import java.io.File;
import java.net.URI;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class FileLibTest {

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void testGetDestFileNameBySourceFile() throws Exception {
        // The part below the source root "e:\test\" is kept under the destination root "c:\test\".
        final String sResult = FileLib.getDestFileNameBySourceFile("e:\\test\\aa\\1-biig5.txt", "e:\\test\\", "c:\\test\\");
        System.out.println(sResult);
        Assert.assertEquals("c:\\test\\aa\\1-biig5.txt", sResult);
    }

    @Test
    public void testForceCreateFilePath() {
        final String s = FileLib.getFilePath("c:\\test\\aa\\1-biig5.txt");
        Assert.assertTrue(!FileLib.forceCreateFilePath(s));
    }

    @Test
    public void testReplace() {
        final String s = "e:\\test\\aa\\1-biig5.txt";
        final String source = "e:\\test\\";
        final String dest = "c:\\test\\";
        // Checks that plain String.replace does the same root swap on this input, though it
        // replaces every occurrence of the source root, not only a leading one.
        final String s1 = s.replace(source, dest);
        Assert.assertEquals("c:\\test\\aa\\1-biig5.txt", s1);
    }

    @Test
    public void testGetFileExt() {
        // An empty name is expected to give an empty extension rather than throw.
        Assert.assertEquals(FileLib.getFileExt(""), "");
    }

    @Test
    public void testGetFilePath() {
        Assert.assertEquals(FileLib.getFilePath(null), "");
    }

    @Test
    public void testChangeFileExt() {
        // The trailing dot marks an empty extension, and the expected result swaps it for ".pdf":
        // "1-biig5.txt." becomes "1-biig5.txt.pdf" rather than gaining a second dot.
        final String s = FileLib.changeFileExt("c:\\test\\aa\\1-biig5.txt.", ".pdf");
        System.out.println(s);
        Assert.assertEquals(s, "c:\\test\\aa\\1-biig5.txt.pdf");
    }

    @Test
    public void testURL() {
        System.out.println(Thread.currentThread().getContextClassLoader().getResource(""));
        System.out.println(Test.class.getClassLoader().getResource(""));
        System.out.println(ClassLoader.getSystemResource(""));
        System.out.println(Test.class.getResource(""));
        System.out.println(Test.class.getResource("/")); // Class文件所在路径
        System.out.println(new File("/").getAbsolutePath());
        System.out.println(System.getProperty("user.dir")); // User's current working directory
        System.out.println(FileLib.getApplicationPath(this));
        try {
            // Any exception while turning the package resource URL into a file is swallowed, so
            // the rest of the test still runs.
            System.out.println(new File(this.getClass().getResource("").toURI()).getAbsolutePath());
        } catch (Exception e) {
        }
        final String sStr = "C:\\Program Files\\Java\\jre6\\lib\\charsets.jar";
        try {
            // The backslashes and the space make this string an invalid URI, so the constructor
            // throws and the catch block builds the File from the raw path instead.
            final URI s = new URI(sStr);
            System.out.println(s);
            final File f = new File(s);
            System.out.println(f.getAbsolutePath());

        } catch (Exception ee) {
            File f = new File(sStr);
            try {
                System.out.println(f.getParent());
            } catch (Exception ee1) {
                System.out.println(ee1.getMessage());
                Assert.fail(ee1.getMessage());
            }
        }
        Assert.assertTrue(true);
    }

}
