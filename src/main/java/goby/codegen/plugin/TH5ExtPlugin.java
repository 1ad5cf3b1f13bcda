/*
 * Prepares an entity for code generation. It adds the base-type references that every entity gets,
 * plus a key base type when the key is composite. Each string or double property is then given a
 * converter expression, chosen from the property's key status or from its name. Properties of any
 * other type are left untouched.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.Property;

public class TH5ExtPlugin extends JavaPlugin {
	@Override
	public void doPlugin(Entity entity) throws Exception {
		entity.getClassReferenceList().add("synergix.taskhub5.persistence.domain.AbstractEntity");
		if (entity.getIsCompositeKey()) {
			entity.getClassReferenceList().add("synergix.taskhub5.persistence.domain.AbstractPk");
		}
	
		for (Property property : entity.getPropertyList()) {
			if (property.getIsString()) {
				entity.getClassReferenceList().add("synergix.taskhub5.util.SynString");
				// Key strings get the id variant of the trim converter, and all other strings get
				// the plain one.
				if (property.getIsKey()) {
					property.setConverter("SynString.idTrim");
				} else {
					property.setConverter("SynString.trim");
				}
			} else if (property.getIsDouble()) {
				entity.getClassReferenceList().add("synergix.taskhub5.util.SynRound");
				// The name is lower-cased so that the rules below match whatever case the model
				// uses. A property with a null name would throw a NullPointerException here.
				String prop = property.getName().toLowerCase();
				// The rules are tried top to bottom and the first match wins. "total_qty" ends in
				// "_qty" and "no_of_package" contains "no_of_pack", so both get the qty converter.
				// "price_amt" contains "price_", so it gets unitAmt even though it also ends in
				// "_amt". "tax_rate_percent" contains "_rate", so it gets exchangeRate before the
				// percent rule is reached.
				if (prop.equals("qty") || prop.startsWith("qty_") || prop.endsWith("_qty") || prop.indexOf("_qty_") >= 0 || prop.indexOf("no_of_pack") >= 0) {
					property.setConverter("SynRound.qty");
				} else if (prop.equals("line_item_no") || prop.indexOf("_line_item_no") >= 0
						|| prop.indexOf("line_item_no_") >= 0) {
					property.setConverter("SynRound.lineItem");
				} else if (prop.indexOf("price_") >= 0 || prop.indexOf("_price") >= 0 || prop.equals("unit_amt")
						|| prop.indexOf("_unitamt") >= 0 || prop.indexOf("_unit_amt_") >= 0
						|| prop.startsWith("unit_amt_") || prop.endsWith("_unit_amt")) {
					property.setConverter("SynRound.unitAmt");
				} else if (prop.startsWith("amt_") || prop.endsWith("_amt") || prop.indexOf("_amt_") >= 0) {
					property.setConverter("SynRound.amt");
				} else if (prop.indexOf("_rate") >= 0) {
					property.setConverter("SynRound.exchangeRate");
				} else if (prop.indexOf("_percent") >= 0 || prop.indexOf("_percentage") >= 0
						|| prop.indexOf("percent_") >= 0 || prop.indexOf("percentage_") >= 0) {
					property.setConverter("SynRound.percent");
				} else if (prop.indexOf("_volume") >= 0 || prop.indexOf("_weight") >= 0 || prop.indexOf("volume_") >= 0
						|| prop.indexOf("weight_") >= 0 || prop.indexOf("_length") >= 0 || prop.indexOf("length_") >= 0
						|| prop.indexOf("_height") >= 0 || prop.indexOf("height_") >= 0 || prop.indexOf("_breadth") >= 0
						|| prop.indexOf("breadth_") >= 0) {
					property.setConverter("SynRound.measurement");
				} else if (prop.indexOf("_factor") >= 0) {
					// A double that matches none of the rules keeps whatever converter it already
					// had, since this method sets none for it.
					property.setConverter("SynRound.conversionFactor");
				}
			}
		}
	}
}
