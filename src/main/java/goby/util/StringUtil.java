/*
 * String helpers for snake_case to UpperCamelCase conversion, first-letter case changes, trimming
 * and case conversion that accept null, and empty/blank checks where null counts as empty or
 * blank.
 */
package goby.util;

/**
 * 字符串工具类
 */
public class StringUtil{

	public static final String STRING_EMPTY = "";

	// converts snake_case names to UpperCamelCase
	public static String standardizeName(String name){
		StringBuffer sb = new StringBuffer(name);
		if(sb.length() > 0){
			// Each pass collapses the run of underscores at the first one. It then uppercases the
			// following letter and drops the underscore, or simply drops a leading or trailing
			// underscore. Once none remain, the first letter is uppercased: "user__first_name"
			// gives "UserFirstName" and "_id_" gives "Id".
			int index_ = sb.indexOf("_");
			while(true){
				while(index_ < sb.length() - 1 && sb.charAt(index_ + 1) == '_'){
					sb.deleteCharAt(index_ + 1);
				}
				
				if(index_ > 0 && index_ < sb.length() - 1){
					char nextChar = sb.charAt(index_ + 1);
					sb.setCharAt(index_ + 1, Character.toUpperCase(nextChar));
					sb.deleteCharAt(index_);
				}else if(index_ == sb.length() - 1){
					sb.deleteCharAt(index_);
				}else if(index_ == 0){
					sb.deleteCharAt(index_);
				}else{
					char firstChar = sb.charAt(0);
					sb.setCharAt(0, Character.toUpperCase(firstChar));
					break;
				}
				
				index_ = sb.indexOf("_");
			}
		}
		return sb.toString();
	}

	public static String toFirstUpperCase(String stringValue){
		StringBuffer sb = new StringBuffer(stringValue);
		if(sb.length() > 0){
			char firstChar = Character.toUpperCase(sb.charAt(0));
			sb.setCharAt(0, firstChar);
		}
		return sb.toString();
	}

	public static String toFirstLowerCase(String stringValue){
		StringBuffer sb = new StringBuffer(stringValue);
		if(sb.length() > 0){
			char firstChar = Character.toLowerCase(sb.charAt(0));
			sb.setCharAt(0, firstChar);
		}
		return sb.toString();
	}

	public static String trimString(String stringValue){
		// Returns null for null input, not an empty string.
		return (stringValue == null) ? null : stringValue.trim();
	}

	public static String trimAndUpperString(String stringValue){
		return (stringValue == null) ? null : stringValue.trim().toUpperCase();
	}

	public static String trimAndLowerString(String stringValue){
		return (stringValue == null) ? null : stringValue.trim().toLowerCase();
	}

	public static boolean isEmpty(String stringValue){
		return (stringValue == null) ? true : stringValue.length() == 0;
	}
	
	public static boolean isBlank(String stringValue){
		// trim removes every character up to U+0020, so strings made only of tabs or newlines also
		// count as blank.
		return (stringValue == null) ? true : stringValue.trim().length() == 0;
	}

	public static boolean isNotBlank(String stringValue){
		return stringValue != null && (stringValue.trim().length() > 0);
	}
}
