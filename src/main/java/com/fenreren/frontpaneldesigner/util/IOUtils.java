/*
 * Static helpers that write local files, read streams into bytes or text, copy streams, and load
 * or replace files in workspace folders. All three writeFile variants end in the stream version,
 * which deletes any existing file before creating the new one.
 */
package com.fenreren.frontpaneldesigner.util;

import com.fenreren.frontpaneldesigner.exception.Defect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * File IO util methods.
 *
 */
public class IOUtils {

	private IOUtils() {
		// nothing
	}

	public static void write(File dest, String contents) throws IOException {
		// FileWriter encodes with the platform default charset and replaces any existing content.
		try (FileWriter fw = new FileWriter(dest)) {
			fw.write(contents);
		}
	}

	public static String readAsciiString(InputStream is) throws IOException {
		// Decodes the bytes with the platform default charset.
		return new String(readBytes(is));
	}

	public static byte[] readBytes(InputStream is) throws IOException {
		// Reads to the end of the stream: available() is only an estimate of what is left.
		return is.readAllBytes();
	}

	public static Properties readProperties(IFolder folder, String propertiesFilename) {
		Properties result = new Properties();
		IFile propertiesFile = folder.getFile(propertiesFilename);
		// A missing file, or one that fails to read, yields an empty or partly loaded Properties
		// object rather than an exception.
		if (propertiesFile.exists()) {
			InputStream is = null;
			try {
				is = propertiesFile.getContents();
				result.load(is);
			} catch (IOException e) {
				// ignore, will end up as empty properties
			} catch (CoreException e) {
				// ignore, eg. workspace sync
			} finally {
				try {
					// is is still null when getContents threw, which is why NullPointerException
					// is caught here.
					is.close();
				} catch (IOException e) {
					// ignore
				} catch (NullPointerException e) {
					// ignore
				}
			}
		}
		return result;
	}

	public static void copy(InputStream from, OutputStream to) throws IOException {
        // Copies 10 KiB per read.
        final int bytesToReadAtTime = 10 * 1024;
		byte[] buffer = new byte[bytesToReadAtTime];
		try {
			while (true) {
				int bytesRead = from.read(buffer, 0, buffer.length);
				// Stops at the end of the stream (-1); the source is then closed, but the target
				// is left open for the caller.
				if (bytesRead <= 0) {
					break;
				}
				to.write(buffer, 0, bytesRead);
			}
		} finally {
			from.close();
		}
	}

	public static void writeFile(IFolder folder, String filename, String contents) throws CoreException {
		try {
			// Text is stored as UTF-8 bytes.
			writeFile(folder, filename, new ByteArrayInputStream(contents.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new Defect("Could not convert content to UTF8", e);
		}
	}

	public static void writeFile(IFolder folder, String filename, Properties properties) throws CoreException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Even with no comment, store writes a timestamp comment line, followed by key=value
			// pairs in ISO 8859-1 escaping.
			properties.store(bos, null);
			writeFile(folder, filename, new ByteArrayInputStream(bos.toByteArray()));
		} catch (IOException e) {
			throw new Defect("Could not save properties", e);
		}
	}

	public static void writeFile(IFolder folder, String filename, InputStream contents) throws CoreException {
		IFile fileToBeCreated = folder.getFile(filename);
		// An existing file is deleted first because create fails on an existing resource; with
		// force set, both calls go ahead even if the file is out of sync with disk.
		if (fileToBeCreated.exists()) {
			fileToBeCreated.delete(true, null);
		}
		fileToBeCreated.create(contents, true, null);
	}

}
