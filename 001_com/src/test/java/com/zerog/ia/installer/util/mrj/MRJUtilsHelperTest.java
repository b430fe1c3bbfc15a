/*
 * Checks MRJUtilsHelper's packing of type strings into ints and its lookup of folders by type.
 */
package com.zerog.ia.installer.util.mrj;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;

public class MRJUtilsHelperTest {

	@Test
	public void packsUpToFourCharactersRightAligned() {
		MRJOSType desk = new MRJOSType(MRJUtilsHelper.OSTypeToInt("desk"));
		assertEquals(MRJUtilsHelper.kDesktopFolderType, desk);
		assertEquals("desk", desk.toString());
		// Only the first four characters are packed, so "desktop" packs to the same int as "desk".
		assertEquals(MRJUtilsHelper.OSTypeToInt("desk"), MRJUtilsHelper.OSTypeToInt("desktop"));
		// Fewer characters sit right-aligned: 'a' (0x61) then 'b' (0x62) give 0x6162.
		assertEquals(0x6162, MRJUtilsHelper.OSTypeToInt("ab"));
	}

	@Test
	public void findsAMappedFolder() throws Exception {
		assertEquals(new File(System.getProperty("java.io.tmpdir")), MRJUtilsHelper.findFolder(MRJUtilsHelper.kTemporaryFolderType));
	}

	@Test(expected = FileNotFoundException.class)
	public void anUnmappedFolderIsNotFound() throws Exception {
		// A folder type with no mapping throws FileNotFoundException instead of returning null.
		MRJUtilsHelper.findFolder((short) 0, MRJUtilsHelper.kStartupFolderType);
	}
}
