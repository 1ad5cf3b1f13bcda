/*
 * A LinkedSet of strings that doParse fills from one delimited string and toString joins back,
 * using the same separator both ways.
 */
package goby.util;

import java.util.Iterator;

public class TextSet extends LinkedSet<String> {
	private static final long serialVersionUID = 1L;

	String separator = ";";

	public TextSet() {
		super();
	}

	public TextSet(String separator) {
		super();
		this.separator = separator;
	}


	public void doParse(String text) {
		if (StringUtil.isNotBlank(text)) {
			// The backslash makes the regex treat the separator literally: ";" becomes "\;".
			String[] entryArr = text.split("\\" + separator);
			for (String entry : entryArr) {
				this.add(entry);
			}
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("");
		Iterator<String> itor = this.iterator();
		while (itor.hasNext()) {
			String entry = itor.next();

			// A separator is added only once text has been written, so none leads the result.
			if ( sb.length() > 0 ){
				sb.append(separator);
			}
			sb.append( entry );
		}
		return sb.toString();
	}
}
