/*
 * Describes the database tables: static tables carry a source text file name and a CSV field
 * count, while dynamic tables for score, version, preferences and saves carry only a table name.
 */
package com.altarex.urinal.model.type;

public enum UrinalDatabaseTableType {

	STATIC_DB_VERSION("static_db_ver", "static_version.txt", 1), 
	STATIC_BOARD_DEF("static_board_def", "boardsraw.txt", 9), 
	STATIC_ELEMENT_DEF("static_element_def", "elementsraw.txt", 6), 
	
	DYN_SCORE("score"),
	DYN_DB_VERSION("dynamic_db_ver"), 
	DYN_PREFERENCES("preferences"), 
	DYN_SAVE_HEADER("save_header"), 
	
	DYN_SAVE_DAYSTATS("save_daystats"), 
	DYN_SAVE_FLOOR_TILES("save_floor_tiles"), 
	DYN_SAVE_MIJOES("save_mijoes"), 
	DYN_SAVE_JANITORS("save_janitors"), 
	DYN_SAVE_UTILITIES("save_utilities"), 
	
	;

	public final String tableName;
	public final String sourceFilename;
	public final int csvNumFields;

	private UrinalDatabaseTableType(String tableName, String sourceFilename, int csvNumFields) {
		this.tableName = tableName;
		this.sourceFilename = sourceFilename;
		this.csvNumFields = csvNumFields;
	}

	/**
	 * Dynamic tables get a null source file and zero fields, and isStatic relies on that null.
	 */
	private UrinalDatabaseTableType(String tableName) {
		this.tableName = tableName;
		this.sourceFilename = null;
		this.csvNumFields = 0;
	}

	/**
	 * True only for constants built with a source file, here the three STATIC_ entries.
	 */
	public boolean isStatic() {
		return sourceFilename != null;
	}

}
