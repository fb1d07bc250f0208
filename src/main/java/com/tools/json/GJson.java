package com.tools.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParseContext;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.tools.util.Log;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * JSON与实体类互转（fastjson）。按字段名绑定，不经过getter/setter的名字，
 * 键名与字段名的大小写不同也能对上。
 */
public class GJson {

	private static final String TAG = GJson.class.getSimpleName();

	private static final ParserConfig parserConfig = new ParserConfig(true) {
		/**
		 * 非静态内部类（如OrderDetailBean.StoreShop）的外部实例不一定是上一层对象，
		 * 这里沿解析上下文往上找外部类的实例。
		 */
		@Override
		public ObjectDeserializer createJavaBeanDeserializer(final Class<?> clazz, Type type) {
			if (!clazz.isMemberClass() || Modifier.isStatic(clazz.getModifiers())) {
				return super.createJavaBeanDeserializer(clazz, type);
			}
			return new JavaBeanDeserializer(this, clazz, type) {
				@Override
				public Object createInstance(DefaultJSONParser parser, Type type) {
					for (ParseContext ctx = parser.getContext(); ctx != null; ctx = ctx.parent) {
						if (clazz.getDeclaringClass().isInstance(ctx.object)) {
							try {
								return clazz.getDeclaredConstructor(clazz.getDeclaringClass()).newInstance(ctx.object);
							} catch (Exception e) {
								break;
							}
						}
					}
					return super.createInstance(parser, type);
				}
			};
		}
	};
	private static final SerializeConfig serializeConfig = new SerializeConfig(true);
	/** 不输出内部类指向外部实例的this$0 */
	private static final PropertyFilter outerFilter = new PropertyFilter() {
		@Override
		public boolean apply(Object object, String name, Object value) {
			return !name.startsWith("this$");
		}
	};

	/**
	 * 解析失败或json为空时返回null。
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz, parserConfig);
		} catch (Exception e) {
			Log.e(TAG, "parseObject():" + e);
			return null;
		}
	}

	public static String toJsonString(Object object) {
		return JSON.toJSONString(object, serializeConfig, outerFilter);
	}

	public static boolean isJson(String text) {
		return JSON.isValid(text);
	}
}
