/*
 * Builds front panel metadata from the widget classes in a jar. prepare scans the jar for classes
 * annotated with FrontPanelVisualClass, then generates two XML schemas (the current namespace and
 * an older one) and a widgets description. writeInto then replaces the three metadata files in a
 * folder. prepare must finish before writeInto, or writeInto removes the old files and then throws
 * a Defect.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.util.IOUtils;

import ej.duik.FrontPanelVisualClass;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.reflections.Reflections;
import org.reflections.util.ConfigurationBuilder;

public class SchemaBasedMetadataWriter {
	private final URL mockFpWidgetsJarUrl;
	private String generatedSchema;
	private String generatedSchemaForOldNamespace;
	private String generatedWidgetsDesc;
	
	public SchemaBasedMetadataWriter(URL mockFpWidgetsJarUrl) {
		this.mockFpWidgetsJarUrl = mockFpWidgetsJarUrl;
	}

	public void prepare() {
		Set<Class<?>> frontPanelVisualClasses = frontPanelVisualClasses();
		// Both schemas come from the same class set and differ only in their target namespace.
		generatedSchema = new SchemaGenerator(frontPanelVisualClasses, FrontPanelProject.XML_NAMESPACE).generatedSchema();
		generatedSchemaForOldNamespace = new SchemaGenerator(frontPanelVisualClasses, "http://www.vendor.example").generatedSchema();
		generatedWidgetsDesc = new WidgetsDescGenerator(frontPanelVisualClasses).generateWidgetsDesc();
	}

	private Set<Class<?>> frontPanelVisualClasses() {
		URL[] urls = { mockFpWidgetsJarUrl };
		// The plugin's loader is the parent, so the annotation type is found through the parent
		// first. This lets it match FrontPanelVisualClass.class in the lookup below.
		URLClassLoader urlClassLoader = new URLClassLoader(urls, FrontPanelProject.class.getClassLoader());
		// This static assignment turns off Reflections logging for every later scan, not only this
		// one.
		Reflections.log = null;
		// Only the jar URL is scanned, so annotated classes elsewhere on the classpath are not
		// picked up.
		Reflections reflections = new Reflections(new ConfigurationBuilder().addClassLoader(urlClassLoader).addUrls(urls));
		return reflections.getTypesAnnotatedWith(FrontPanelVisualClass.class);
	}
	
	public void writeInto(IFolder metadataFolder) throws CoreException {
		// The three files are deleted before the check below. On the Defect path the folder is
		// left with none of them.
		metadataFolder.getFile(".fp1.0.xsd").delete(true, null);
		metadataFolder.getFile(".fp.xsd").delete(true, null);
		metadataFolder.getFile("widgets.desc").delete(true, null);

		// These fields stay null until prepare has run to completion.
		if(generatedSchema != null && generatedSchemaForOldNamespace != null && generatedWidgetsDesc != null) {
			IOUtils.writeFile(metadataFolder, ".fp1.0.xsd", generatedSchema);
			IOUtils.writeFile(metadataFolder, ".fp.xsd", generatedSchemaForOldNamespace);
			IOUtils.writeFile(metadataFolder, "widgets.desc", generatedWidgetsDesc);
		} else {
			throw new Defect("Tried to write metadata when should have known wipJPF was defective for " + mockFpWidgetsJarUrl.getPath(), null);
		}
	}
}
