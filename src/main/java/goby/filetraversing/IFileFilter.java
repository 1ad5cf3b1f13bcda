/*
 * Predicate run by TraversingUtil on each file's path relative to the start folder.
 */
package goby.filetraversing;

public interface IFileFilter {
	public boolean filterOn(String fileName);
}
