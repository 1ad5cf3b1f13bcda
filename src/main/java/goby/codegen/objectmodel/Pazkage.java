package goby.codegen.objectmodel;

/**
 * A package of the template file; value holds the dotted name once its parents are joined.
 */
public class Pazkage extends ObjectBase {
	/**
	 * The package of a template that names none; its files go straight into the output folder.
	 */
	public static final Pazkage ROOT_PACKAGE = new Pazkage();
	static {
		ROOT_PACKAGE.setValue("");
	}

	String id;
	String desc;
	String value;
	String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
