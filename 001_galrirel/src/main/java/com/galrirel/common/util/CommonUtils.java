package com.galrirel.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.WorkbookUtil;
import org.springframework.web.multipart.MultipartFile;

public final class CommonUtils {

	private static final String DATE_FORMAT = "MM/dd/yyyy";

	private CommonUtils() {
		super();
	}

	public static Integer getSystemProcessor() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * null for null, blank, "null" or "undefined" in any case, else the text itself.
	 */
	public static String maskStringToNull(String text) {
		String trimmed = text == null ? "" : text.trim();
		if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("null") || trimmed.equalsIgnoreCase("undefined"))
			return null;
		return text;
	}

	/**
	 * The name without folder and extension: "a/b/report.v2.pdf" gives "report.v2".
	 */
	public static String extractOnlyFileName(String path) {
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		return name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
	}

	/**
	 * The extension after the last dot: "a/b/report.v2.pdf" gives "pdf".
	 */
	public static String extractFileType(String path) {
		return path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1);
	}

	public static InputStream getDocument(MultipartFile file) throws IOException {
		return file.getInputStream();
	}

	/**
	 * A new instance by the no-arg constructor, null for a null type or one that can't be made.
	 */
	public static <T> T getInstance(Class<T> type) {
		try {
			return type == null ? null : type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public static String createSafeSheetName(String name) {
		return WorkbookUtil.createSafeSheetName(name);
	}

	public static int getHashCode(String text) {
		return text.hashCode();
	}

	/**
	 * String for text, Date for a date formatted number, Double for other numbers, Boolean, a
	 * formula's cached value by the same rules, null for a blank cell.
	 */
	public static Object getCellValue(Cell cell, String columnName) {
		CellType type = cell.getCellTypeEnum();
		if (type == CellType.FORMULA)
			type = cell.getCachedFormulaResultTypeEnum();
		switch (type) {
		case STRING:
			return cell.getStringCellValue();
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell))
				return cell.getDateCellValue();
			return cell.getNumericCellValue();
		case BOOLEAN:
			return cell.getBooleanCellValue();
		default:
			return null;
		}
	}

	/**
	 * Drops the ".0" of a whole number read from Excel as text: "12.0" gives "12".
	 */
	public static String num(String text) {
		return text != null && text.matches("-?\\d+\\.0") ? text.substring(0, text.length() - 2) : text;
	}

	public static StringBuffer num(StringBuffer text) {
		return new StringBuffer(num(text.toString()));
	}

	public static StringBuilder num(StringBuilder text) {
		return new StringBuilder(num(text.toString()));
	}

	/**
	 * Parses a MM/dd/yyyy date.
	 */
	public static Date parseStringToDate(String text) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(text);
	}

	/**
	 * Whether the whole text matches the regex.
	 */
	public static boolean match(String text, String regex) {
		return Pattern.matches(regex, text);
	}

}
