/*
 * dom4j helpers used by XMLStream and the converters. Attribute and child lookups come in a
 * lenient form that returns null and a strict form that throws a localized KDBizException naming
 * the element. There are also builders for documents and children, printers from Element or
 * Document to String, and a parser from String to Document with external entities and external DTD
 * loading disabled. The GBK and UTF-8 variants only fix the encoding and a four-space indent.
 */
package kd.fi.ai.convert.core;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.ai.util.ThrowableHelper;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Element 工具类
 */
public class JDomB9Utils {

	/**
	 * Returns null when the attribute is absent, while getAttributeValueUnNull throws instead.
	 */
	public static String getAttributeValue(final Element e, final String name) {
		final org.dom4j.Attribute attr = e.attribute(name);
		if (null == attr) {
			return null;
		}
		return attr.getValue();
	}

	public static String getAttributeValueUnNull(final Element e, final String name) {
		final Attribute attr = e.attribute(name);
		if (null == attr) {
			throw new KDBizException(String.format(ResManager.loadKDString("节点“%1$s”下未包含属性“%2$s”。", "JDomB9Utils_0", "fi-ai-common", new Object[0]), e.getName(), name));
		}
		return attr.getValue();
	}
	
	public static Element getUnNullChildElement(final Element e,final String name){
		final Element child = e.element(name);
		if(null != child){
			return child;
		}else{
			throw new KDBizException(String.format(ResManager.loadKDString("节点“%1$s”下未包含节点“%2$s”。", "JDomB9Utils_4", "fi-ai-common", new Object[0]), e.getName(),name));
		}
	}
	
	public static String getUnNullTextTrim(final Element e){
		final String child = e.getTextTrim();
		if(null != child){
			return child;
		}else{
			throw new KDBizException(String.format(ResManager.loadKDString("节点“%s”的文本值不可为空。", "JDomB9Utils_1", "fi-ai-common", new Object[0]),e.getName()));
		}
	}
	
	/**
	 * elementText gives null when no child with that name exists, which is the case reported here.
	 * A present child returns its text, even if empty.
	 */
	public static String getUnNullChildText(final Element e, final String name){
		final String childText = e.elementText(name);
		if(null != childText){
			return childText;
		}else{
			throw new KDBizException(String.format(ResManager.loadKDString("节点“%1$s”下子节点“%2$s”的文本值不可为空。", "JDomB9Utils_2", "fi-ai-common", new Object[0]), e.getName(),name));
		}
	}
	
	/**
	 * Trims only after the null check, so a missing child raises the localized exception rather
	 * than a NullPointerException.
	 */
	public static String getUnNullChildTextTrim(final Element e,final String name){
		final String childText = getUnNullChildText(e,name);
		return childText.trim();
	}

	/**
	 * Creates a new Document whose root is the returned element, so the tree built from it can
	 * later be printed as a document.
	 */
	public static Element createRoot(final String name) {
		final Document document = DocumentHelper.createDocument();
		final Element root = document.addElement(name);
		return root;
	}

	public static Element addChild(final Element parent, final String name) {
		final Element e = parent.addElement(name);
		return e;
	}

	public static void addChild(final Element parent, final Element e) {
		parent.add(e);
		return;
	}

	/**
	 * A null value becomes empty text, so the element is still written, as <name></name> given the
	 * expanded-empty setting in e2Str and doc2Str.
	 */
	public static Element addChild(final Element parent, final String name, final String value) {
		final Element e = parent.addElement(name);
		e.setText(value == null ? "" : value);
		return e;
	}

	/**
	 * Pretty-prints one element. With newline false, both newlines and the line separator are
	 * turned off. Expanded empty elements print <a></a> instead of <a/>.
	 */
	public static String e2Str(final Element e, final String tab, final String encoding, final boolean newline) {
		final OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		format.setIndent(tab);
		format.setNewlines(newline);
		format.setExpandEmptyElements(true);
		format.setLineSeparator(newline ? "\n" : "");

		final StringWriter outWriter = new StringWriter();
		final XMLWriter writer = new XMLWriter(outWriter, format);
		try {
			writer.write(e);
			writer.close();
		} catch (final IOException e1) {
			// An IOException from writing is rethrown unchecked.
			throw new RuntimeException(e1);
		}

		return outWriter.toString();
	}

	public static String e2StrGBK(final Element element) {
		return e2Str(element, "    ", "GBK", true);
	}

	public static String e2StrUTF8(final Element element) {
		return e2Str(element, "    ", "UTF-8", true);
	}

	/**
	 * Same settings as e2Str, but it writes a whole Document, so the XML declaration is included
	 * and names the given encoding.
	 */
	public static String doc2Str(final Document e, final String tab, final String encoding, final boolean newline) {
		final OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		format.setIndent(tab);
		format.setNewlines(newline);
		format.setExpandEmptyElements(true);
		format.setLineSeparator(newline ? "\n" : "");

		final StringWriter outWriter = new StringWriter();
		final XMLWriter writer = new XMLWriter(outWriter, format);
		try {
			writer.write(e);
			writer.close();
		} catch (final IOException e1) {
			throw new RuntimeException(e1);
		}

		return outWriter.toString();
	}

	public static String doc2StrGBK(final Document doc) {
		return doc2Str(doc, "    ", "GBK", true);
	}

	public static String doc2StrUTF8(final Document doc) {
		return doc2Str(doc, "    ", "UTF-8", true);
	}

	/**
	 * Null input returns null; any other text is normalized around its declaration before parsing.
	 */
	public static Document str2Doc(String e, final String encoding) {
		try {
			if (null == e)
				return null;

			// 去掉XML声明之前的内容，没有声明时补上
			if (-1 != e.indexOf("<?")) {
				// Example: "junk<?xml version=\"1.0\"?><r/>" becomes "<?xml
				// version=\"1.0\"?><r/>".
				e = e.substring(e.indexOf("<?"));
			}

			if (-1 == e.indexOf("<?")) {
				// Example: "<r/>" with UTF-8 becomes a declaration naming UTF-8, a newline, then
				// "<r/>".
				e = "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>\n" + e;
			}

			// 禁止解析外部实体
			final SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Also stops the parser from fetching an external DTD referenced by a DOCTYPE.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final Document document = reader.read(new StringReader(e));
			return document;
		} catch (Throwable t) {
			// Any Throwable, including parse errors and unsupported features, is reported as a
			// KDBizException carrying the throwable's text.
			throw new KDBizException(String.format(ResManager.loadKDString("字符串转换XML时出错：“%s”。", "JDomB9Utils_3", "fi-ai-common", new Object[0]), ThrowableHelper.toString(t)));
		}
	}

	public static Document str2DocGBK(final String strDoc) {
		return str2Doc(strDoc, "GBK");
	}

	public static Document str2DocUTF8(final String strDoc) {
		return str2Doc(strDoc, "UTF-8");
	}
}
