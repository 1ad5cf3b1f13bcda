/*
 * Callback that builds the value to store when a thread-local key is missing.
 */
package goby.threading;

public interface ThreadStorageObjectCreationStrategy<T> {

	T create() throws ThreadStorageException;
}
