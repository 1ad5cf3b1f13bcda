/*
 * Rewrites a JSF page one line at a time. It replaces literal text in a header facet, a label
 * cell, and the label, itemLabel, title and value attributes with #{messages.key} expressions, and
 * puts each key with its original text into the map. Each kind is handled only at its first
 * occurrence on a line. Lines holding <f:attribute or <f:setPropertyActionListener, and a value
 * line right after one of them, pass through unchanged. Because prevLine carries over between
 * calls, one instance must be fed one file's lines in order.
 */
package goby.util.th5;

import goby.util.StringUtil;

import java.util.Map;

public class Th5JsfConverter implements TextConverter {
	final static String MESSAGE_FORMAT = "#{messages.%s}";
	final static String JSF_START_EXPR = "#{";
	final static String F_FACET_TAG = "<f:facet name=\"header\">";
	final static String TD_LABEL_TAG = "<td class=\"label\">";
	final static String LABEL_ATTR = "label=\"";
	final static String ITEM_LABEL_ATTR = "itemLabel=\"";
	final static String TITLE_ATTR = "title=\"";
	final static String VALUE_ATTR = "value=\"";
	/**
	 * The last line seen by convert; null until the first call.
	 */
	String prevLine;

	public String convert(final String textline, Map<String, String> kv) {

		if (textline.indexOf("<f:attribute") >= 0
				|| textline.indexOf("<f:setPropertyActionListener") >= 0) {
			// Recorded so that a value on the following line is also left untouched.
			prevLine = textline;
			return textline;
		}
		
		// a value on the line following an attribute/listener tag belongs to that tag
		if (textline.indexOf(VALUE_ATTR) >= 0 && prevLine != null && ( prevLine.indexOf("<f:attribute") >= 0
				|| prevLine.indexOf("<f:setPropertyActionListener") >= 0 ) ) {
			prevLine = textline;
			return textline;
		}
		
		prevLine = textline;
		// Each search below runs on the already modified builder, so indexes stay valid after
		// earlier replacements. Text already turned into #{...} is refused by canProcess if it is
		// matched again.
		StringBuilder sb = new StringBuilder(textline);
		int idx, idx2;
		String text, mk, k;

		idx = sb.indexOf(F_FACET_TAG);
		if (idx >= 0) {
			idx2 = sb.indexOf("</f:facet>", idx + F_FACET_TAG.length());
			if (idx2 >= 0) {
				text = sb.substring(idx + F_FACET_TAG.length(), idx2).trim();
				if (canProcess(text)) {
					k = Th5Util.generateMsgKey(text);
					mk = String.format(MESSAGE_FORMAT, k);
					kv.put(k, Th5Util.correctMsgValue(text));
					// Only the inner text is replaced; the enclosing tags stay.
					sb.replace(idx + F_FACET_TAG.length(), idx2, mk);
				}
			}
		}

		idx = sb.indexOf(TD_LABEL_TAG);
		if (idx >= 0) {
			idx2 = sb.indexOf("</td>", idx + TD_LABEL_TAG.length());
			if (idx2 >= 0) {
				// For <td class="label">User Name:</td> the text is "User Name:" and the key is
				// "user_name", so the cell becomes #{messages.user_name}; whitespace inside the
				// cell is replaced as well.
				text = sb.substring(idx + TD_LABEL_TAG.length(), idx2).trim();
				if (canProcess(text)) {
					k = Th5Util.generateMsgKey(text);
					mk = String.format(MESSAGE_FORMAT, k);
					kv.put(k, Th5Util.correctMsgValue(text));
					sb.replace(idx + TD_LABEL_TAG.length(), idx2, mk);
				}
			}
		}

		idx = sb.indexOf(LABEL_ATTR);
		if (idx >= 0) {
			// The search for the closing quote starts after the opening one.
			idx2 = sb.indexOf("\"", idx + LABEL_ATTR.length());
			if (idx2 >= 0) {
				text = sb.substring(idx + LABEL_ATTR.length(), idx2).trim();
				if (canProcess(text)) {
					k = Th5Util.generateMsgKey(text);
					mk = String.format(MESSAGE_FORMAT, k);
					kv.put(k, Th5Util.correctMsgValue(text));
					sb.replace(idx + LABEL_ATTR.length(), idx2, mk);
				}
			}
		}

		idx = sb.indexOf(ITEM_LABEL_ATTR);
		if (idx >= 0) {
			idx2 = sb.indexOf("\"", idx + ITEM_LABEL_ATTR.length());
			if (idx2 >= 0) {
				text = sb.substring(idx + ITEM_LABEL_ATTR.length(), idx2)
						.trim();
				if (canProcess(text)) {
					k = Th5Util.generateMsgKey(text);
					mk = String.format(MESSAGE_FORMAT, k);
					kv.put(k, Th5Util.correctMsgValue(text));
					sb.replace(idx + ITEM_LABEL_ATTR.length(), idx2, mk);
				}
			}
		}

		idx = sb.indexOf(TITLE_ATTR);
		if (idx >= 0) {
			idx2 = sb.indexOf("\"", idx + TITLE_ATTR.length());
			if (idx2 >= 0) {
				text = sb.substring(idx + TITLE_ATTR.length(), idx2).trim();
				if (canProcess(text)) {
					k = Th5Util.generateMsgKey(text);
					mk = String.format(MESSAGE_FORMAT, k);
					kv.put(k, Th5Util.correctMsgValue(text));
					sb.replace(idx + TITLE_ATTR.length(), idx2, mk);
				}
			}
		}

		// value: only texts marked with a leading '#' are converted
		idx = sb.indexOf(VALUE_ATTR);
		if (idx >= 0) {
			idx2 = sb.indexOf("\"", idx + VALUE_ATTR.length());
			if (idx2 >= 0) {
				text = sb.substring(idx + VALUE_ATTR.length(), idx2).trim();
				if (canProcess(text)) {
					// value="#Save" gives the key "save" and the text "Save"; the '#' marker is
					// dropped from both.
					if( text.startsWith("#")) {
						k = Th5Util.generateMsgKey(text.substring(1));
						mk = String.format(MESSAGE_FORMAT, k);
						kv.put(k, Th5Util.correctMsgValue(text.substring(1)));
						sb.replace(idx + VALUE_ATTR.length(), idx2, mk);
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Accepts text that StringUtil reports as not blank and that holds no "#{", which keeps
	 * existing expressions and earlier replacements from being converted.
	 */
	boolean canProcess(String text) {
		return StringUtil.isNotBlank(text)
				&& (text.indexOf(JSF_START_EXPR) < 0);
	}
}
