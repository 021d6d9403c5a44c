/*
 * Builds one workbook in both the xls and the xlsx format and checks that ExcelMapper reads each
 * row of the named sheet into a Person. Headers name fields, and an underscore reaches into nested
 * objects: address_city sets Person.address.city and work_geo_lat sets Person.work.geo.lat, with
 * each nested object created as needed. Text and numeric cells are converted to the type of the
 * target field.
 */
package com.galrirel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelMapperTest {

	public static class Geo {
		Integer id;
		Double lat;
		Double lng;
	}

	public static class Address {
		Integer id;
		String city;
		Integer pin;
		Geo geo;
	}

	public static class Person {
		Integer id;
		String name;
		Long age;
		BigDecimal salary;
		Date born;
		Character grade;
		StringBuilder code;
		Address address;
		Address work;
	}

	private static byte[] workbook(Workbook book) throws Exception {
		// The sheet is named by the hash code of the safe form of people, while mapExcel is given
		// people. The mapper therefore has to derive the sheet name the same way to find any rows.
		Sheet sheet = book.createSheet(String.valueOf(CommonUtils.getHashCode(CommonUtils.createSafeSheetName("people"))));
		// header cell 8 is empty; the data row has a cell past the last header
		String[][] rows = { { "name", "age", "salary", "born", "grade", "code", "address_city", "address_pin", null, "work_city",
				"work_geo_lat", "work_geo_lng" }, { "Ann", null, null, "02/28/1990", "Alpha", null, "Paris", null, "x", "Lyon", null, null, "extra" } };
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				if (rows[r][c] != null)
					row.createCell(c).setCellValue(rows[r][c]);
		}
		Row data = sheet.getRow(1);
		// 41.9 in the Long field age must come back as 41, with the fraction dropped.
		data.createCell(1).setCellValue(41.9);
		data.createCell(2).setCellValue(1200.5);
		// 12.0 in the StringBuilder field code must come back as 12, without the .0.
		data.createCell(5).setCellValue(12.0);
		data.createCell(7).setCellValue(75001);
		data.createCell(10).setCellValue(45.7);
		data.createCell(11).setCellValue(4.8);
		Row blank = sheet.createRow(2);
		// This row still yields a Person, so the list below has size 2.
		blank.createCell(0).setCellValue("undefined");
		var out = new ByteArrayOutputStream();
		book.write(out);
		return out.toByteArray();
	}

	@Test
	public void readsXlsAndXlsxIntoTypedNestedObjects() throws Exception {
		for (Object[] kind : new Object[][] { { new HSSFWorkbook(), "people.xls" }, { new XSSFWorkbook(), "people.xlsx" } }) {
			byte[] bytes = workbook((Workbook) kind[0]);
			List<Person> people = new ExcelMapper<Person>().mapExcel(new ByteArrayInputStream(bytes), new Person(), "people",
					(String) kind[1]);
			assertEquals(2, people.size());
			Person p = people.get(0);
			assertEquals("Ann", p.name);
			assertEquals(Long.valueOf(41), p.age);
			assertEquals(BigDecimal.valueOf(1200.5), p.salary);
			assertEquals(CommonUtils.parseStringToDate("02/28/1990"), p.born);
			// Only the first character of Alpha is kept.
			assertEquals(Character.valueOf('A'), p.grade);
			assertEquals("12", p.code.toString());
			assertEquals("Paris", p.address.city);
			assertEquals(Integer.valueOf(75001), p.address.pin);
			assertEquals("Lyon", p.work.city);
			assertEquals(Double.valueOf(45.7), p.work.geo.lat);
			assertEquals(Double.valueOf(4.8), p.work.geo.lng);
			// No column names id, yet Person and Address both read 0 there.
			assertEquals(Integer.valueOf(0), p.id);
			assertEquals(Integer.valueOf(0), p.address.id);
			// "undefined" is read as an empty cell
			assertNull(people.get(1).name);
		}
	}

	@Test
	public void aMissingSheetOrStreamGivesNoRows() throws Exception {
		byte[] bytes = workbook(new XSSFWorkbook());
		// A sheet name that is not in the workbook, or a null stream, gives an empty list instead
		// of an exception.
		assertEquals(0, new ExcelMapper<Person>().mapExcel(new ByteArrayInputStream(bytes), new Person(), "other", "a.xlsx").size());
		assertEquals(0, new ExcelMapper<Person>().mapExcel(null, new Person(), "people", "a.xlsx").size());
	}
}
