/*
 * Adapts the untyped commons-collections predicate so that subclasses test a typed argument.
 */
package goby.collection;

public abstract class Predicate<T> implements org.apache.commons.collections.Predicate {

	@SuppressWarnings("unchecked")
	public final boolean evaluate(Object obj) {
		return evaluateOn((T) obj);
	}

	protected abstract boolean evaluateOn(T input);
}
