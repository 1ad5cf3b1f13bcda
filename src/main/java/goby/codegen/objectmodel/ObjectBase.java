/*
 * Gives every model node a reflective toString that prints each public getter as a field=value
 * line. getClass is skipped, and so is any getter returning Property or Entity, so a property does
 * not print its entity back and loop forever.
 */
package goby.codegen.objectmodel;

import goby.util.ReflectionUtil;

import java.lang.reflect.Method;

/**
 * All nodes of ORM extend this class, which contains all common methods.
 * 
 * 
 */
public abstract class ObjectBase {

	@Override
	public String toString() {
		final Method[] mths = this.getClass().getMethods();
		final StringBuilder sb = new StringBuilder();
		sb.append("\n[").append(this.getClass().getName()).append("\n");

		// If any getter throws, the loop stops, the stack trace is printed, and the partial text
		// is still closed with ] and returned.
		try {
			for (Method mth : mths) {
				String mthName = mth.getName();
				boolean isGetter = ReflectionUtil.isGetter(mth);
				if (isGetter && !"getClass".equals(mthName) && !willRecursive(mth)) {
					String field = ReflectionUtil.getField(mthName);
					Object value = mth.invoke(this);

					sb.append("    ").append(field).append("=").append(value)
							.append(",").append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Only exact Property or Entity return types are skipped; lists such as getPropertyList are
	 * still printed through their elements' toString.
	 */
	boolean willRecursive(Method mth) {
		Class<?> cls = mth.getReturnType();
		return (cls == Property.class || cls == Entity.class);
	}

}
