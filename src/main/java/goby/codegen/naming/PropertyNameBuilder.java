/*
 * Derives a property name by lowercasing the property's column name and passing the result to
 * StringUtil.toFirstUpperCase.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Property;
import goby.util.StringUtil;

public class PropertyNameBuilder implements IPropertyNameBuilder {

	public String buildName(Property property) {
		return StringUtil.toFirstUpperCase(property.getColumnName().toLowerCase());
	}

}
