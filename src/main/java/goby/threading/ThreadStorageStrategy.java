/*
 * Keeps a separate String-keyed map for each thread. When a key is absent, it can build and cache
 * a value through a pluggable creation step. get, put and remove act only on the calling thread's
 * map.
 */
package goby.threading;

import java.util.HashMap;
import java.util.Map;

public class ThreadStorageStrategy<T> {
	final ThreadLocal<Map<String, T>> threadLocal = new ThreadLocal<Map<String, T>>() {

		@Override
		protected Map<String, T> initialValue() {
			return new HashMap<String, T>();
		}

		@Override
		public void remove() {
			get().clear();
			// After the map is cleared and discarded, the next get on this thread starts with a
			// fresh map from initialValue.
			super.remove();
		}
	};

	protected ThreadStorageObjectCreationStrategy<T> objectCreationStrategy;
	
	public ThreadStorageStrategy() {
		this(null);
	}

	public ThreadStorageStrategy(ThreadStorageObjectCreationStrategy<T> creationStrategy) {
		this.objectCreationStrategy = creationStrategy;
	}

	public T get(String key) throws ThreadStorageException {
		Map<String, T> m = threadLocal.get();
		// Uses containsKey rather than a null check, so a key explicitly put with null returns
		// null without running the creation step.
		if (m.containsKey(key)) {
			return m.get(key);
		} else if (objectCreationStrategy != null) {
			T t = objectCreationStrategy.create();
			m.put(key, t);
			return t;
		} else {
			return null;
		}
	}

	public void put(String key, T obj) {
		threadLocal.get().put(key, obj);
	}

	public void remove(String key) {
		threadLocal.get().remove(key);
	}
}
