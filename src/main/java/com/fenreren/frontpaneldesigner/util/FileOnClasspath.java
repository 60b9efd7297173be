/*
 * Wraps the path part of a file URI. From that path it derives the URL of the containing folder,
 * the URL of a sibling folder and the decoded file name.
 */
package com.fenreren.frontpaneldesigner.util;

import com.fenreren.frontpaneldesigner.exception.Defect;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

public class FileOnClasspath {

	private final String filePath;

	public FileOnClasspath(URI uri) {
		try {
			// Stored still percent-encoded, as the URL path gives it.
			filePath = uri.toURL().getPath();
		} catch (MalformedURLException e1) {
			throw new Defect("Could not create FileOnClasspath", e1);
		}
	}

	public URL folderUrl() {
		return asUrl(folderUrlString());
	}

	public URL siblingFolderPathUrl(String subfolder) {
		// The result is not normalized: for a file in /a/b/ and subfolder lib, the path ends in
		// /a/b/../lib/.
		return asUrl(folderUrlString() + "../" + subfolder + "/");
	}

	private String folderUrlString() {
		int lastSlash = filePath.lastIndexOf("/");
		// Keeps everything up to and including the last slash; with no slash in the path, the
		// folder part is empty.
		return "file:///" + filePath.substring(0, lastSlash + 1);
	}

	private URL asUrl(String pathUrlString) {
		try {
			return new URL(pathUrlString);
		} catch (MalformedURLException e) {
			throw new Defect("could not form url for " + pathUrlString, e);
		}
	}

	public String getName() {
		try {
			// A plus sign is kept, as it is not a space in a URL path.
			String decodedPath = URLDecoder.decode(filePath.replace("+", "%2B"), "UTF-8");
			int lastSlash = decodedPath.lastIndexOf("/");
			// Takes the last segment, so /a/my%20lib.jar gives my lib.jar.
			return decodedPath.substring(lastSlash + 1);
		} catch (UnsupportedEncodingException e) {
			throw new Defect("could not decode url [" + filePath + "] using UTF-8", e);
		}
	}

}
