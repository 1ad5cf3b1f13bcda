/*
 * Gives static access to one shared thread-local key/value store, in which each thread sees only
 * its own entries.
 */
package goby.threading;

public final class ThreadStorageContext {

    /**
     * Built without a creation step, so get returns null for any key never put.
     */
    static final ThreadStorageStrategy<Object> threadStorageStrategy = new ThreadStorageStrategy<Object>();

    public static Object get(String key) throws ThreadStorageException {
        return threadStorageStrategy.get(key);
    }

    public static void put(String key, Object obj) {
        threadStorageStrategy.put(key, obj);
    }

    public static void remove(String key) {
        threadStorageStrategy.remove(key);
    }
}
