/*
 * Adapts the untyped commons-collections closure so that subclasses receive a typed argument.
 */
package goby.collection;

public abstract class Closure<T> implements org.apache.commons.collections.Closure {

	@SuppressWarnings("unchecked")
	public final void execute(Object obj) {
		executeOn((T) obj);
	}

	protected abstract void executeOn(T input);
}
