/*
 * Stores one mijao entry as a level number, a vip type and a vip level, and converts it to and
 * from the semicolon-separated line used by the level asset and dump files. fromStringLine parses
 * the three fields in order, and missing or non-numeric fields throw from array indexing or
 * parseInt. Under the force-all-VIPs debug flag, it replaces the parsed type and vip level. It
 * draws vip level 0 or 1 and any type except the first constant from the current match's random
 * generator.
 */
package com.altarex.urinal.model.entity.raw;

import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.util.UrinalConfigDebug;

public class UrinalMijaoDef {
	// level do mijao em questao
	public final int levelNum;
	// vip type do mijao em questao
	public final UrinalMijaoVipType vipType;
	// número do nível do vip
	public final int vipLevel;
	
	// --------------------------------------------------------------------------------------
	public UrinalMijaoDef(final int levelNum, final UrinalMijaoVipType vipType, final int vipLevel) {
		this.levelNum = levelNum;
		this.vipType = vipType;
		this.vipLevel = vipLevel;
	}

	// --------------------------------------------------------------------------------------
	public String toStringLine() {
		return levelNum + ";" + vipType + ";" + vipLevel;
	}

	// --------------------------------------------------------------------------------------
	public static UrinalMijaoDef fromStringLine(final String line) {
		final String[] fields = line.split(";", -1);
		int levelNum = Integer.parseInt(fields[0]);
		final String vipTypeString = fields[1];
		int vipLevel = Integer.parseInt(fields[2]);
	
		UrinalMijaoVipType vipType = UrinalMijaoVipType.fromName(vipTypeString);
		if(UrinalConfigDebug.is_DEBUG_FORCE_ALL_VIPS()) {
			vipLevel = UrinalCurrentMatch.getInstance().rand.nextInt(2);
			
			int vipIndex = 1 + UrinalCurrentMatch.getInstance().rand.nextInt(UrinalMijaoVipType.values().length - 1);
			vipType = UrinalMijaoVipType.values()[vipIndex];
		}
		return new UrinalMijaoDef(levelNum, vipType, vipLevel);
	}
}
