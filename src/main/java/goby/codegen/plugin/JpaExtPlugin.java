/*
 * Prepares JPA annotation data for an entity. It adds the javax.persistence and collection imports
 * the entity's relations and key shape need. It also stores, in each property's "jpa" ext map, an
 * ordered list of annotation strings and, for version columns, an isObjectVersion flag.
 */
package goby.codegen.plugin;

import goby.codegen.objectmodel.Entity;
import goby.codegen.objectmodel.FK;
import goby.codegen.objectmodel.Property;
import goby.util.ExtMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JpaExtPlugin extends PluginBase {

	public static final String JAVA__JPA = "jpa";
	public static final String JAVA__JPA__JPA_ATTR_LIST = "jpaAttributeList";
	public static final String JAVA__JPA__IS_OBJECT_VERSION = "isObjectVersion";

	public static final Set<String> objectVersionColumnSet = new HashSet<String>();
	static {
		objectVersionColumnSet.add("OBJECT_VERSION");
	}

	@Override
	public void doPlugin(Entity entity) throws Exception {

		entity.getClassReferenceList().add("javax.persistence.Table");
		entity.getClassReferenceList().add("javax.persistence.Entity");

		if (entity.getImpFkList().size() > 0) {
			entity.getClassReferenceList().add("javax.persistence.ManyToOne");
			entity.getClassReferenceList().add("javax.persistence.JoinColumn");
		}

		for (FK fk : entity.getImpFkList()) {
			// JoinColumns is needed only by a foreign key that spans two or more columns. A
			// single-column key uses JoinColumn alone.
			if (fk.getJoinColumnList().size() >= 2) {
				entity.getClassReferenceList().add(
						"javax.persistence.JoinColumns");
			}
		}

		if (entity.getExpFkList().size() > 0) {
			entity.getClassReferenceList().add("javax.persistence.OneToMany");
			entity.getClassReferenceList().add("java.util.ArrayList");
			entity.getClassReferenceList().add("java.util.List");
		}

		// A composite key gets Embeddable/EmbeddedId imports, and any other entity gets Id and
		// Serializable.
		if (entity.getIsCompositeKey()) {
			entity.getClassReferenceList().add("javax.persistence.Embeddable");
			entity.getClassReferenceList().add("javax.persistence.EmbeddedId");
		} else {
			entity.getClassReferenceList().add("javax.persistence.Id");
			entity.getClassReferenceList().add("java.io.Serializable");
		}

		for (Property property : entity.getPropertyList()) {
			ExtMap jpa = property.getJava().getExtMap(JAVA__JPA);
			List<String> jpaAttributeList = new ArrayList<String>();
			// A fresh list replaces any list stored under this key before. Running the plugin
			// twice does not duplicate annotations.
			jpa.put(JAVA__JPA__JPA_ATTR_LIST, jpaAttributeList);

			if (objectVersionColumnSet.contains(property.getColumnName())) {
				entity.getClassReferenceList().add("javax.persistence.Version");
				jpaAttributeList.add("@Version");
				// The flag is set only for version columns. For every other property it is left
				// unset.
				jpa.put(JAVA__JPA__IS_OBJECT_VERSION, true);
			}

			// List order is emit order. A version column yields "@Version" then
			// "@Column(name=\"OBJECT_VERSION\")".
			jpaAttributeList.add(String.format("@Column(name=\"%s\")",
					property.getColumnName()));
			entity.getClassReferenceList().add("javax.persistence.Column");

			if (property.getIsGenericDateTime()) {
				entity.getClassReferenceList().add("javax.persistence.Temporal");
				entity.getClassReferenceList().add(
						"javax.persistence.TemporalType");
				// The imports are added as soon as the property is date/time. If none of the three
				// flags holds, no @Temporal string is added.
				if (property.getIsDate()) {
					jpaAttributeList.add("@Temporal(TemporalType.DATE)");
				} else if (property.getIsTime()) {
					jpaAttributeList.add("@Temporal(TemporalType.TIME)");
				} else if (property.getIsTimestamp()) {
					jpaAttributeList.add("@Temporal(TemporalType.TIMESTAMP)");
				}
			}
		}
	}

}
