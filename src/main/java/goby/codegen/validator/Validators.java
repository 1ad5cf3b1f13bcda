/*
 * Reusable validation checks. Each check returns whether it passed and adds one message, with the
 * given key and parameters, to the result when it fails.
 */
package goby.codegen.validator;

import goby.util.ReflectionUtil;
import goby.util.StringUtil;

import java.util.List;

public class Validators {

	public Validators() {
	}

	/**
	 * The check passes whenever either value is null. Otherwise doCompare decides: for LT with
	 * values 5 and 3, compareTo is positive, so the check fails and one message is added.
	 */
	public <T extends Comparable> boolean validateCompare(final CompareType compare, final T value1, final T value2,
			final ValidationResult errorMessages, final String msgKey, final Object... msgParams) {

		boolean ret = true;

		if (value1 != null && value2 != null && !doCompare(compare, value1, value2)) {
			errorMessages.addMessage(new Message(msgKey, msgParams));
			ret = false;
		}

		return ret;
	}

	/**
	 * @param <T>
	 * @param source
	 * @param zeroAsNull
	 * @param errorMessages
	 * @param msgKey
	 * @param msgParams
	 */
	public <T> boolean validateRequired(final T source, final boolean zeroAsNull,
			final ValidationResult errorMessages, final String msgKey, final Object... msgParams) {
		boolean ret = true;

		if (isNotSet(source, zeroAsNull)) {
			errorMessages.addMessage(new Message(msgKey, msgParams));
			ret = false;
		}

		return ret;
	}

	/**
	 * Required By
	 * 
	 * @param <T>
	 * @param sourceList
	 * @param checkedField
	 *            blank for checking all
	 * @param requiredField
	 * @param zeroAsNull
	 * @param errorMessages
	 * @param msgKey
	 * @param msgParams
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> boolean validateRequiredFields(final List<T> sourceList, final String checkedField,
			final String requiredField, final boolean zeroAsNull, final ValidationResult errorMessages,
			final String msgKey, final Object... msgParams) {

		boolean ret = true;

		// When checkedField is blank, every element's required field must be set. Otherwise only
		// elements whose checked field is Boolean.TRUE or reads as "Y" (in any case) are tested.
		try {
			// A null list throws inside the try, so it ends up as a failure with a message, like
			// any reflection error.
			for (T element : sourceList) {
				if (StringUtil.isBlank(checkedField)) {
					Object fieldValue = ReflectionUtil.invokeGetMethod(element, requiredField);
					if (isNotSet(fieldValue, zeroAsNull)) {
						ret = false;
					}
				} else {
					Object checked = ReflectionUtil.invokeGetMethod(element, checkedField);
					if (Boolean.TRUE.equals(checked) || "Y".equalsIgnoreCase(String.valueOf(checked))) {
						Object fieldValue = ReflectionUtil.invokeGetMethod(element, requiredField);
						if (isNotSet(fieldValue, zeroAsNull)) {
							ret = false;
						}
					}
				}

			}
		} catch (Exception ex) {
			// a field that cannot be read leaves the list unchecked, which is no success
			ret = false;
		}

		// At most one message is added for the whole list, however many elements fail.
		if (!ret) {
			errorMessages.addMessage(new Message(msgKey, msgParams));
		}

		return ret;
	}

	/**
	 * Null and blank strings always count as unset. A number whose double value is zero, such as
	 * Integer 0 or a BigDecimal of 0.00, counts as unset only when zeroAsNull is true.
	 */
	private boolean isNotSet(final Object source, final boolean zeroAsNull) {
		if (source == null || (source instanceof String && StringUtil.isBlank(source.toString()))) {
			return true;
		}

		if (source instanceof Number) {
			final Number num = (Number) source;
			if (num.doubleValue() == 0 && zeroAsNull) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	boolean doCompare(final CompareType compare, final Comparable value1, final Comparable value2) {
		int compareRet = value1.compareTo(value2);

		if (CompareType.LT == compare) {
			return compareRet < 0;
		}

		if (CompareType.LE == compare) {
			return compareRet <= 0;
		}

		if (CompareType.GT == compare) {
			return compareRet > 0;
		}

		// GE is also the fallback, so any CompareType other than LT, LE or GT compares as
		// greater-or-equal.
		return compareRet >= 0;
	}

	enum CompareType {
		LT, LE, GT, GE
	}
}
