/*
 * Opens a jar once and returns the text of named entries until it is closed; because it is
 * Closeable, it fits in try-with-resources.
 */
package com.fenreren.frontpaneldesigner.util;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarReader implements Closeable {

	private final JarFile jarFile;

	public JarReader(String filePath) throws FileNotFoundException, IOException {
		jarFile = new JarFile(filePath);
	}

	public String read(String entryName) throws IOException {
		ZipEntry entry = jarFile.getEntry(entryName);
		if (entry == null) {
			// A missing entry is reported as a FileNotFoundException that names both the entry and
			// the jar.
			throw new FileNotFoundException("Entry '" + entryName + "' not found in " + jarFile.getName());
		}
		try (InputStream input = jarFile.getInputStream(entry)) {
			// Each entry stream is closed after reading, and the text is decoded with the platform
			// default charset.
			return IOUtils.readAsciiString(input);
		}
	}

	@Override
	public void close() throws IOException {
		jarFile.close();
	}

}
