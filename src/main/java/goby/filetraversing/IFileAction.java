/*
 * Callback run by TraversingUtil on each file its filter accepts.
 */
package goby.filetraversing;

public interface IFileAction {
	public void actionOn(TraversingFile traversingFile);
}
