/*
 * Parses a template XML file into a TemplateXml. The root gives the base location, and templates
 * under the root or under templateGroup elements nested to any depth get file paths joined from
 * each enclosing location. Config entries and packages are collected into the TemplateXml, and
 * after the whole file is read each package value is expanded through its parent chain into a
 * dotted full name. Templates are then linked to their package, or to the root package when none
 * is named, and to an interface template found by id.
 */
package goby.codegen.config;

import goby.codegen.objectmodel.Pazkage;
import goby.codegen.objectmodel.Template;
import goby.codegen.objectmodel.TemplateXml;
import goby.collection.CollectionUtils;
import goby.collection.Predicate;
import goby.util.Assert;
import goby.util.FileUtil;
import goby.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TemplateXmlParser {

	public static final String CONFIGS_TAG = "configs";

	public static final String CONFIG_TAG = "config";

	public static final String NAME_ATTR = "name";

	public static final String ID_ATTR = "id";

	public static final String INTERFACE_ATTR = "interface";

	public static final String VALUE_ATTR = "value";

	public static final String DESC_ATTR = "desc";

	public static final String LOCATION_ATTR = "location";

	public static final String SAVE_TO_ATTR = "saveTo";

	public static final String EXT_ATTR = "ext";

	public static final String DISABLED_ATTR = "disabled";

	public static final String PARENT_ATTR = "parent";

	public static final String APPENDED_ATTR = "appended";

	public static final String TEMPLATE_XML_TAG = "templateXml";

	public static final String TEMPLATE_GROUP_TAG = "templateGroup";

	public static final String TEMPLATE_TAG = "template";

	public static final String PACKAGES_TAG = "packages";

	public static final String PACKAGE_TAG = "package";

	public void doParse(String fileLocation, TemplateXml templateXml)
			throws Exception {

		SAXReader reader = new SAXReader();
		Document document = reader.read(fileLocation);
		Element rootEle = document.getRootElement();

		templateXml.setLocation(rootEle.attributeValue(LOCATION_ATTR));
		templateXml.setDesc(rootEle.attributeValue(DESC_ATTR));
		// Boolean.valueOf gives false for a missing attribute, so only a literal true in any case
		// disables; the same holds for the template flags below.
		templateXml.setDisabled(Boolean.valueOf(rootEle.attributeValue(DISABLED_ATTR)));

		for (Iterator<?> i = rootEle.elementIterator(); i.hasNext();) {
			Element ele = (Element) i.next();
			String name = ele.getName();

			// Root-level templates take their path relative to the root location read above.
			if (TEMPLATE_TAG.equals(name)) {
				Template template = createTemplate(ele,
						templateXml.getLocation());
				templateXml.getTemplateList().add(template);
			} else if (CONFIGS_TAG.equals(name)) {
				parseTemplateConfigs(ele, templateXml);
			} else if (TEMPLATE_GROUP_TAG.equals(name)) {
				String groupLocation = FileUtil.joinPath(
						templateXml.getLocation(),
						ele.attributeValue(LOCATION_ATTR));
				Assert.notBlank____(groupLocation,
						"Invalid xml definition. TemplateGroup location must be defined");

				parseTemplateGroup(ele, groupLocation, templateXml);

			} else if (PACKAGES_TAG.equals(name)) {
				parsePackages(ele, templateXml);
			}

		}
		
		// Full values are built once every packages block is read, so a parent may stand in
		// another block and no value is expanded twice.
		Set<String> packageIds = templateXml.getPackageMap().keySet();
		// build all full values from the raw values before updating any package
		Map<String, String> packageValues = new HashMap<String, String>();
		// For packages a=com, b=goby with parent a and c=codegen with parent b, the stored values
		// become com, com.goby and com.goby.codegen.
		for (String packageId : packageIds) {
			Pazkage pazkage = templateXml.getPackageMap().get(packageId);
			packageValues.put(packageId, buildPackageValue(pazkage, templateXml));
		}
		for (String packageId : packageIds) {
			Pazkage pazkage = templateXml.getPackageMap().get(packageId);
			
			// update package value;
			pazkage.setValue(packageValues.get(packageId));
		}
		
		// Both linking steps run after all elements are read, so a template may name a package or
		// interface defined later in the file.
		processTemplatePackages(templateXml);
		processTemplateInterfaces(templateXml);
	}

	/**
	 * Add PazKage to the template 
	 * 
	 * @param templateXml
	 */
	void processTemplatePackages(TemplateXml templateXml){
		for (Template template : templateXml.getTemplateList()) {

			// A missing or empty package id links the template to the root package; a named id
			// that is not in the map fails the assertion.
			if (!StringUtil.isEmpty(template.getPackageId())) {

				Pazkage pazkage = templateXml.getPackageMap().get(
						template.getPackageId());

				Assert.notNull____(
						pazkage,
						String.format(
								"Invalid xml definition. Package '%s' does not exists!",
								template.getPackageId()));

				template.setPazkage(pazkage);

			} else {
				template.setPazkage(Pazkage.ROOT_PACKAGE);
			}
		}
	}

	/**
	 * Add template interface to the template
	 * 
	 * @param templateXml
	 */
	void processTemplateInterfaces(TemplateXml templateXml){
		for (Template template : templateXml.getTemplateList()) {

			if (!StringUtil.isEmpty(template.getInterfaceId())) {

				// The interface is matched case-insensitively against the ids of all templates,
				// including the template itself; a template without an id can never match.
				template.setTemplateInterface(CollectionUtils.find(
						templateXml.getTemplateList(),
						new Predicate<Template>() {

							@Override
							public boolean evaluateOn(Template obj) {

								return template.getInterfaceId()
										.equalsIgnoreCase(obj.getId());
							}

						}));
			}
		}
	}

	void parsePackages(Element groupEle, TemplateXml templateXml) {

		for (Iterator<?> i = groupEle.elementIterator(); i.hasNext();) {
			Element ele = (Element) i.next();

			if (PACKAGE_TAG.equals(ele.getName())) {
				Pazkage pazkage = new Pazkage();
				pazkage.setId(ele.attributeValue(ID_ATTR));
				Assert.notBlank____(pazkage.getId(),
						"Invalid xml definition. Package id must be defined and unique.");

				pazkage.setDesc(ele.attributeValue(DESC_ATTR));

				pazkage.setValue(ele.attributeValue(VALUE_ATTR));

				Assert.notBlank____(pazkage.getValue(),
						"Invalid xml definition. Package value must be defined.");

				pazkage.setParentId(ele.attributeValue(PARENT_ATTR));

				// Ids must be unique across all packages blocks in the file, since every block
				// writes into the same map.
				Assert.isFalse____(
						templateXml.getPackageMap()
								.containsKey(pazkage.getId()),

						String.format(
								"Invalid xml definition. Package id '%s' is duplicated.",
								pazkage.getId()));

				templateXml.getPackageMap().put(pazkage.getId(), pazkage);
			}
		}
	}
	
	/**
	 * Recurses up the parent chain, joining raw values with dots, so the chain must end at a
	 * package without a parent; a parent id that is not in the map fails the assertion.
	 */
	String buildPackageValue(Pazkage pazkage, TemplateXml templateXml) throws Exception{
		String parentId = pazkage.getParentId();
		
		if (!StringUtil.isEmpty(parentId)){
			Pazkage parent = templateXml.getPackageMap().get(parentId);
			Assert.notNull____(parent, String.format("Invalid xml definition. Package '%s' does not exists!", parentId));
			
			return buildPackageValue(parent, templateXml) + "." + pazkage.getValue();
		}
		
		return pazkage.getValue();
	}

	void parseTemplateConfigs(Element groupEle, TemplateXml templateXml) {
		for (Iterator<?> i = groupEle.elementIterator(); i.hasNext();) {
			Element ele = (Element) i.next();
			if (CONFIG_TAG.equals(ele.getName())) {				
				// Entries are keyed by the name attribute, and neither name nor value is checked.
				templateXml.getConfigs().put(ele.attributeValue(NAME_ATTR), ele.attributeValue(VALUE_ATTR));
			}
		}
	}

	void parseTemplateGroup(Element groupEle, String groupLocation,
			TemplateXml templateXml) {

		// Only template and nested templateGroup children are read; each nested group's location
		// is joined onto its parent group's, so a template's path carries every enclosing
		// location.
		for (Iterator<?> i = groupEle.elementIterator(); i.hasNext();) {
			Element ele = (Element) i.next();

			if (TEMPLATE_TAG.equals(ele.getName())) {
				Template template = createTemplate(ele, groupLocation);

				templateXml.getTemplateList().add(template);

			} else if (TEMPLATE_GROUP_TAG.equals(ele.getName())) {
				String subGroupLocation = FileUtil.joinPath(groupLocation,
						ele.attributeValue(LOCATION_ATTR));

				Assert.notBlank____(subGroupLocation,
						"Invalid xml definition. TemplateGroup location must be defined.");

				parseTemplateGroup(ele, subGroupLocation, templateXml);
			}

		}
	}

	Template createTemplate(Element ele, String inLocation) {
		Template template = new Template();

		template.setId(ele.attributeValue(ID_ATTR));
		template.setInterfaceId(ele.attributeValue(INTERFACE_ATTR));
		template.setDesc(ele.attributeValue(DESC_ATTR));
		template.setLocation(FileUtil.joinPath(inLocation,
				ele.attributeValue(LOCATION_ATTR)));
		template.setSaveTo(ele.attributeValue(SAVE_TO_ATTR));

		Assert.notBlank____(template.getLocation(),
				"Invalid xml definition. Template location must be defined.");

		template.setExt(ele.attributeValue(EXT_ATTR));
		template.setAppended(Boolean.valueOf(ele.attributeValue(APPENDED_ATTR)));
		template.setDisabled(Boolean.valueOf(ele.attributeValue(DISABLED_ATTR)));
		// The package id comes from an attribute named package, the same string as the package
		// element tag.
		template.setPackageId(ele.attributeValue(PACKAGE_TAG));
		// The file name is taken from the joined location with its extension removed.
		template.setFileName(FileUtil.getFileNameNoExt(template.getLocation()));
		return template;
	}
}
