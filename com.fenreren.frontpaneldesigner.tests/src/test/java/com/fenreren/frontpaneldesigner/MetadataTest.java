/*
 * Checks the two generators that turn widget classes into metadata: SchemaGenerator, which writes
 * an XML schema, and WidgetsDescGenerator, which writes a widgets.desc listing. Both read the same
 * four classes, loaded from the bundled mock widgets jar.
 */
package com.fenreren.frontpaneldesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.microej.tools.PluginToolBox;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class MetadataTest {

	private static Set<Class<?>> widgetClasses() throws Exception {
		URL jar = PluginToolBox.getBundleURL(Activator.getDefault(), Activator.MOCK_FP_WIDGETS_JAR_PATH);
		@SuppressWarnings("resource")
		ClassLoader loader = new URLClassLoader(new URL[] { jar }, MetadataTest.class.getClassLoader());
		Set<Class<?>> classes = new HashSet<>();
		for (String name : new String[] { "Push", "Led", "Keypad", "Key" }) {
			classes.add(loader.loadClass("com.fenreren.widgets." + name));
		}
		return classes;
	}

	@Test
	public void schemaNestsAContainedTypeOnceAndMarksOptionalAttributes() throws Exception {
		String schema = new SchemaGenerator(widgetClasses(), "urn:ns").generatedSchema();
		assertTrue(schema.contains("targetNamespace=\"urn:ns\""));
		// split with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of occurrences; a single key element gives two parts.
		assertEquals(1, schema.split("<xs:element name=\"key\">", -1).length - 1);
		// The tab counts place keypad at depth 11 and key at depth 14. key must come after keypad
		// opens and before keypad's closing tag at the same depth, which means it is nested inside
		// keypad.
		int keypad = schema.indexOf("\t".repeat(11) + "<xs:element name=\"keypad\">");
		int key = schema.indexOf("\t".repeat(14) + "<xs:element name=\"key\">");
		assertTrue(keypad > 0 && key > keypad && key < schema.indexOf("\t".repeat(11) + "</xs:element>", keypad));
		assertTrue(schema.contains("<xs:attribute name=\"on\" type=\"xs:string\" use=\"optional\"/>"));
		assertTrue(schema.contains("<xs:attribute name=\"x\" type=\"xs:string\" use=\"required\"/>"));

		Set<Class<?>> withPlainClass = widgetClasses();
		withPlainClass.add(String.class);
		// A class in the set that is not a widget is expected to make generation throw Defect.
		assertThrows(Defect.class, () -> new SchemaGenerator(withPlainClass, "urn:ns").generatedSchema());
	}

	@Test
	public void widgetsDescListsAliasesInOrderWithTheirClassesAndOptionalAttributes() throws Exception {
		String desc = new WidgetsDescGenerator(widgetClasses()).generateWidgetsDesc();
		int key = desc.indexOf("<alias name=\"key\" value=\"com.fenreren.widgets.Key\">");
		int keypad = desc.indexOf("<alias name=\"keypad\" value=\"com.fenreren.widgets.Keypad\">");
		int led = desc.indexOf("<alias name=\"led\" value=\"com.fenreren.widgets.Led\">");
		int push = desc.indexOf("<alias name=\"push\" value=\"com.fenreren.widgets.Push\">");
		// The aliases must appear in alphabetical order, and 0 < key also rules out a missing
		// alias, for which indexOf gives -1; the desc text is shown on failure.
		assertTrue(0 < key && key < keypad && keypad < led && led < push, desc);
		assertTrue(desc.contains("<attribute name=\"on\" optional=\"true\"/>"));
		assertTrue(desc.contains("<attribute name=\"x\"/>"));
	}
}
