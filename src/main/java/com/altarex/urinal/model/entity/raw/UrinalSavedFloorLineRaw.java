/*
 * Immutable holder for one saved floor line: a line number plus six integer values, one per column
 * 0 to 5. All are set once in the constructor and exposed as public final fields.
 */
package com.altarex.urinal.model.entity.raw;

public class UrinalSavedFloorLineRaw {
	
	public final int lineNum;
	public final int dirtyCol0;
	public final int dirtyCol1;
	public final int dirtyCol2;
	public final int dirtyCol3;
	public final int dirtyCol4;
	public final int dirtyCol5;

	// --------------------------------------------------------------------------------------
	public UrinalSavedFloorLineRaw(final int lineNum, final int dirtyCol0, final int dirtyCol1, final int dirtyCol2, final int dirtyCol3, 
			final int dirtyCol4, final int dirtyCol5) {
		this.lineNum = lineNum;
		this.dirtyCol0 = dirtyCol0;
		this.dirtyCol1 = dirtyCol1;
		this.dirtyCol2 = dirtyCol2;
		this.dirtyCol3 = dirtyCol3;
		this.dirtyCol4 = dirtyCol4;
		this.dirtyCol5 = dirtyCol5;
	}
}
