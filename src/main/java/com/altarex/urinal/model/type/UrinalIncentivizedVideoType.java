/*
 * Kinds of rewarded video: one for 30 coins and one for a life.
 */
package com.altarex.urinal.model.type;

public enum UrinalIncentivizedVideoType {
	
	VIDEO_FOR_30_COINS,
	VIDEO_FOR_LIFE,
	
	;
	
	/**
	 * Null, empty or unmatched names return null; matching is exact and case-sensitive.
	 */
	public static UrinalIncentivizedVideoType fromName(String elemName) {
		if (elemName != null && elemName.length() != 0) {
			for (UrinalIncentivizedVideoType type : UrinalIncentivizedVideoType.values()) {
				if (type.name().equals(elemName)) {
					return type;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
}
