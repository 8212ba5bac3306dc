/*
 * Has no constants, so null is the only value of this type.
 */
package com.altarex.urinal.model.type;

public enum UrinalIapUnlockableFeatureType {
	;
}
