/*
 * Helpers that templates reach through the "tags" entry of the render context. They turn a
 * property list into method-parameter or call-argument text.
 */
package goby.codegen.util;

import goby.codegen.objectmodel.Property;
import goby.util.TextBuilder;

import java.util.List;

public class VelocityTag {
	/**
	 * Builds a declaration list such as "String code, int qty". The comma comes before every entry
	 * except the first, and an empty list gives "".
	 */
	public String methodArgs(List<Property> propertyList) {
		TextBuilder sb = new TextBuilder();
		int len = propertyList.size();
		for (int i=0; i<len; i++) {
			Property property = propertyList.get(i);
			if (i==0) {
				sb.append(property.getDataType()).append(" ").append(property.getLcName());
			} else {
				sb.append(", ").append(property.getDataType()).append(" ").append(property.getLcName());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the matching call list with names only, for example "code, qty".
	 */
	public String methodCallArgs(List<Property> propertyList) {
		TextBuilder sb = new TextBuilder();
		int len = propertyList.size();
		for (int i=0; i<len; i++) {
			Property property = propertyList.get(i);
			if (i==0) {
				sb.append(property.getLcName());
			} else {
				sb.append(", ").append(property.getLcName());
			}
		}
		return sb.toString();
	}
}
