/*
 * Collects column-to-value pairs and renders them as the comma-separated column and value lists of
 * an SQL statement. Putting a name again replaces its value. getColumns and getValues both walk
 * the same HashMap, so their orders match only while no put happens between the two calls.
 */
package com.altarex.urinal.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValuePairs {

	/**
	 * Keys are column names, and values are boxed Integer or Float objects or Strings.
	 */
	private HashMap<String, Object> mValues = new HashMap<String, Object>(8);

	public void put(String colName, int value) {
		mValues.put(colName, Integer.valueOf(value));
	}

	public void put(String colName, String value) {
		mValues.put(colName, value);
	}

	public void put(String colName, float value) {
		mValues.put(colName, Float.valueOf(value));
	}

	public String getColumns() {
		final int elemsTotal = mValues.size();
		Iterator<Map.Entry<String, Object>> colsIterator = mValues.entrySet().iterator();
		String colsString = "";
		// Separators are added between entries only, so an empty map gives "" and three entries
		// give "a , b , c".
		for (int i = 0; i < elemsTotal; i++) {
			Map.Entry<String, Object> elem = colsIterator.next();
			colsString += elem.getKey();
			if (i < elemsTotal - 1) {
				colsString += " , ";
			}
		}
		return colsString;
	}

	public String getValues() {
		final int elemsTotal = mValues.size();
		Iterator<Map.Entry<String, Object>> colsIterator = mValues.entrySet().iterator();
		String colsString = "";
		for (int i = 0; i < elemsTotal; i++) {
			Map.Entry<String, Object> elem = colsIterator.next();
			final Object genericObj = elem.getValue();
			// Numbers are rendered with toString, so the Float 1.5 becomes 1.5.
			String currentElemString = genericObj.toString();

			// string values are quoted and their single quotes doubled for SQL
			if (genericObj instanceof String) {
				currentElemString = "'" + genericObj.toString().replace("'", "''") + "'";
			}

			colsString += currentElemString;
			if (i < elemsTotal - 1) {
				colsString += " , ";
			}
		}
		return colsString;
	}

}
