/*
 * Reserved keys that Entity and Property pass to ExtMap.getExtMap in getJava, getCs and, on
 * Property, getAs to reach their per-language extension maps.
 */
package goby.codegen.objectmodel;

/**
 * <p>
 * 特别注意：此类为内部类，严禁修改。仅仅供Metadata框架内部使用。
 * </p>
 * 
 * 如果要使用Extended-Property，请放到自己的文件里。以防止冲突。
 * 
 * 
 */
public interface InternalExtKeys {
	public static final String INNER_JAVA_EXTENSION_KEY = "____internal_java_extension_key____";
	public static final String INNER_AS_EXTENSION_KEY = "____internal_as_extension_key____";
	public static final String INNER_CS_EXTENSION_KEY = "____internal_cs_extension_key____";
}
