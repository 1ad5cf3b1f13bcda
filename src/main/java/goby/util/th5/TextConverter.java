/*
 * Converts one text line and records extracted messages in the given map.
 */
package goby.util.th5;

import java.util.Map;

public interface TextConverter {
	public String convert(String textline, Map<String, String> messages);
}
