/*
 * Process-wide holder of the conversion machinery: one converter lookup shared by a marshalling
 * context and an unmarshalling context. The lookup is filled at construction from the classpath
 * resource /default-converter.txt. XMLStream reaches both contexts through getInstance.
 * registerConverter adds to the same lookup, so later registrations are visible to both
 * directions.
 */
package kd.fi.ai.convert.core;

import java.io.InputStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.fi.ai.util.ClassUtil;
import kd.fi.ai.util.IOUtils;

public class DefaultStream {
	private static final Log log = LogFactory.getLog(DefaultStream.class);
	public final static String CONVERT_ERROR_MESSAGE = "convert-error-message";
	public final static String NULL = "null";
	private MarshallingContext marshallingContext;
	private UnmarshallingContext unmarshallingContext;
	private DefaultConverterLookup defaultConverterLookup;
	private static DefaultStream defaultStream = null;
	
	/**
	 * Created on first call and reused afterwards. If the constructor throws, the field stays null
	 * and the next call tries again.
	 */
	public static DefaultStream getInstance(){
		if(null == defaultStream){
			defaultStream = new DefaultStream();
		}
		return defaultStream;
	}

	private DefaultStream() {
		// Must run before registration, which writes into the lookup created here.
		initContext();
		registerDefaultConverter();
	}
	
	private void initContext(){
		defaultConverterLookup = new DefaultConverterLookup();
		marshallingContext = new DefaultMarshaller(defaultConverterLookup);
		unmarshallingContext = new DefaultUnmarshaller(defaultConverterLookup);
	}

	// 每行格式为 类型=转换器类名，以#开头的行忽略
	private void registerDefaultConverter(){
		InputStream inputStream = null;
		try {
			inputStream = DefaultStream.class
					.getResourceAsStream("/default-converter.txt");
			String content = IOUtils.readFully(inputStream);
			String[] classes = content.split("\n");
			for (int i = 0; i < classes.length; i++) {
				if (false == StringUtils.isEmpty(classes[i])
						&& false == classes[i].startsWith("#")) {
					// Example: the line "tpl=a.b.TplConverter" is trimmed and split into "tpl" and
					// "a.b.TplConverter". Only the class name is read, and the converter object
					// itself is registered. A line without "=" fails at config[1] and aborts the
					// whole load.
					String[] config = classes[i].trim().split("=");
					Object object = ClassUtil.newInstance(config[1]);
					// A class that cannot be created, or is not a Converter, is logged and skipped
					// without stopping the loop.
					if ((null == object)
							|| (false == (object instanceof Converter))) {
						log.error("无法添加转换器" + config[1]);
					} else {
						Converter converter = (Converter) object;
						defaultConverterLookup.registerConverter(converter);
					}
				}
			}
		} catch (Exception e) {
			// Any exception raised while loading is rethrown unchecked, so the constructor and
			// getInstance fail.
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeCloseable(inputStream);
		}
	}
	
	public MarshallingContext getMarshallingContext() {
		return marshallingContext;
	}

	public UnmarshallingContext getUnmarshallingContext() {
		return unmarshallingContext;
	}

	public void registerConverter(Converter converter) {
		defaultConverterLookup.registerConverter(converter);
	}
}
