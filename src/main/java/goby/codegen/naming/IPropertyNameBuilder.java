/*
 * Contract for producing a name string from a Property.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Property;

public interface IPropertyNameBuilder {
	public String buildName(Property property);
}
