package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Static reflection helpers that never throw: a missing class or member gives null, and a null
 * member or a failed call gives the default the caller passes. A null target is a static call.
 */
public class ReflectUtil {

	public static Class<?> findClass(String name) {
		try {
			return Class.forName(name);
		} catch (Throwable t) {
			return null;
		}
	}

	public static Class<?> forName(String name) {
		return findClass(name);
	}

	/** Public methods (inherited too), else a declared one of the class or a superclass. */
	public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
		if (clazz == null || name == null) return null;
		try {
			return accessible(clazz.getMethod(name, parameterTypes));
		} catch (Throwable ignored) {
		}
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return accessible(c.getDeclaredMethod(name, parameterTypes));
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
		return findMethod(clazz, name, parameterTypes);
	}

	public static Field findField(Class<?> clazz, String name) {
		if (clazz == null || name == null) return null;
		try {
			return accessible(clazz.getField(name));
		} catch (Throwable ignored) {
		}
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return accessible(c.getDeclaredField(name));
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	public static Field getField(Class<?> clazz, String name) {
		return findField(clazz, name);
	}

	public static Constructor<?> findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
		if (clazz == null) return null;
		try {
			return accessible(clazz.getDeclaredConstructor(parameterTypes));
		} catch (Throwable t) {
			return null;
		}
	}

	public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
		return findConstructor(clazz, parameterTypes);
	}

	public static <T> T getFieldValue(Object target, T def, Field field) {
		if (field == null) return def;
		try {
			return fit(field.get(target), def);
		} catch (Throwable t) {
			return def;
		}
	}

	public static <T> T invoke(Object target, T def, Method method, Object... args) {
		if (method == null) return def;
		try {
			return fit(method.invoke(target, args), def);
		} catch (Throwable t) {
			return def;
		}
	}

	public static <T> T invokeMethod(Object target, T def, Method method, Object... args) {
		return invoke(target, def, method, args);
	}

	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Constructor<?> constructor, Object... args) {
		if (constructor == null) return null;
		try {
			return (T) constructor.newInstance(args);
		} catch (Throwable t) {
			return null;
		}
	}

	/** A null result, or one of another type than a non-null default, gives the default. */
	@SuppressWarnings("unchecked")
	private static <T> T fit(Object value, T def) {
		if (value == null || (def != null && !def.getClass().isInstance(value))) return def;
		return (T) value;
	}

	private static <A extends AccessibleObject> A accessible(A member) {
		try {
			member.setAccessible(true);
		} catch (Throwable ignored) {
		}
		return member;
	}
}
