/*
 * Sorts a list in place by one named field read through reflection, and cuts a list down to index
 * bounds. sort picks a descending or ascending comparator. Each comparison finds the field on both
 * objects through getField, reads both values, and passes non-null pairs to compareDESC or
 * compareASC, which choose a comparison from the field's boxed type name. Nulls go last in either
 * order, and a missing field or failed read ends sort with an IllegalArgumentException. getSubList
 * works on its own.
 */
package com.galrirel.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public final class CustomCollections<T> {

	/**
	 * Matched ignoring case, so "desc" and "Desc" both sort descending; any other ORDER value
	 * sorts ascending.
	 */
	private static final String DESC = "DESC";

	public CustomCollections() {

		try {

			this.finalize();

		} catch (Throwable e) {

			e.printStackTrace();

		}

	}

	/**
	 * A null or empty LIST is returned untouched without reading ORDER. Otherwise ORDER must be
	 * non-null, and LIST must support List.sort, which keeps equal elements in their current
	 * order.
	 */
	public void sort(final List<T> LIST, final String ORDER, final String FIELD) {

		if ((LIST != null) && (LIST.size() > 0)) {

			// if the order by DESC
			if (ORDER.equalsIgnoreCase(DESC))

				// comparator to hold the compariable objects
				LIST.sort((obj_1, obj_2) -> {

					// first object field type
					Field field_1 = null;

					// secondf object field type
					Field field_2 = null;

					int result = 0;

					try {

						// The field is looked up on each object's own runtime class on every
						// comparison, so a list mixing subclasses still resolves a field inherited
						// from a shared superclass.
						field_1 = this.getField(FIELD, obj_1);
						field_2 = this.getField(FIELD, obj_2);

						if (field_1 != null && field_2 != null) {

							// Lets private fields be read; without it field.get throws and the
							// sort stops.
							field_1.setAccessible(true);
							field_2.setAccessible(true);

							// get the value
							Object fieldVal_1 = field_1.get(obj_1);
							Object fieldVal_2 = field_2.get(obj_2);

							// The values go in swapped so compareDESC reverses the natural order,
							// but the null rule below is not reversed. Example: null against 5
							// gives Boolean.compare(true, false) = 1, which places the null
							// element after.
							if ((fieldVal_1 != null) && (fieldVal_2 != null))

								result = this.compareDESC(field_1, field_2, fieldVal_2, fieldVal_1);

							// a null value sorts after every other value
							else
								result = Boolean.compare(fieldVal_1 == null, fieldVal_2 == null);

						}

					} catch (Exception e) {

						// Any reflection or comparison failure, including the missing-field error
						// from getField, stops List.sort with this exception.
						throw new IllegalArgumentException("Cannot sort by " + FIELD, e);

					}

					return result;

				});

			else

				// comparator to hold the compariable objects
				LIST.sort((obj_1, obj_2) -> {

					// first object field type
					Field field_1 = null;

					// secondf object field type
					Field field_2 = null;

					// Stays 0 when the field types match no branch in compareASC, which leaves
					// such elements in their existing relative order.
					int result = 0;

					try {

						field_1 = this.getField(FIELD, obj_1);
						field_2 = this.getField(FIELD, obj_2);

						if (field_1 != null && field_2 != null) {

							field_1.setAccessible(true);
							field_2.setAccessible(true);

							// get the value
							Object fieldVal_1 = field_1.get(obj_1);
							Object fieldVal_2 = field_2.get(obj_2);

							if ((fieldVal_1 != null) && (fieldVal_2 != null))

								result = this.compareASC(field_1, field_2, fieldVal_1, fieldVal_2);

							// a null value sorts after every other value
							else
								result = Boolean.compare(fieldVal_1 == null, fieldVal_2 == null);

						}

					} catch (Exception e) {

						throw new IllegalArgumentException("Cannot sort by " + FIELD, e);

					}

					return result;

				});

		}

	}

	/**
	 * Returns the sublist of the given list. A negative start, a non positive end
	 * or a start beyond the list size returns the original list; an end beyond the
	 * list size is cut to the list size.
	 **/
	public List<T> getSubList(final List<T> LIST, final int START, final int END) {

		if ((LIST != null) && (LIST.size() > 0)) {

			final int LIST_SIZE = LIST.size();

			// Example with size 5: START 2, END 4 gives elements 2 and 3, while START 2, END 9
			// falls to the next branch and gives subList(2, 5). START must not exceed an in-range
			// END, or subList throws. Either sublist branch returns a view backed by LIST.
			if ((START >= 0) && (END > 0) && (START < LIST_SIZE) && (END <= LIST_SIZE)) {

				return LIST.subList(START, END);

			} else if ((START >= 0) && (END > 0) && (START < LIST_SIZE) && (END >= LIST_SIZE)) {

				return LIST.subList(START, LIST_SIZE);

			} else
				return LIST;

		} else
			return LIST;

	}

	/**
	 * Uses the same branches as compareASC with the operands reversed, so each result compares
	 * value 2 against value 1. Types are matched by the suffix of the boxed type name, and both
	 * fields must fall in the same branch; otherwise the result is 0.
	 */
	private int compareDESC(final Field arg_1, final Field arg_2, Object fieldVal_2, Object fieldVal_1) {

		int result = 0;

		// get field type, a primitive as its wrapper
		Type datTyp_1 = ClassUtils.resolvePrimitiveIfNecessary(arg_1.getType());

		// get type name
		String typeNam_1 = datTyp_1.getTypeName();

		// get second field data type name
		Type datTyp_2 = ClassUtils.resolvePrimitiveIfNecessary(arg_2.getType());

		// get type name
		String typeNam_2 = datTyp_2.getTypeName();
		
		if ((typeNam_1.endsWith("String") && typeNam_2.endsWith("String"))
				|| (typeNam_1.endsWith("StringBuffer") && typeNam_2.endsWith("StringBuffer"))
				|| (typeNam_1.endsWith("StringBuilder") && typeNam_2.endsWith("StringBuilder"))) {

			// Upper-casing makes the comparison ignore case, so "apple" and "Apple" compare equal.
			result = fieldVal_2.toString().toUpperCase().compareTo(fieldVal_1.toString().toUpperCase());

		} else if (typeNam_1.endsWith("Integer") && typeNam_2.endsWith("Integer")) {

			result = Integer.compare(Integer.parseInt(fieldVal_2.toString()), Integer.parseInt(fieldVal_1.toString()));

		} else if (typeNam_1.endsWith("Long") && typeNam_2.endsWith("Long")) {

			result = Long.compare(Long.parseLong(fieldVal_2.toString()), Long.parseLong(fieldVal_1.toString()));

		} else if (typeNam_1.endsWith("Double") && typeNam_2.endsWith("Double")) {

			result = Double.compare(Double.parseDouble(fieldVal_2.toString()), Double.parseDouble(fieldVal_1.toString()));

		} else if (typeNam_1.endsWith("Float") && typeNam_2.endsWith("Float")) {

			result = Float.compare(Float.parseFloat(fieldVal_2.toString()), Float.parseFloat(fieldVal_1.toString()));

		} else if (typeNam_1.endsWith("Character") && typeNam_2.endsWith("Character")) {

			result = fieldVal_2.toString().toUpperCase().compareTo(fieldVal_1.toString().toUpperCase());
			
		}  else if (typeNam_1.endsWith("Date") && typeNam_2.endsWith("Date")) {

			// Any type name ending in Date is cast to java.util.Date, so a field of another type
			// with that suffix throws ClassCastException here, which sort reports as
			// IllegalArgumentException.
			final Date firstDate = (Date)fieldVal_2;
			final Date secondDate = (Date)fieldVal_1;
			result = firstDate.compareTo(secondDate);

		} else if (typeNam_1.endsWith("Byte") && typeNam_2.endsWith("Byte")) {

			// Subtraction cannot overflow here: the widest byte gap, 127 - (-128) = 255, fits in
			// an int, and short gaps reach at most 65535.
			result = Byte.parseByte(fieldVal_2.toString()) - Byte.parseByte(fieldVal_1.toString());

		} else if (typeNam_1.endsWith("Short") && typeNam_2.endsWith("Short")) {

			result = Short.parseShort(fieldVal_2.toString()) - Short.parseShort(fieldVal_1.toString());

		} else if (typeNam_1.endsWith("BigDecimal") && typeNam_2.endsWith("BigDecimal")) {

			// BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare equal.
			result = new BigDecimal(fieldVal_2.toString()).compareTo(new BigDecimal(fieldVal_1.toString()));

		}

		return result;

	}

	private int compareASC(final Field arg_1, final Field arg_2, Object fieldVal_1, Object fieldVal_2) {

		int result = 0;

		// get field type, a primitive as its wrapper
		Type datTyp_1 = ClassUtils.resolvePrimitiveIfNecessary(arg_1.getType());

		// get type name
		String typeNam_1 = datTyp_1.getTypeName();

		// get second field data type name
		Type datTyp_2 = ClassUtils.resolvePrimitiveIfNecessary(arg_2.getType());

		// get type name
		String typeNam_2 = datTyp_2.getTypeName();

		if ((typeNam_1.endsWith("String") && typeNam_2.endsWith("String"))
				|| (typeNam_1.endsWith("StringBuffer") && typeNam_2.endsWith("StringBuffer"))
				|| (typeNam_1.endsWith("StringBuilder") && typeNam_2.endsWith("StringBuilder"))) {

			result = fieldVal_1.toString().toUpperCase().compareTo(fieldVal_2.toString().toUpperCase());

		} else if (typeNam_1.endsWith("Integer") && typeNam_2.endsWith("Integer")) {

			// Ascending keeps value 1 first, so 3 against 7 gives Integer.compare(3, 7) = -1 and
			// the element holding 3 sorts earlier.
			result = Integer.compare(Integer.parseInt(fieldVal_1.toString()), Integer.parseInt(fieldVal_2.toString()));

		} else if (typeNam_1.endsWith("Long") && typeNam_2.endsWith("Long")) {

			result = Long.compare(Long.parseLong(fieldVal_1.toString()), Long.parseLong(fieldVal_2.toString()));

		} else if (typeNam_1.endsWith("Double") && typeNam_2.endsWith("Double")) {

			result = Double.compare(Double.parseDouble(fieldVal_1.toString()), Double.parseDouble(fieldVal_2.toString()));

		} else if (typeNam_1.endsWith("Float") && typeNam_2.endsWith("Float")) {

			result = Float.compare(Float.parseFloat(fieldVal_1.toString()), Float.parseFloat(fieldVal_2.toString()));

		} else if (typeNam_1.endsWith("Character") && typeNam_2.endsWith("Character")) {

			result = fieldVal_1.toString().toUpperCase().compareTo(fieldVal_2.toString().toUpperCase());
			
		} else if (typeNam_1.endsWith("Date") && typeNam_2.endsWith("Date")) {

			final Date firstDate = (Date)fieldVal_1;
			final Date secondDate = (Date)fieldVal_2;
			result = firstDate.compareTo(secondDate);

		} else if (typeNam_1.endsWith("Byte") && typeNam_2.endsWith("Byte")) {

			result = Byte.parseByte(fieldVal_1.toString()) - Byte.parseByte(fieldVal_2.toString());

		} else if (typeNam_1.endsWith("Short") && typeNam_2.endsWith("Short")) {

			result = Short.parseShort(fieldVal_1.toString()) - Short.parseShort(fieldVal_2.toString());

		} else if (typeNam_1.endsWith("BigDecimal") && typeNam_2.endsWith("BigDecimal")) {

			result = new BigDecimal(fieldVal_1.toString()).compareTo(new BigDecimal(fieldVal_2.toString()));

		}

		return result;

	}

	/**
	 * Throws IllegalArgumentException for an unknown name, and sort wraps that in its own
	 * IllegalArgumentException.
	 */
	private Field getField(final String FIELD_NAME, Object arg) {

		// the field may be declared on the object's class or on a superclass
		Field field = ReflectionUtils.findField(arg.getClass(), FIELD_NAME);

		if (field == null)
			throw new IllegalArgumentException("No field " + FIELD_NAME + " in " + arg.getClass().getName());

		return field;

	}



}
