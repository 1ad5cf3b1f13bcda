/*
 * Carries one template entry's settings and the objects it links to. The ids packageId and
 * interfaceId name other entries, while pazkage and templateInterface hold the matching objects
 * once something sets them. Nothing in this class ties an id to its object, so whoever sets one
 * must keep the other in step. The two flags start as false rather than null, so an entry that
 * never sets them reads as neither appended nor disabled.
 */
package goby.codegen.objectmodel;

/**
 * One template of the template file and where its output goes.
 */
public class Template extends ObjectBase {
	String id;
	String interfaceId;
	String desc;
	String location;
	String saveTo;
	String ext;
	/**
	 * Boxed flags start as false; a setter may still store null, so callers that unbox them rely
	 * on setters never passing null.
	 */
	Boolean appended = false;
	Boolean disabled = false;
	String packageId;
	String fileName;
	String generatedName;

	Pazkage pazkage;
	/**
	 * The entry named by interfaceId, kept as a Template object of its own.
	 */
	Template templateInterface;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSaveTo() {
		return saveTo;
	}

	public void setSaveTo(String saveTo) {
		this.saveTo = saveTo;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Boolean getAppended() {
		return appended;
	}

	public void setAppended(Boolean appended) {
		this.appended = appended;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getGeneratedName() {
		return generatedName;
	}

	public void setGeneratedName(String generatedName) {
		this.generatedName = generatedName;
	}

	public Pazkage getPazkage() {
		return pazkage;
	}

	public void setPazkage(Pazkage pazkage) {
		this.pazkage = pazkage;
	}

	public Template getTemplateInterface() {
		return templateInterface;
	}

	public void setTemplateInterface(Template templateInterface) {
		this.templateInterface = templateInterface;
	}
}
