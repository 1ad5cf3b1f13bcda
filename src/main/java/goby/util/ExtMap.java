/*
 * A String-keyed map whose getExtMap returns the nested ExtMap under a key, creating and storing
 * an empty one if none is there.
 */
package goby.util;

import java.util.HashMap;

public class ExtMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 6200044560414927761L;

	public ExtMap getExtMap(String key) {
		ExtMap v = (ExtMap) get(key);
		if (v == null) {
			v = new ExtMap();
			put(key, v);
		}
		return v;
	}

}
