/*
 * Describes one foreign key: the entity holding the key, the entity it points to, and the column
 * pairs joining them. The entity getters and getJoinColumnList create empty objects on first
 * access, so they never return null, even after setJoinColumnList(null).
 */
package goby.codegen.objectmodel;

import java.util.ArrayList;
import java.util.List;

public class FK extends ObjectBase {
	String fk_name;

	Entity importedEntity; // fk_table
	Entity exportedEntity; // pk_table

	List<JoinColumn> joinColumnList;

	public String getFk_name() {
		return fk_name;
	}

	public void setFk_name(String fk_name) {
		this.fk_name = fk_name;
	}

	public Entity getImportedEntity() {
		if (importedEntity == null) {
			importedEntity = new Entity();
		}
		return importedEntity;
	}

	public Entity getExportedEntity() {
		if (exportedEntity == null) {
			exportedEntity = new Entity();
		}
		return exportedEntity;
	}

	public List<JoinColumn> getJoinColumnList() {
		if (joinColumnList == null) {
			joinColumnList = new ArrayList<JoinColumn>();
		}
		return joinColumnList;
	}

	public void setJoinColumnList(List<JoinColumn> joinColumnList) {
		this.joinColumnList = joinColumnList;
	}

	/**
	 * Returns the join column only for a single-column key; with zero or several columns it
	 * returns null.
	 */
	public JoinColumn getJoinColumn() {
		if (this.getJoinColumnList().size() == 1) {
			return this.getJoinColumnList().get(0);
		} else {
			return null;
		}
	}
}
