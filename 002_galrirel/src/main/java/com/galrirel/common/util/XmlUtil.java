/*
 * Static helpers that parse an XML string into a DOM and reduce the root's content to either a
 * nested map or an array of value texts. Parsing is shared by both entry points, and any parse
 * failure becomes an IllegalArgumentException.
 */
package com.galrirel.common.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * ExportXML 解析;<BR>
 * 内容字段以 &lt;name&gt;..&lt;/name&gt;&lt;value&gt;..&lt;/value&gt; 成对保存
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * For each child of the root: one holding a name and a value child gives name -> value text,
	 * another with child elements gives tag -> a map built the same way, a leaf gives tag -> text.
	 */
	public static HashMap<String, Object> transformXmlToMap(String xml) {
		return toMap(parse(xml));
	}

	/**
	 * 所有value元素的文本，按文档顺序
	 */
	public static String[] Xml2Array(String xml) {
		NodeList values = parse(xml).getElementsByTagName("value");
		String[] result = new String[values.getLength()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.item(i).getTextContent();
		}
		return result;
	}

	private static Element parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			// Malformed or empty input ends up here, along with configuration errors.
			throw new IllegalArgumentException("Invalid xml: " + e.getMessage(), e);
		}
	}

	private static HashMap<String, Object> toMap(Element parent) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Element child : children(parent)) {
			// Example: the root child <f><name>title</name><value>Hello</value></f> becomes title
			// -> Hello. The name/value pair is checked first, so a child that has both still
			// counts as a pair even if it has other children.
			List<Element> grandchildren = children(child);
			Element name = find("name", grandchildren);
			Element value = find("value", grandchildren);
			if (name != null && value != null) {
				map.put(name.getTextContent(), value.getTextContent());
			} else if (!grandchildren.isEmpty()) {
				// Map keys are tag names or name texts, so a later child with the same key
				// overwrites an earlier one.
				map.put(child.getTagName(), toMap(child));
			} else {
				map.put(child.getTagName(), child.getTextContent());
			}
		}
		return map;
	}

	private static Element find(String tag, List<Element> elements) {
		for (Element child : elements) {
			if (child.getTagName().equals(tag)) {
				// The first match wins, so extra name or value children are ignored.
				return child;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		// Only element nodes count. Text between elements is dropped at this level, though a
		// leaf's own text is still read at the leaf branch.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				list.add((Element) node);
			}
		}
		return list;
	}
}
