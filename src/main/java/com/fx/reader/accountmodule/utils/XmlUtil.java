package com.fx.reader.accountmodule.utils;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the child elements of an attributes element into a map keyed by local name. Repeated
 * keys become a List in document order, e.g. a=1, a=2, b=3 gives {a=[1, 2], b=3}. Any parse error
 * returns an empty, immutable map.
 */
public class XmlUtil {

//合并列表信息，输出key-value数据结构
	public static Map<String, Object> extractCustomAttributes(String xml) {
		// get a SAX parser factory
		SAXParserFactory sf = SAXParserFactory.newInstance();
		// namespace aware, without validation
		sf.setNamespaceAware(true);
		sf.setValidating(false);

		XMLReader xr;

		try {
			// get a new instance of the SAXParser
			SAXParser sp = sf.newSAXParser();
			xr = sp.getXMLReader();
			// never load external entities
			xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// create an instance of the locally-defined class
			CustomAttributeHandler cah = new CustomAttributeHandler();
			// register the content handler
			xr.setContentHandler(cah);
			// parse the document
			xr.parse(new InputSource(new StringReader(xml)));
			// get the attributes
			return cah.getAttributes();
		} catch (Exception ex) {
			return Collections.emptyMap();
		}
	}

	private static class CustomAttributeHandler extends DefaultHandler {
		private Map<String, Object> attributes;
		private boolean foundAttributes;
		private String currentAttribute;
		private StringBuilder value;

		/**
		 * Document start handling.
		 */
		@Override
		public void startDocument() throws SAXException {
			attributes = new HashMap<>();
		}

		/**
		 * Element start.
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			// Names are matched by localName, so any namespace prefix is ignored.
			if ("attributes".equals(localName)) {
				foundAttributes = true;
			} else if (foundAttributes) {
				value = new StringBuilder();
				currentAttribute = localName;
			}
		}

		/**
		 * Handling inside element body.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text can arrive in several chunks, so it is appended rather than assigned.
			if (currentAttribute != null) {
				value.append(ch, start, length);
			}
		}

		/**
		 * End element handling.
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("attributes".equals(localName)) {
				foundAttributes = false;
				currentAttribute = null;
			} else if (foundAttributes) {
				// if it's part of customization, save the collected value
				Object current = attributes.get(currentAttribute);
				if (current == null) {
					attributes.put(currentAttribute, value.toString());
				} else {
					// The second value turns the stored string into a list holding both values;
					// later values are appended to that list.
					List<Object> list = current instanceof List ? (List) current : new LinkedList<>();
					if (current instanceof List == false) {
						list.add(current);
						attributes.put(currentAttribute, list);
					}
					list.add(value.toString());
				}
			}
		}

		/**
		 * Return the attribute collected.
		 *
		 * @return the attribute collected.
		 */
		public Map<String, Object> getAttributes() {
			return attributes;
		}
	}

}
