/*
 * JUnit tests for FileSearch that walk a fixed Windows directory, so the expected counts hold only
 * for that tree's contents, and that check how empty wildcard patterns match.
 */
package com.allenex.lib;

import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class FileSearchTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testGetListFilesStringStringBoolean() {
		// Unless an SWT Display exists on this thread, getListFiles searches directly without the
		// progress dialog, and the final true also searches subfolders.
		final List<String> tLinkedList = FileSearch.getListFiles("E:\\test", "*.txt", true);

		if (!tLinkedList.isEmpty()) {
			String message = "";
			message += "符号要求的文件数：" + tLinkedList.size() + " ";
			System.out.println(message);
			final Iterator<String> i = tLinkedList.iterator();
			while (i.hasNext()) {
				final String sFile = i.next();
				System.out.println(sFile);
				message += sFile + " ";
			}

		} else {
			System.out.println("没有符号要求的文件");
		}
		// Each search returns a list of its own, so a later search in this same JVM leaves it as is.
		Assert.assertEquals(tLinkedList.size(), 6);
	}

	@Test
	public void testGetListFilesStringStringBooleanStringString() {
		// Empty include and exclude strings are turned into no filter at all, so only the "*.xls"
		// name pattern decides.
		final List<String> tLinkedList = FileSearch.getListFiles("e:\\test", "*.xls", true, "", "");
		if (tLinkedList == null || tLinkedList.isEmpty()) {
			System.out.println("没有符号要求的文件");
		} else {
			String message = "";
			message += "符号要求的文件数：" + tLinkedList.size() + " ";
			System.out.println(message);
			final Iterator<String> i = tLinkedList.iterator();
			while (i.hasNext()) {
				System.out.println(i.next());
			}
		}
		Assert.assertEquals(tLinkedList.size(), 16);
	}

	@Test
	public void testWildCardInclude() {
		Assert.assertTrue(FileSearch.WildCardInclude("1-sdds-big5.txt", ""));
	}

	@Test
	public void testWildCardIncludenobeginend() {
		// With no begin or end anchoring, "" becomes "**", which quotes to a pattern of two ".*"
		// parts and so matches any path.
		Assert.assertTrue(FileSearch.WildCardInclude("e:\\test\\1-biig5.txt", "", false, false));
	}

	@Test
	public void testGetDestFileNameBySourceFile() throws Exception {
		final String sResult = FileLib.getDestFileNameBySourceFile("e:\\test\\aa\\1-biig5.txt", "e:\\test\\",
				"c:\\test\\");
		Assert.assertEquals("c:\\test\\aa\\1-biig5.txt", sResult);
	}

}
