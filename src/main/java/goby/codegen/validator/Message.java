/*
 * Holds a validation message as a key, its parameters and any nested messages.
 */
package goby.codegen.validator;

import java.util.ArrayList;
import java.util.List;

public class Message {

	final String key;
	final Object[] params;
	
	/**
	 * This list is returned directly by the getter, so callers add sub-messages to it in place.
	 */
	final List<Message> subMessages = new ArrayList<Message>();
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the params
	 */
	public Object[] getParams() {
		return params;
	}

	/**
	 * @return the subMessages
	 */
	public List<Message> getSubMessages() {
		return subMessages;
	}

	public Message(String key, Object[] params) {
		this.key = key;
		this.params = params;
	}

}
