/*
 * Stand-in for the maker's front panel parser. Reads an .fp file and the description file it
 * names through a class loader and builds the Device it describes: sized by its skin image, one
 * widget per element of its body, made from the class of the element's alias in the description
 * file, each attribute set through the widget's setter. Every fault goes to the error handler
 * with the character range of the offending element or attribute.
 */
package ej.duik.parser;

import ej.duik.DUIK;
import ej.duik.Device;
import ej.duik.Widget;

import ist.generic.error.MilitsaError;
import ist.generic.error.ParserErrorHandler;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DUIKParser {

	public static final String NAMESPACE = "http://xml.fenreren.com/ns/1.0/frontpanel";
	public static final String OLD_NAMESPACE = "http://www.vendor.example";

	public static final int MALFORMED = 1;
	public static final int UNKNOWN_ELEMENT = 2;
	public static final int MISSING_ATTRIBUTE = 3;
	public static final int UNKNOWN_ATTRIBUTE = 4;
	public static final int BAD_VALUE = 5;
	public static final int UNKNOWN_CLASS = 6;
	public static final int MISSING_RESOURCE = 7;
	public static final int DEPRECATED_NAMESPACE = 26;

	private static final String POSITION = "position";

	private final String fpFileName;
	private final ClassLoader loader;
	private final ParserErrorHandler errorHandler;
	private final ClassChecker classChecker;
	private String text;

	public DUIKParser(String fpFileName, ClassLoader loader, ParserErrorHandler errorHandler, ClassChecker classChecker) {
		this.fpFileName = fpFileName;
		this.loader = loader;
		this.errorHandler = errorHandler;
		this.classChecker = classChecker;
	}

	/**
	 * Null when the file can't be read or is not well-formed XML.
	 */
	public Device generate() {
		URL fpUrl = loader.getResource(fpFileName);
		if (fpUrl == null) {
			return null;
		}
		Document document;
		try {
			text = read(fpUrl);
			document = parse(text);
		} catch (SAXParseException e) {
			int offset = offset(e.getLineNumber(), e.getColumnNumber());
			error(MALFORMED, e.getMessage(), offset, Math.min(offset + 1, text.length()));
			return null;
		} catch (Exception e) {
			return null;
		}
		markPositions(document);

		Element root = document.getDocumentElement();
		String namespace = root.getNamespaceURI();
		if (OLD_NAMESPACE.equals(namespace)) {
			error(DEPRECATED_NAMESPACE, "Deprecated namespace " + namespace, root);
		} else if (!NAMESPACE.equals(namespace)) {
			error(UNKNOWN_ELEMENT, "Unknown namespace " + namespace, root);
		}
		if (!"frontpanel".equals(root.getLocalName())) {
			error(UNKNOWN_ELEMENT, "Unknown element " + root.getTagName() + ", frontpanel expected", root);
			return null;
		}

		Map<String, Alias> aliases = new LinkedHashMap<>();
		Device device = null;
		for (Element child : children(root)) {
			if ("description".equals(child.getLocalName())) {
				readDescription(child, aliases);
			} else if ("device".equals(child.getLocalName())) {
				device = readDevice(child, aliases);
			} else {
				unknownElement(child);
			}
		}
		if (device != null) {
			DUIK.trace("Device built from " + fpFileName + ": " + device.getWidth() + "x" + device.getHeight() + ", "
					+ device.getWidgets().size() + " widgets");
		}
		return device;
	}

	private static String read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler() {
			@Override
			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	private static class Alias {
		final String className;
		final Map<String, Boolean> optionalByAttribute = new LinkedHashMap<>();

		Alias(String className) {
			this.className = className;
		}
	}

	private void readDescription(Element description, Map<String, Alias> aliases) {
		if (!checkAttributes(description, "file")) {
			return;
		}
		String file = description.getAttribute("file");
		URL url = loader.getResource(file);
		if (url == null) {
			error(MISSING_RESOURCE, "Cannot find the description file " + file, description.getAttributeNode("file"));
			return;
		}
		try {
			for (Element alias : children(parse(read(url)).getDocumentElement())) {
				Alias value = new Alias(alias.getAttribute("value"));
				for (Element attribute : children(alias)) {
					value.optionalByAttribute.put(attribute.getAttribute("name"), Boolean.parseBoolean(attribute.getAttribute("optional")));
				}
				aliases.put(alias.getAttribute("name"), value);
			}
		} catch (Exception e) {
			error(MALFORMED, "Cannot read the description file " + file + ": " + e.getMessage(), description);
		}
	}

	private Device readDevice(Element deviceElement, Map<String, Alias> aliases) {
		Device device = new Device(1, 1);
		if (checkAttributes(deviceElement, "name", "skin")) {
			String skin = deviceElement.getAttribute("skin");
			URL skinUrl = loader.getResource(skin);
			BufferedImage image = null;
			try {
				image = skinUrl == null ? null : ImageIO.read(skinUrl);
			} catch (IOException e) {
				// reported below
			}
			if (image == null) {
				error(MISSING_RESOURCE, "Cannot find the skin image " + skin, deviceElement.getAttributeNode("skin"));
			} else {
				device = new Device(image.getWidth(), image.getHeight());
				device.setSkin(skinUrl);
			}
		}
		for (Element child : children(deviceElement)) {
			if (!"body".equals(child.getLocalName())) {
				unknownElement(child);
				continue;
			}
			for (Element element : children(child)) {
				if ("init".equals(element.getLocalName())) {
					if (checkAttributes(element, "class") && !classChecker.exists(element.getAttribute("class"))) {
						error(UNKNOWN_CLASS, "Cannot find the init class " + element.getAttribute("class"), element.getAttributeNode("class"));
					}
				} else {
					Widget widget = readWidget(element, aliases);
					if (widget != null) {
						device.add(widget);
					}
				}
			}
		}
		return device;
	}

	private Widget readWidget(Element element, Map<String, Alias> aliases) {
		Alias alias = aliases.get(element.getLocalName());
		if (alias == null) {
			unknownElement(element);
			return null;
		}
		Widget widget;
		try {
			widget = (Widget) loader.loadClass(alias.className).getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError e) {
			error(UNKNOWN_CLASS, "Cannot create the widget " + alias.className + ": " + e, element);
			return null;
		}
		for (Map.Entry<String, Boolean> attribute : alias.optionalByAttribute.entrySet()) {
			if (!attribute.getValue() && !element.hasAttribute(attribute.getKey())) {
				error(MISSING_ATTRIBUTE, "Missing attribute " + attribute.getKey() + " in " + element.getTagName(), element);
			}
		}
		for (Attr attribute : attributes(element)) {
			if (!alias.optionalByAttribute.containsKey(attribute.getName())) {
				error(UNKNOWN_ATTRIBUTE, "Unknown attribute " + attribute.getName() + " in " + element.getTagName(), attribute);
			} else if (!set(widget, attribute.getName(), attribute.getValue())) {
				error(BAD_VALUE, "Invalid value \"" + attribute.getValue() + "\" for attribute " + attribute.getName(), attribute);
			}
		}
		for (Element child : children(element)) {
			Widget childWidget = readWidget(child, aliases);
			if (childWidget != null) {
				widget.add(childWidget);
			}
		}
		return widget;
	}

	private static boolean set(Widget widget, String name, String value) {
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : widget.getClass().getMethods()) {
			if (!method.getName().equals(setterName) || method.getParameterCount() != 1) {
				continue;
			}
			Class<?> type = method.getParameterTypes()[0];
			try {
				if (type == int.class) {
					method.invoke(widget, Integer.parseInt(value.trim()));
				} else if (type == boolean.class && (value.equals("true") || value.equals("false"))) {
					method.invoke(widget, Boolean.parseBoolean(value));
				} else if (type == String.class) {
					method.invoke(widget, value);
				} else {
					continue;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Reports a missing or unknown attribute of an element of fixed form; true when it has all of
	 * them.
	 */
	private boolean checkAttributes(Element element, String... names) {
		boolean complete = true;
		for (String name : names) {
			if (!element.hasAttribute(name)) {
				error(MISSING_ATTRIBUTE, "Missing attribute " + name + " in " + element.getTagName(), element);
				complete = false;
			}
		}
		for (Attr attribute : attributes(element)) {
			if (!List.of(names).contains(attribute.getName())) {
				error(UNKNOWN_ATTRIBUTE, "Unknown attribute " + attribute.getName() + " in " + element.getTagName(), attribute);
			}
		}
		return complete;
	}

	private void unknownElement(Element element) {
		error(UNKNOWN_ELEMENT, "Unknown element " + element.getTagName(), element);
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/**
	 * The attributes written in the element, namespace declarations left out.
	 */
	private static List<Attr> attributes(Element element) {
		List<Attr> attributes = new ArrayList<>();
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Attr attribute = (Attr) map.item(i);
			if (!attribute.getName().startsWith("xmlns") && attribute.getSpecified()) {
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	/**
	 * Gives each element the range of its start tag in the text: the start tags, found in the
	 * text in document order, are the elements in the same order.
	 */
	private void markPositions(Document document) {
		NodeList elements = document.getElementsByTagName("*");
		int index = 0;
		int i = 0;
		while (i < text.length() && index < elements.getLength()) {
			if (text.startsWith("<!--", i)) {
				i = skipTo(i, "-->");
			} else if (text.startsWith("<![CDATA[", i)) {
				i = skipTo(i, "]]>");
			} else if (text.startsWith("<?", i)) {
				i = skipTo(i, "?>");
			} else if (text.startsWith("<!", i) || text.startsWith("</", i)) {
				i = skipTo(i, ">");
			} else if (text.charAt(i) == '<') {
				int end = i + 1;
				char quote = 0;
				while (end < text.length() && (quote != 0 || text.charAt(end) != '>')) {
					char c = text.charAt(end);
					quote = quote == 0 ? (c == '"' || c == '\'' ? c : 0) : (c == quote ? 0 : quote);
					end++;
				}
				elements.item(index++).setUserData(POSITION, new int[] { i, Math.min(end + 1, text.length()) }, null);
				i = end;
			} else {
				i++;
			}
		}
	}

	private int skipTo(int from, String end) {
		int found = text.indexOf(end, from);
		return found < 0 ? text.length() : found + end.length();
	}

	private int offset(int line, int column) {
		int offset = 0;
		for (int l = 1; l < line && offset < text.length(); l++) {
			int newline = text.indexOf('\n', offset);
			offset = newline < 0 ? text.length() : newline + 1;
		}
		return Math.max(0, Math.min(offset + column - 1, text.length()));
	}

	private void error(int kind, String message, Element element) {
		int[] position = (int[]) element.getUserData(POSITION);
		error(kind, message, position[0], position[1]);
	}

	/**
	 * Ranges over the attribute as written in its element's start tag, from its name to its
	 * closing quote.
	 */
	private void error(int kind, String message, Attr attribute) {
		int[] position = (int[]) attribute.getOwnerElement().getUserData(POSITION);
		String tag = text.substring(position[0], position[1]);
		Matcher matcher = Pattern.compile("[\\s]" + Pattern.quote(attribute.getName()) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')").matcher(tag);
		if (matcher.find()) {
			error(kind, message, position[0] + matcher.start() + 1, position[0] + matcher.end());
		} else {
			error(kind, message, position[0], position[1]);
		}
	}

	private void error(int kind, String message, int start, int stop) {
		errorHandler.addErrorOnSource(text.toCharArray(), fpFileName, new MilitsaError(kind, message, start, stop));
	}
}
