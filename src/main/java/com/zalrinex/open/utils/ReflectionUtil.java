/*
 * Calls a public method by name through reflection, taking the first getMethods entry whose
 * parameters fit the arguments, and returns null on any failure.
 */
package com.zalrinex.open.utils;

import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class ReflectionUtil {

	/**
	 * 按名称和参数调用 target 的 public 方法；Boolean/Integer/Long 参数也匹配 boolean/int/long。
	 * 方法不存在或调用出错时返回 null，不抛出异常
	 */
	public static Object invoke(Object target, String methodName, Object... args) {
		try {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
					return method.invoke(target, args);
				}
			}
		} catch (Exception e) {
			// 忽略
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			Object arg = args[i];
			// Only boolean, int and long are mapped to their wrappers. A null argument fails
			// isInstance for those three, while any other parameter type accepts null. Other
			// primitives, such as double, never match.
			if (type == boolean.class) {
				type = Boolean.class;
			} else if (type == int.class) {
				type = Integer.class;
			} else if (type == long.class) {
				type = Long.class;
			} else if (arg == null) {
				continue;
			}
			if (!type.isInstance(arg)) {
				return false;
			}
		}
		return true;
	}
}
