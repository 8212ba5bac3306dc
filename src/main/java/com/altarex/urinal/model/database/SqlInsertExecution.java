/*
 * Declares the callback that inserts one already-split CSV record through a given Statement.
 */
package com.altarex.urinal.model.database;

import com.altarex.urinal.model.type.UrinalDatabaseTableType;

import java.sql.Statement;

public interface SqlInsertExecution {

	void execInsert(UrinalDatabaseTableType tableType, String fields[], Statement statement);

}
