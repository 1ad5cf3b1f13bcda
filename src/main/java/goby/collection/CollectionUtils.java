package goby.collection;

import java.util.Collection;

/**
 * Typed access to the commons-collections utilities.
 */
public class CollectionUtils {

	/**
	 * Returns the first element the predicate accepts, or null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
		return (T) org.apache.commons.collections.CollectionUtils.find(collection, predicate);
	}
}
