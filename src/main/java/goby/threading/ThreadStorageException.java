/*
 * Checked exception for failures while creating per-thread stored objects; it can wrap a cause
 * such as an SQLException.
 */
package goby.threading;

public class ThreadStorageException extends Exception {

	private static final long serialVersionUID =1L;
	
	public ThreadStorageException() {
	}

	public ThreadStorageException(String message) {
		super(message);
	}

	public ThreadStorageException(String message, Throwable cause) {
		super(message, cause);
	}

	public ThreadStorageException(Throwable cause) {
		super(cause);
	}

}
