/*
 * Exercises CustomCollections.sort, which orders a list by a field named as text and an order
 * string, and getSubList, which cuts a list by index. Item holds one field per compared type, and
 * every field is built from the same int, so sorting on any numeric or date field gives the same
 * order. Child adds nothing, so sorting it shows that fields declared on the superclass are found.
 */
package com.galrirel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

public class CustomCollectionsTest {

	static class Item {
		String text;
		Integer integer;
		Long number;
		Double real;
		Float single;
		Character letter;
		Date date;
		Byte small;
		Short shorter;
		BigDecimal decimal;
		StringBuilder builder;
		/**
		 * A primitive int, to show that a non-wrapper field sorts too.
		 */
		int plain;
		LocalDate day;

		Item(int i, String text) {
			this.text = text;
			this.integer = i;
			this.number = (long) i;
			this.real = i / 2.0;
			this.single = i / 4f;
			this.letter = text.charAt(0);
			this.date = new Date(i * 1000L);
			this.small = (byte) i;
			this.shorter = (short) i;
			// BigDecimal.valueOf(i, 1) is i tenths, so 2 gives 0.2 and the order still follows i.
			this.decimal = BigDecimal.valueOf(i, 1);
			this.builder = new StringBuilder(text);
			this.plain = i;
			this.day = LocalDate.ofEpochDay(i);
		}
	}

	static class Child extends Item {
		Child(int i) {
			super(i, "c");
		}
	}

	private static <V> List<V> sorted(String order, String field, Function<Item, V> get) {
		// The items are inserted as 2, 3, 1, so either an unsorted list or a wrongly reversed list
		// fails the checks.
		List<Item> items = new ArrayList<>(Arrays.asList(new Item(2, "b"), new Item(3, "C"), new Item(1, "a")));
		new CustomCollections<Item>().sort(items, order, field);
		return items.stream().map(get).collect(Collectors.toList());
	}

	@Test
	public void sortsEachComparedTypeAscendingAndDescending() {
		String[] fields = { "integer", "number", "real", "single", "date", "small", "shorter", "decimal", "plain" };
		for (String field : fields) {
			// Each numeric and date field rises with i, so the integer field serves to read back
			// the order. "desc" in lower case shows that the order string matches ignoring case.
			assertEquals(field, Arrays.asList(1, 2, 3), sorted("ASC", field, i -> i.integer));
			assertEquals(field, Arrays.asList(3, 2, 1), sorted("desc", field, i -> i.integer));
		}
		for (String field : new String[] { "text", "letter", "builder" }) {
			// Plain String order would put C before a. Expecting a, b, C means text, letters and
			// builders compare ignoring case.
			assertEquals(field, Arrays.asList("a", "b", "C"), sorted("ASC", field, i -> i.text));
			assertEquals(field, Arrays.asList("C", "b", "a"), sorted("DESC", field, i -> i.text));
		}
	}

	@Test
	public void inheritedFieldsWideIntegersAndNullsLast() {
		Item empty = new Child(0);
		empty.integer = null;
		// 2_000_000_000 minus -2_000_000_000 is beyond Integer.MAX_VALUE, so a comparator based on
		// subtraction would overflow and misorder these. The null entry must stay last in both
		// directions.
		List<Item> items = new ArrayList<>(Arrays.asList(new Child(2_000_000_000), empty, new Child(-2_000_000_000), new Child(5)));
		new CustomCollections<Item>().sort(items, "ASC", "integer");
		assertEquals(Arrays.asList(-2_000_000_000, 5, 2_000_000_000, null), items.stream().map(i -> i.integer).collect(Collectors.toList()));
		new CustomCollections<Item>().sort(items, "DESC", "integer");
		assertEquals(Arrays.asList(2_000_000_000, 5, -2_000_000_000, null), items.stream().map(i -> i.integer).collect(Collectors.toList()));
	}

	@Test
	public void anUnknownFieldOrAFailedComparisonThrows() {
		// "day" ends with Date but holds a LocalDate
		for (String field : new String[] { "none", "day" })
			for (String order : new String[] { "ASC", "DESC" })
				try {
					sorted(order, field, i -> i.integer);
					throw new AssertionError(field);
				} catch (IllegalArgumentException e) {
					// The message ends with the name of the field that could not be compared.
					assertTrue(e.getMessage(), e.getMessage().endsWith(field));
				}
	}

	@Test
	public void subListCutsOrReturnsTheWholeList() {
		List<Integer> list = Arrays.asList(0, 1, 2, 3, 4);
		var collections = new CustomCollections<Integer>();
		assertEquals(Arrays.asList(1, 2), collections.getSubList(list, 1, 3));
		// An end past the size is clamped: 3 to 9 over five items gives [3, 4].
		assertEquals(Arrays.asList(3, 4), collections.getSubList(list, 3, 9));
		// A negative start, an empty range or a start equal to the size returns the same list
		// object.
		assertSame(list, collections.getSubList(list, -1, 3));
		assertSame(list, collections.getSubList(list, 0, 0));
		assertSame(list, collections.getSubList(list, 5, 6));
	}
}
