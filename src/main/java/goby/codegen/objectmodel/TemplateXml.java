package goby.codegen.objectmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template file: its templates, packages by id and configs by name.
 */
public class TemplateXml extends ObjectBase {
	public static final String TARGET_DIR_CONFIG = "targetDir";

	String fileLocation;
	String location;
	String desc;
	Boolean disabled = false;

	final List<Template> templateList = new ArrayList<Template>();
	final Map<String, Pazkage> packageMap = new HashMap<String, Pazkage>();
	final Map<String, String> configs = new HashMap<String, String>();

	/**
	 * Empties what a parse fills, so the file can be parsed again.
	 */
	public void Reset() {
		templateList.clear();
		packageMap.clear();
		configs.clear();
	}

	/**
	 * The folder that a template's saveTo is relative to, from the targetDir config.
	 */
	public String getTargetDir() {
		return configs.get(TARGET_DIR_CONFIG);
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public List<Template> getTemplateList() {
		return templateList;
	}

	public Map<String, Pazkage> getPackageMap() {
		return packageMap;
	}

	public Map<String, String> getConfigs() {
		return configs;
	}
}
