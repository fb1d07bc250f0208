package com.tools.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectTool {

	private static final String TAG = ReflectTool.class.getSimpleName();

	/**
	 * 类中是否声明了名为methodName的方法；类不存在时返回false。
	 */
	public static boolean isMethodExists(String className, String methodName) {
		try {
			for (Method method : Class.forName(className).getDeclaredMethods()) {
				if (method.getName().equals(methodName)) {
					return true;
				}
			}
		} catch (ClassNotFoundException e) {
			return false;
		}
		return false;
	}

	public static Method getMethod(String className, String methodName, Class<?>... parameterTypes)
			throws ClassNotFoundException, NoSuchMethodException {
		Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		return method;
	}

	public static Object invokeStaticMethod(Method method, Object... args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(null, args);
	}
}
