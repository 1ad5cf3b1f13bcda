package goby.codegen.validator;

import java.util.ArrayList;

/**
 * The messages added by the validators, in the order they were added.
 */
public class ValidationResult extends ArrayList<Message> {

	private static final long serialVersionUID = 1L;

	public void addMessage(Message message) {
		add(message);
	}
}
