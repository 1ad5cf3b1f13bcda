/*
 * Derives message keys and values from page text for Th5JsfConverter: generateMsgKey builds a
 * lowercase underscore key, and correctMsgValue keeps the text nearly as is.
 */
package goby.util.th5;

public class Th5Util {
	public static String generateMsgKey(String text) {
		String s = text.toLowerCase().trim();

		s = trim_____( s );

		boolean hasBr = s.indexOf( "<br />" ) >= 0;
		s = s.replaceAll("<br />", "");
		s = s.replaceAll(" +", " ");
		s = s.replaceAll(" ", "_");

		// Filler words are removed only between underscores, so a first or last word stays: "Is
		// the user active?" becomes "is_user_active".
		s = s.replaceAll("_a_", "_");
		s = s.replaceAll("_an_", "_");
		s = s.replaceAll("_is_", "_");
		s = s.replaceAll("_are_", "_");
		s = s.replaceAll("_will_", "_");
		s = s.replaceAll("_be_", "_");
		s = s.replaceAll("_being_", "_");
		s = s.replaceAll("_was_", "_");
		s = s.replaceAll("_were_", "_");
		s = s.replaceAll("_than_", "_");
		s = s.replaceAll("_do_", "_");
		s = s.replaceAll("_does_", "_");
		s = s.replaceAll("_the_", "_");
		
		// Only one trailing mark is removed.
		if( s.endsWith(":") || s.endsWith("?") || s.endsWith("!") || s.endsWith(".") || s.endsWith("?") || s.endsWith("*") ) {
			s = s.substring(0, s.length() - 1).trim();
		}
		
		// A "_br" suffix keeps the key for text with <br /> apart from the key for the same text
		// without it.
		if( hasBr ) {
			s += "_br";
		}
		return s;
	}

	public static String correctMsgValue(String text) {
		return trim_____(text.trim());
	}
	
	
	/**
	 * Removes leading underscores only; text made only of underscores yields an empty string.
	 */
	static String trim_____( String text ) {
		StringBuilder sb = new StringBuilder(text);
		while( sb.length() > 0 && sb.charAt( 0 ) == '_' ) {
			sb.deleteCharAt( 0 );
		}
		return sb.toString();
	}
	
}
