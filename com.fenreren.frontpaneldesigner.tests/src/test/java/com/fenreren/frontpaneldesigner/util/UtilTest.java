/*
 * Unit tests for three helpers: the innermost non-null message of a cause chain, the URLs and
 * decoded name of a file given by URI, and reading a chained stream to its end.
 */
package com.fenreren.frontpaneldesigner.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.net.URI;

import org.junit.jupiter.api.Test;

public class UtilTest {

	@Test
	public void deepestMessageIsTheInnermostOneElseTheDefault() {
		// The middle cause has a null message but the search goes past it, so the result is
		// "inner", the deepest non-null message in the chain.
		assertEquals("inner", ExceptionUtils.deepestMessageOr(new Exception("outer", new Exception((String) null, new Exception("inner"))), "default"));
		// Every message in the chain is null, so the default comes back. The (String) cast is
		// needed because a bare null would match both Exception(String) and Exception(Throwable).
		assertEquals("default", ExceptionUtils.deepestMessageOr(new Exception((String) null, new Exception((String) null)), "default"));
	}

	@Test
	public void fileOnClasspathGivesItsFolderSiblingFoldersAndDecodedName() throws Exception {
		// %20 encodes a space: the folder and sibling URLs keep it encoded, while getName decodes
		// it.
		FileOnClasspath file = new FileOnClasspath(new URI("file:/work/my%20panel/definitions/a%20b.fp"));
		assertTrue(file.folderUrl().getPath().endsWith("/work/my%20panel/definitions/"));
		// The sibling path keeps a literal ".." segment and is not normalised; it ends with a
		// slash.
		assertTrue(file.siblingFolderPathUrl("bin").getPath().endsWith("/work/my%20panel/definitions/../bin/"));
		assertEquals("a b.fp", file.getName());
	}

	@Test
	public void readingAStreamGoesOnToItsEnd() throws Exception {
		// available() counts only the first part of a sequence
		assertEquals("ab", IOUtils.readAsciiString(new SequenceInputStream(new ByteArrayInputStream("a".getBytes()), new ByteArrayInputStream("b".getBytes()))));
	}
}
