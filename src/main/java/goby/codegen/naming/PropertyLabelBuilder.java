package goby.codegen.naming;

import goby.codegen.objectmodel.Property;

public class PropertyLabelBuilder implements IPropertyLabelBuilder {

	/**
	 * Turns the name into words, e.g. "user__first_name" becomes "User First Name" and "_id"
	 * becomes "Id".
	 */
	public String buildLabel(Property property) {
		StringBuffer sb = new StringBuffer(property.getName());
		while (true) {
			int index_ = sb.indexOf("_");
			// Collapses a run of underscores so it gives one space, not several.
			while (index_ < sb.length() - 1 && sb.charAt(index_ + 1) == '_') {
				sb.deleteCharAt(index_ + 1);
			}

			if (index_ > 0 && index_ < sb.length() - 1) {
				char nextChar = sb.charAt(index_ + 1);
				sb.setCharAt(index_ + 1, Character.toUpperCase(nextChar));
				sb.setCharAt(index_, ' ');

			} else if (index_ == sb.length() - 1) {
				// The "_" is the last char.
				sb.deleteCharAt(index_);

			} else if (index_ == 0) {
				// The "_" is the first char.
				sb.deleteCharAt(index_);

			} else {
				// index == -1, no "_" left: capitalize the first char and stop.
				char firstChar = sb.charAt(0);
				sb.setCharAt(0, Character.toUpperCase(firstChar));
				break;
			}
		}

		return sb.toString();
	}

}
