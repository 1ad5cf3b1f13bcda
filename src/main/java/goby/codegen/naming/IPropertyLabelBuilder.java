/*
 * Contract for producing a display label from a Property.
 */
package goby.codegen.naming;

import goby.codegen.objectmodel.Property;

public interface IPropertyLabelBuilder {
	public String buildLabel(Property property);
}
