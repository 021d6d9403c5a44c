/*
 * Reads one sheet of an uploaded workbook into a list of objects of the sample instance's class.
 * mapExcel takes row 0 as column names and turns each later row into a map from column name to
 * cell value. getObjectList then builds one object per map by reflection, with underscores in a
 * column name leading into nested fields. typeSafe converts each leaf value to its field's
 * declared type, and setId gives a null id field 0.
 */
package com.galrirel.common.util;

import com.galrirel.common.constant.CommonConstant;
import com.galrirel.common.enm.ExcelType;
import com.galrirel.common.enm.JavaType;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ExcelMapper<T> {

	

	/**
	 * Returns an empty list when fileData is null, when no sheet has the derived name, or when row
	 * 0 is missing or has no cells. FILE_NAME must be non-null whenever fileData is, since its
	 * suffix picks the reader.
	 */
	public List<T> mapExcel(InputStream fileData, T t, final String SHEET_NAME,final String FILE_NAME) throws Exception{

		List<T> dataList = new ArrayList<>();		
		Workbook workbook = null;
		Sheet sheet = null;
		if(fileData!=null){
			// A name ending in the XLSX type, compared without case, is read as an OOXML workbook;
			// any other name is handed to the binary HSSF reader.
			if(FILE_NAME.toUpperCase().endsWith(ExcelType.XLSX.type().toUpperCase())){
				workbook = new XSSFWorkbook(fileData);
			}else{
				workbook =new HSSFWorkbook(fileData);
			}
			if(workbook!=null){
				// The sheet is found by the string form of CommonUtils.getHashCode of the cleaned
				// sheet name, not by SHEET_NAME itself, so the workbook must use that derived
				// name.
				sheet = workbook.getSheet(String.valueOf(CommonUtils.getHashCode(CommonUtils.createSafeSheetName(SHEET_NAME))));
				if(sheet!=null){
					// getLastRowNum is the zero-based index of the last row, so the loop below
					// starts at 1 to skip the header and uses <= to include the last row.
					final int noOfRows = sheet.getLastRowNum();
					Row headerRow = sheet.getRow(0);
					List<String> columns = new ArrayList<>();
					if(headerRow!= null && headerRow.getLastCellNum()>0){
						for(int i=0;i<headerRow.getLastCellNum();i++){
							// Header cell i names column i, so header cells are read by position
							// and must hold text; an empty header cell names no field.
							columns.add(headerRow.getCell(i, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK).getStringCellValue());
						}
						// One map per data row, keyed by header text; when two headers share a
						// name, the later column's value wins in that row.
						List<Map<String, Object>> linearListExcelData = new ArrayList<>();
						for(int i=1;i<=noOfRows;i++){
							final Row row = sheet.getRow(i);
							if(row != null){
								final int lastColumn = row.getLastCellNum();
								// Rows with no cells are skipped. A row whose cells are all blank
								// still yields a map of nulls and so an object. Cells past the
								// last header column are not read.
								if(lastColumn>0){
									Map<String, Object> excelDataMap = new HashMap<>(); 
									for(int j=0;j<lastColumn && j<columns.size();j++){
										final String columnName = columns.get(j);
										Cell cell = row.getCell(j);
										Object cellValue = null;
										if(cell != null){
											cellValue =  CommonUtils.getCellValue(cell, columnName);
										}
										if(cellValue instanceof String){
											final String strCellVal = cellValue.toString();
											if(CommonUtils.maskStringToNull(strCellVal)==null){
												cellValue=null;
											}
										}	
										// Null values are still stored so the key reaches
										// getObjectList, where a nested key still creates its
										// holder objects and the leaf field is set to null.
										excelDataMap.put(columnName, cellValue);
									}
									linearListExcelData.add(excelDataMap);
								}
							}
						}
						dataList = getObjectList(t, linearListExcelData);
					}
				}
				workbook.close();
			}
		}
		return dataList;
	}
	
	

	/**
	 * Each row map yields one object, in row order. The sample's class and every nested field type
	 * need an accessible no-argument constructor. A failure while creating a row's object drops
	 * that row; a failure on one key is printed and leaves that field unset, and the object is
	 * still added.
	 */
	private List<T> getObjectList(final T instance, final List<Map<String, Object>> linearListExcelData) {

		final List<T> dataList = new ArrayList<>();
		linearListExcelData.forEach(rowData -> {
			try{
				final T item=(T) Class.forName(instance.getClass().getName()).newInstance();
				// Holder objects for this row: while one key is handled, index i holds the object
				// that path segment i+1 is set on, and inserting at i pushes entries from earlier
				// keys rightwards.
				List<T> instanceList = new ArrayList<>();
				rowData.forEach((key,value) -> {
					try {
						// Example: "address_city" splits into ["address", "city"] with depth 2;
						// step 0 gets or creates the address object on item, and step 1 sets city
						// on it through typeSafe.
						if(key.contains("_")){
							String[] keys = key.split("_");
							final int depth = keys.length;
							for(int i=0;i<depth;i++){
								if(i==0){
									Field field = item.getClass().getDeclaredField(keys[i]);
									field.setAccessible(true);
									final Type type = field.getType();
									T t = null;
									// Reuses the object already set on this field for this row, so
									// "address_city" and "address_pin" fill the same address, while
									// another field of the same class gets its own.
									final Object current = field.get(item);
									for(T tt:instanceList) {
										if(tt == current){
											t = tt;
										}
									}
									if(t == null){
										t = (T) Class.forName(type.getTypeName()).newInstance();
									}
									instanceList.add(i,t);
									field.set(item, t);
									setId(item);
								}else if(i<depth-1){
									final T t = instanceList.get(i-1);
									Field field = t.getClass().getDeclaredField(keys[i]);
									field.setAccessible(true);
									final Type type = field.getType();
									// Reuses an object already set on this field, so "a_b_c" and
									// "a_b_d" fill the same b.
									final Object current = field.get(t);
									final T t1 = current != null ? (T) current : (T) Class.forName(type.getTypeName()).newInstance();
									instanceList.add(i,t1);
									field.set(t, t1);
									setId(t);
								}else{
									final T t = instanceList.get(i-1);
									Field field = t.getClass().getDeclaredField(keys[i]);
									field.setAccessible(true);
									final Type type = field.getType();
									field.set(t, typeSafe(type, value));
									setId(t);
								}
							}
						}else{
							Field field = item.getClass().getDeclaredField(key);
							field.setAccessible(true);
							final Type type = field.getType();
							field.set(item, typeSafe(type, value));
							setId(item);
						}
					} catch (Exception exp1) {
						exp1.printStackTrace();
					} 
				});
				dataList.add(item);
			}catch(Exception exp){
				exp.printStackTrace();
			}
		});
		return dataList;
	}
	

	
	/**
	 * Picks a conversion by comparing the type name to the JavaType constants; a null value gives
	 * null, and an unmatched type passes the value through unchanged, so it must already fit the
	 * field.
	 */
	public static Object typeSafe(Type type,Object value) throws Exception{
		Object result = null;
		if(value!=null){
			if(type.getTypeName().equals(JavaType.BIGDECIMAL.getJavaType())){
				// Goes through Double, so "12.50" becomes BigDecimal.valueOf(12.5).
				result=BigDecimal.valueOf(Double.valueOf(value.toString()));
			}else if(type.getTypeName().equals(JavaType.DOUBLE.getJavaType())){
				result=Double.valueOf(value.toString());
			}else if(type.getTypeName().equals(JavaType.LONG.getJavaType())){
				// The cast unboxes, so value must already be a Double here and in the INTEGER
				// branch; 12.9 gives 12, the fraction being dropped.
				Double d=(double)value;
				result=d.longValue();
			}else if(type.getTypeName().equals(JavaType.FLOAT.getJavaType())){
				result=Float.valueOf(value.toString());
			}else if(type.getTypeName().equals(JavaType.INTEGER.getJavaType())){
				Double d=(double)value;
				result=d.intValue();
			}else if(type.getTypeName().equals(JavaType.STRINGBUGGER.getJavaType())){
				result=CommonUtils.num(new StringBuffer(value.toString()));
			}else if(type.getTypeName().equals(JavaType.STRINGBUILDER.getJavaType())){
				result=CommonUtils.num(new StringBuilder(value.toString()));
			}else if(type.getTypeName().equals(JavaType.STRING.getJavaType())){
				result=CommonUtils.num(String.valueOf(value));
			}else if(type.getTypeName().equals(JavaType.CHARACTER.getJavaType())){
				result=CommonUtils.num(String.valueOf(value)).charAt(0);
			}else if(type.getTypeName().equals(JavaType.SHORT.getJavaType())){
				result=Short.parseShort(CommonUtils.num((String.valueOf(value))));
			}else if(type.getTypeName().equals(JavaType.BYTE.getJavaType())){
				result=Byte.parseByte(CommonUtils.num(String.valueOf(value)));
			}else if(type.getTypeName().equals(JavaType.DATE.getJavaType())){
				if(!( value instanceof Date)){
					final String dateValue=CommonUtils.num(String.valueOf(value));
					result=CommonUtils.parseStringToDate(dateValue);
				}else{
					result=value;
				}
			}else{
				result=value;
			}
		}
		return result;
	}
	
	/**
	 * Checks suffixes in the order pincode, geoLat or geoLng, emailAddress; any other or null name
	 * gets null, which match treats as no check.
	 */
	private static String getRegex(String name){     //EXCEL MATCHING PATTERN FOR USER UPLOADED DATA
		String regex = null;
		if(name!=null){
			 if(name.endsWith("pincode")){
				regex = CommonConstant.RegexPatternConstant.PINCODE_PATTERN;
			}else if((name.endsWith("geoLat") || name.endsWith("geoLng"))){
				regex = CommonConstant.RegexPatternConstant.LAT_LNG_PATTERN_WITH_NEGATIVE_POSITIVE_VALUE;
			}else  if(name.endsWith("emailAddress")){
				regex = CommonConstant.RegexPatternConstant.EMAIL_PATTERN;
			}
		}
		return regex;
	}
	
	private static boolean match(String name, Object candidate){   //EXCEL MATCHING BASED USING PATTERN CLASS
		boolean isMatch = true;
		String text = String.valueOf(candidate);
		final String regex = getRegex(name);
		if(regex!=null && candidate!=null){	
			isMatch = CommonUtils.match(text, regex);
		}
		return isMatch;
	}
	
	/**
	 * getDeclaredField looks only at the object's own class and throws when it has no such field,
	 * so such objects print a stack trace on each call. The field must accept an Integer.
	 */
	private static void setId(final Object currentInstance){ //set id to zero if id null which is common for all object
		Field idField = null;
		try {
			idField = currentInstance.getClass().getDeclaredField(CommonConstant.WordsConstant.ID);
			if(idField!=null){
				idField.setAccessible(true);
				final Object value = idField.get(currentInstance);
				if(value==null){
					idField.set(currentInstance, new Integer(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
