/*
 * Pins the behaviour of FileSearch, FileSearchNoGui and GettextI18NUtils against small trees in a
 * temporary folder. The searches take an extension list separated by semicolons and a recursion
 * flag. Optional include and exclude words are matched against the path. The GUI search is checked
 * both with and without a display owned by the thread, and results are expected to stay unchanged
 * by later searches. The last test translates widget texts through the bundle.
 */
package com.allenex.lib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSearchJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Six empty files, three of them in nested folders; each parent is created before its file.
	 */
	private File tree() throws IOException {
		final File root = tmp.newFolder("tree");
		for (String s : new String[] { "a.txt", "b.doc", "c.xls", "keep/d.txt", "keep/old/e.txt", "other/f.doc" }) {
			final File f = new File(root, s);
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		return root;
	}

	/**
	 * Sorting a copy keeps the expected lists independent of the order the search returns.
	 */
	private static List<String> sorted(List<String> l) {
		final List<String> r = new ArrayList<String>(l);
		Collections.sort(r);
		return r;
	}

	@Test
	public void noGuiSearchFiltersByExtensionAndWords() throws IOException {
		final String root = tree().getAbsolutePath();
		Assert.assertEquals(
				List.of(root + "/a.txt", root + "/b.doc", root + "/keep/d.txt", root + "/keep/old/e.txt",
						root + "/other/f.doc"),
				sorted(FileSearchNoGui.getListFiles(root, "*.txt;*.doc", true)));
		// "keep" must appear in the path and "old" must not, so only keep/d.txt is left out of the
		// five.
		Assert.assertEquals(List.of(root + "/keep/d.txt"),
				sorted(FileSearchNoGui.getListFiles(root, "*.txt;*.doc", true, "keep", "old")));
		// Without recursion only the root is searched, and *.txt matches a.txt alone.
		Assert.assertEquals(List.of(root + "/a.txt"), sorted(FileSearchNoGui.getListFiles(root, "*.txt", false)));
	}

	@Test
	public void searchRunsInsideProgressDialogWhenThreadOwnsDisplay() throws IOException {
		final String root = tree().getAbsolutePath();
		// Creating a Display makes this thread its owner, which the next assertion confirms.
		final Display display = new Display();
		try {
			Assert.assertSame(display, Display.getCurrent());
			Assert.assertEquals(List.of(root + "/c.xls"), sorted(FileSearch.getListFiles(root, "*.xls", true)));
			Assert.assertEquals(List.of(root + "/keep/old/e.txt"),
					sorted(FileSearch.getListFiles(root, "*.txt", true, "old", null)));
		} finally {
			display.dispose();
		}
		// After disposal the thread owns no display; b.doc and other/f.doc still make two results.
		Assert.assertEquals(2, FileSearch.getListFiles(root, "*.doc", true).size());
	}

	@Test
	public void wildcardsMatchWholeNamesOrAnywhereInPaths() {
		Assert.assertTrue(FileSearch.WildCardInclude("a.txt", "*.txt"));
		// The pattern must match the whole name, so a trailing ".bak" fails.
		Assert.assertFalse(FileSearch.WildCardInclude("a.txt.bak", "*.txt"));
		// The dot is literal, so 'X' cannot stand in for it.
		Assert.assertFalse(FileSearch.WildCardInclude("aXtxt", "*.txt"));
		// With both flags false the word may appear anywhere in the path.
		Assert.assertTrue(FileSearch.WildCardInclude("/x/keep/y", "keep", false, false));
	}

	@Test
	public void aKeptResultStaysAsItWasAfterTheNextSearch() throws IOException {
		final String root = tree().getAbsolutePath();
		// The lists from the first search of each kind are checked only after a second search has
		// run.
		final List<String> noGui = FileSearchNoGui.getListFiles(root, "*.xls", true);
		FileSearchNoGui.getListFiles(root, "*.doc", true);
		final List<String> search = FileSearch.getListFiles(root, "*.xls", true);
		FileSearch.getListFiles(root, "*.doc", true);
		Assert.assertEquals(List.of(root + "/c.xls"), noGui);
		Assert.assertEquals(List.of(root + "/c.xls"), search);
	}

	@Test
	public void onlyStarAndQuestionMarkAreWildcards() throws IOException {
		final File dir = tmp.newFolder("odd");
		// Names with characters such as ( ) + [ ] # and '.', which must all match literally.
		for (String s : new String[] { "copy (1).txt", "copy 1.txt", "c++ notes.txt", "[old] a.txt", "v1#2.txt", "v1.2.txt", "a.txt", "ab.txt" }) {
			new File(dir, s).createNewFile();
		}
		final String root = dir.getAbsolutePath();
		Assert.assertEquals(List.of(root + "/copy (1).txt"), FileSearchNoGui.getListFiles(root, "*(1).txt", false));
		Assert.assertEquals(List.of(root + "/c++ notes.txt"), FileSearchNoGui.getListFiles(root, "c++*", false));
		Assert.assertEquals(List.of(root + "/[old] a.txt"), FileSearchNoGui.getListFiles(root, "*.txt", false, "[old]", null));
		Assert.assertEquals(List.of(root + "/v1#2.txt"), FileSearchNoGui.getListFiles(root, "v1#2.txt", false));
		Assert.assertEquals(List.of(root + "/ab.txt"), FileSearchNoGui.getListFiles(root, "a?.txt", false));
		Assert.assertTrue(FileSearch.WildCardInclude("copy (1).txt", "*(1).txt"));
		Assert.assertFalse(FileSearch.WildCardInclude("copy 1.txt", "*(1).txt"));
		Assert.assertFalse(FileSearch.WildCardInclude("copy (1).txt", "c++*"));
		Assert.assertTrue(FileSearch.WildCardInclude(root + "/[old] a.txt", "[old]", false, false));
		Assert.assertFalse(FileSearch.WildCardInclude("v1.2.txt", "v1#2.txt"));
		// '?' needs exactly one character, so "a.txt" fails against "a?.txt".
		Assert.assertFalse(FileSearch.WildCardInclude("a.txt", "a?.txt"));
		Assert.assertTrue(FileSearch.WildCardInclude("ab.txt", "a?.txt"));
	}

	@Test
	public void formTextsAreTranslatedFromTheBundle() {
		// A known key returns its translation, and an unknown one comes back unchanged.
		Assert.assertEquals("Open file", GettextI18NUtils.__("Open"));
		Assert.assertEquals("No entry", GettextI18NUtils.__("No entry"));
		final Display display = new Display();
		try {
			final Shell shell = new Shell(display);
			final Label label = new Label(shell, SWT.NONE);
			label.setText("Open");
			final Menu bar = new Menu(shell, SWT.BAR);
			shell.setMenuBar(bar);
			final MenuItem fileItem = new MenuItem(bar, SWT.CASCADE);
			fileItem.setText("File");
			final Menu sub = new Menu(shell, SWT.DROP_DOWN);
			fileItem.setMenu(sub);
			final MenuItem openItem = new MenuItem(sub, SWT.PUSH);
			openItem.setText("Open");
			// The form walk must reach the label, the menu bar item and the item in its drop-down
			// menu.
			Assert.assertTrue(GettextI18NUtils.I18NForm(shell));
			Assert.assertEquals("Open file", label.getText());
			Assert.assertEquals("File menu", fileItem.getText());
			Assert.assertEquals("Open file", openItem.getText());
		} finally {
			display.dispose();
		}
	}
}
