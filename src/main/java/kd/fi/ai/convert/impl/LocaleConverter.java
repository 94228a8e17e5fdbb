/*
 * Maps a LocaleString to an XML element with one child per non-empty language value, named by that
 * language's locale string, and maps it back again.
 */
package kd.fi.ai.convert.impl;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.fs.util.StringUtils;
import kd.bos.lang.Lang;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 多语言转换
 */
public class LocaleConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source==null) {
			return root;
		}
		LocaleString value = (LocaleString)source;
		// Empty values for a language are skipped, so a LocaleString with no texts adds no
		// children to root.
		if(StringUtils.isNotEmpty(value.getLocaleValue_zh_CN())) {
			addChild(root, Lang.zh_CN.getLocale().toString(),value.getLocaleValue_zh_CN());
		}
		if(StringUtils.isNotEmpty(value.getLocaleValue_zh_TW())) {
			addChild(root, Lang.zh_TW.getLocale().toString(),value.getLocaleValue_zh_TW());
		}
		if(StringUtils.isNotEmpty(value.getLocaleValue_en())) {
			addChild(root, Lang.en_US.getLocale().toString(),value.getLocaleValue_en());
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		if(source==null) {
			return null;
		}
		LocaleString locale = new LocaleString();
		Element data = (Element)source;
		Element lang = null;
		// Every child is taken as a language entry. Its element name becomes the key passed to
		// setItem and its text becomes the value, so the names written by marshal come back as the
		// same keys.
		for(Object ele : data.elements()) {
			lang = (Element)ele;
			locale.setItem(lang.getName(), getElementText(lang));
		}
		return locale;
	}

	@Override
	public String getType() {
		return "locale";
	}

}
