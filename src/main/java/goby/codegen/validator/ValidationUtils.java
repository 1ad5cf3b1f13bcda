package goby.codegen.validator;

public class ValidationUtils {

	public static final Validators validators = new Validators();

	/**
	 * Required
	 * 
	 * @param <T>
	 * @param source
	 * @param zeroAsNull
	 * @param errorMessages
	 * @param sourceField
	 */
	public static <T> boolean validateRequired(final T source, final boolean zeroAsNull,
			final ValidationResult errorMessages, final String sourceField) {
		return validators.validateRequired(source, zeroAsNull, errorMessages, "errors.required", sourceField);
	}

	/**
	 * LT Validation
	 * 
	 * @param <T>
	 * @param sourceValue
	 * @param targetValue
	 * @param errorMessages
	 * @param sourceField
	 * @param targetField
	 * @return
	 */
	public static <T extends Comparable> boolean validateLT(final T sourceValue, final T targetValue,
			final ValidationResult errorMessages, final String sourceField, final String targetField) {
		return validators.validateCompare(Validators.CompareType.LT, sourceValue, targetValue, errorMessages, "errors.compare_lt",
				sourceField, targetField);
	}

	/**
	 * LE Validation
	 * 
	 * @param <T>
	 * @param sourceValue
	 * @param targetValue
	 * @param errorMessages
	 * @param sourceField
	 * @param targetField
	 * @return
	 */
	public static <T extends Comparable> boolean validateLE(final T sourceValue, final T targetValue,
			final ValidationResult errorMessages, final String sourceField, final String targetField) {
		return validators.validateCompare(Validators.CompareType.LE, sourceValue, targetValue, errorMessages, "errors.compare_le",
				sourceField, targetField);
	}

	/**
	 * GT Validation
	 * 
	 * @param <T>
	 * @param sourceValue
	 * @param targetValue
	 * @param errorMessages
	 * @param sourceField
	 * @param targetField
	 * @return
	 */
	public static <T extends Comparable> boolean validateGT(final T sourceValue, final T targetValue,
			final ValidationResult errorMessages, final String sourceField, final String targetField) {
		return validators.validateCompare(Validators.CompareType.GT, sourceValue, targetValue, errorMessages, "errors.compare_gt",
				sourceField, targetField);
	}

	/**
	 * GE Validation
	 * 
	 * @param <T>
	 * @param sourceValue
	 * @param targetValue
	 * @param errorMessages
	 * @param sourceField
	 * @param targetField
	 * @return
	 */
	public static <T extends Comparable> boolean validateGE(final T sourceValue, final T targetValue,
			final ValidationResult errorMessages, final String sourceField, final String targetField) {
		return validators.validateCompare(Validators.CompareType.GE, sourceValue, targetValue, errorMessages, "errors.compare_ge",
				sourceField, targetField);
	}

}
