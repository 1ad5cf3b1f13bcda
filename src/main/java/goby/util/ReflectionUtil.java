/*
 * Reflection helpers that create an instance from a class name and read or write JavaBean-style
 * properties. Dotted paths are walked one getter at a time. A getter must be a public no-argument
 * getXxx, while a setter is matched by name, a void return and exactly one parameter.
 */
package goby.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Object getInstance(String className) throws Exception {
        // Requires an accessible no-argument constructor.
        return Class.forName(className).newInstance();
    }

    /**
     * @param fieldPath eg: field1.field2.field3
     */
    public static Object invokeGetMethods(Object obj, String fieldPath) throws Exception {
        String[] fields = fieldPath.split("\\.");
        Object obj1 = obj;
        Object obj2 = null;
        for (String field_i : fields) {
            // Each intermediate value must be non-null, because the next step calls getClass on
            // it.
            obj2 = invokeGetMethod(obj1, field_i);
            obj1 = obj2;
        }
        return obj2;
    }

    /**
     * @param fieldPath eg: field1.field2.field3
     */
    public static void invokeSetMethods(Object obj, String fieldPath, Object value) throws Exception {
        String[] fields = fieldPath.split("\\.");
        int length = fields.length;
        Object obj1 = obj;
        Object obj2 = null;
        // Runs getters for every segment except the last, then calls the setter on the object
        // reached. For "a.b.c" that sets c on getA().getB().
        for (int i = 0; i <= length - 1; i++) {
            if (i < length - 1) {
                obj2 = invokeGetMethod(obj1, fields[i]);
                obj1 = obj2;
            } else {
                // With a single segment no getter has run, so obj2 is null and the setter targets
                // obj itself.
                if (obj2 == null) {
                    obj2 = obj1;
                }
                invokeSetMethod(obj2, fields[i], value);
            }
        }
    }

    public static Object invokeGetMethod(Object obj, String field) throws Exception {
        Class<?> cls = obj.getClass();
        // Only getXxx is tried, so isXxx getters are not found; a missing getter throws
        // NoSuchMethodException.
        Method mth = cls.getMethod(getGetterName(field));
        return mth.invoke(obj);
    }

    public static void invokeSetMethod(Object obj, String field, Object value) throws Exception {
        Class<?> cls = obj.getClass();
        Method[] mths = cls.getMethods();
        for (Method mth : mths) {
            // The first match in getMethods order is used. Because parameter types are not
            // checked, overloads make the choice depend on that order, and when nothing matches
            // the method sets nothing and throws nothing.
            if (mth.getName().equals(getSetterName(field)) && mth.getReturnType().equals(void.class)
                    && mth.getParameterTypes().length == 1) {
                mth.invoke(obj, value);
                break;
            }
        }
    }

    public static String getField(String getterName) {
        // Strips "is", or otherwise three characters, and keeps the case, so "getName" gives
        // "Name" and "isActive" gives "Active".
        if (getterName.startsWith("is")) {
            return getterName.substring(2);
        } else {
            return getterName.substring(3);
        }
    }

    public static boolean isGetter(Method mth) {
        String mthName = mth.getName();
        if (mthName.startsWith("get")) {
            return mth.getParameterTypes().length == 0 && mth.getReturnType() != void.class;
        } else if (mthName.startsWith("is")) {
            // An is-prefixed method counts as a getter only if it returns primitive boolean, not
            // Boolean.
            return mth.getParameterTypes().length == 0 && mth.getReturnType() == boolean.class;
        } else {
            return false;
        }
    }

    public static String getGetterName(String field) {
        return "get" + StringUtil.toFirstUpperCase(field);
    }

    public static String getSetterName(String field) {
        return "set" + StringUtil.toFirstUpperCase(field);
    }
}
