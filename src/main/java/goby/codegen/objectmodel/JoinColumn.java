/*
 * Holds one column pairing of a foreign key: the column name on the key side, the referenced
 * column name, and key_seq, update_rule and delete_rule as raw short values.
 */
package goby.codegen.objectmodel;

public class JoinColumn extends ObjectBase {

	String name; // key's name
	String referencedColumnName; // pk's pk's name
	short key_seq;
	short update_rule;
	short delete_rule;

	/**
	 * Defaults to false and changes only through setIsLast; nothing in this class computes it.
	 */
	Boolean isLast = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReferencedColumnName() {
		return referencedColumnName;
	}

	public void setReferencedColumnName(String referencedColumnName) {
		this.referencedColumnName = referencedColumnName;
	}

	public short getKey_seq() {
		return key_seq;
	}

	public void setKey_seq(short key_seq) {
		this.key_seq = key_seq;
	}

	public short getUpdate_rule() {
		return update_rule;
	}

	public void setUpdate_rule(short update_rule) {
		this.update_rule = update_rule;
	}

	public short getDelete_rule() {
		return delete_rule;
	}

	public void setDelete_rule(short delete_rule) {
		this.delete_rule = delete_rule;
	}

	public Boolean getIsLast() {
		return isLast;
	}

	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

}
