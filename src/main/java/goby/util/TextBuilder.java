/*
 * Accumulates text in a StringBuilder through chainable appends; each method returns the same
 * builder, and toString yields everything appended so far.
 */
package goby.util;

public class TextBuilder {
	/**
	 * Line breaks are always written as CR LF.
	 */
	final static String LINE_BREAK = "\r\n";
	final static String TAB = "\t";
	StringBuilder sb = new StringBuilder();

	public TextBuilder() {
	}
	
	public TextBuilder(String string) {
		append( string );
	}

	public TextBuilder breakLine() {
		sb.append(LINE_BREAK);
		return this;
	}

	/**
	 * Appends two tab characters; append____________ appends three.
	 */
	public TextBuilder append________() {
		sb.append(TAB).append(TAB);
		return this;
	}

	public TextBuilder append____________() {
		sb.append(TAB).append(TAB).append(TAB);
		return this;
	}
	
	public TextBuilder append(String string) {
		sb.append( string );
		return this;
	}
	
	public TextBuilder append(long l) {
		sb.append( Long.toString( l ) );
		return this;
	}
	public String toString() {
		return sb.toString();
	}
}
