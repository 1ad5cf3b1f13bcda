/*
 * Adapts the untyped commons-collections transformer so that subclasses receive a typed argument.
 */
package goby.collection;

public abstract class Transformer<T> implements org.apache.commons.collections.Transformer {

	@SuppressWarnings("unchecked")
	public final Object transform(Object obj) {
		return transformOn((T) obj);
	}

	protected abstract Object transformOn(T input);
}
