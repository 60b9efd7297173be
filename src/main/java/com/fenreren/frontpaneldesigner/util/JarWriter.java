/*
 * Writes a new jar file at a file system path, adding one entry per write call and copying each
 * entry's bytes from an input stream. close must be called to finish the archive.
 */
package com.fenreren.frontpaneldesigner.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.eclipse.core.runtime.IPath;

public class JarWriter {

    private final JarOutputStream jarOutputStream;

    public JarWriter(IPath newJarPath) throws FileNotFoundException, IOException {
        jarOutputStream = new JarOutputStream(new FileOutputStream(newJarPath.toOSString()));
    }

    public void write(String entryName, InputStream inputStream) throws IOException {
        JarEntry jarEntry = new JarEntry(entryName);
        // The input stream is closed by copy, while the jar stream stays open for further entries.
        jarOutputStream.putNextEntry(jarEntry);

        // copy the input into the entry
        IOUtils.copy(inputStream, jarOutputStream);

        // Complete the entry
        jarOutputStream.closeEntry();
    }

    public void close() throws IOException {
        // Writes the jar's central directory and closes the file; without this call the jar is
        // incomplete.
        jarOutputStream.close();
    }
}
