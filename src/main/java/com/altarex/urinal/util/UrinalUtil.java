/*
 * Static helpers for a game: clock and decimal text formatting, tile-grid and tick conversions,
 * level-to-day mapping, random device IDs, integer fields sliced from fixed-width strings, and a
 * call-chain tag for error logs. formatTime picks one of two private formatters, and each writes
 * digits into a shared static buffer and returns that buffer's text. Every call overwrites the
 * same buffers, so the returned String is the only stable copy. World positions use 100-unit tiles
 * throughout.
 */
package com.altarex.urinal.util;

import com.altarex.urinal.manager.UrinalErrorManager;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.math.BigInteger;
import java.util.Random;

public class UrinalUtil {

	/**
	 * Seeded from the current time, so device IDs differ between runs.
	 */
	private static final Random rand = new Random(System.currentTimeMillis());

	/**
	 * Hours wrap at 24 and only appear when at least one. For example, 3725 gives hours 1, minutes
	 * 2 and secs 5, so the result is "1:02:05"; 125 gives "02:05".
	 */
	public static String formatTime(int totalTimeSeconds) {
		
		int hours = (totalTimeSeconds / 3600) % 24;
		int minutes = (totalTimeSeconds / 60) % 60;
		int secs = totalTimeSeconds % 60;
		
		return hours >= 1 ? formatTimeWithHour(hours, minutes, secs) : formatTimeWithoutHour(minutes, secs);
	}
	
	private static String formatTimeWithHour(int hours, int minutes, int secs) {
		// Only the last hour digit fits the "0:00:00" template.
		timeDigitsWithHour[0] = hours % 10;
		
		timeDigitsWithHour[1] = minutes / 10;
		timeDigitsWithHour[2] = minutes % 10;
		
		timeDigitsWithHour[3] = secs / 10;
		timeDigitsWithHour[4] = secs % 10;

		for (int i = 0; i < timeDigitsWithHour.length; i++) {
			// The index (i + 1) / 2 + i maps digits 0..4 to positions 0, 2, 3, 5 and 6, which
			// skips the colons at 1 and 4. Adding 48 turns a digit into its ASCII character.
			timeWithHourStringBuffer.setCharAt((i + 1) / 2 + i, (char) (timeDigitsWithHour[i] + 48));
		}

		return timeWithHourStringBuffer.toString();
	}
	
	private static String formatTimeWithoutHour(int minutes, int secs) {
		timeDigitsWithoutHour[0] = minutes / 10;
		timeDigitsWithoutHour[1] = minutes % 10;
		
		timeDigitsWithoutHour[2] = secs / 10;
		timeDigitsWithoutHour[3] = secs % 10;

		for (int i = 0; i < timeDigitsWithoutHour.length; i++) {
			// The index i / 2 + i maps digits 0..3 to positions 0, 1, 3 and 4, which skips the
			// colon at 2.
			timeWithoutHourStringBuffer.setCharAt(i / 2 + i, (char) (timeDigitsWithoutHour[i] + 48));
		}

		return timeWithoutHourStringBuffer.toString();
	}
	
	private static final int[] timeDigitsWithHour = new int[5];
	private static final StringBuffer timeWithHourStringBuffer = new StringBuffer("0:00:00");
	
	private static final int[] timeDigitsWithoutHour = new int[4];
	private static final StringBuffer timeWithoutHourStringBuffer = new StringBuffer("00:00");
	

	/**
	 * Pads with 13 zeros and keeps the last totalDigits characters, so (3, 7) gives "007". A
	 * totalDigits longer than the padded text makes substring throw.
	 */
	public static String getNumberWithLeadingZeros(int totalDigits, int number) {
		String numberStr = "0000000000000" + number;
		return numberStr.substring(numberStr.length() - totalDigits, numberStr.length());
	}

	public static String generateRandomDeviceId() {
		// 130 random bits in base 32 give at most 26 characters per part, and fewer when leading
		// digits are zero.
		String partA = new BigInteger(130, rand).toString(32);
		String partB = new BigInteger(130, rand).toString(32);
		String totalHash = partA + partB;
		return totalHash.toUpperCase();
	}
	
	/**
	 * Truncates rather than rounds. For (3.14159f, 2), value becomes about 314.159 and then 314,
	 * which splits into 3 and 14 to give "3.14". With 0 places the decimal part is empty, giving
	 * "3.".
	 */
	public static String formatDecimal(float value, int numDecimalPlaces) {
		//format the decimalS
		int decimalPlacesMultiplier = 1;
		
		for (int i = 0; i < numDecimalPlaces; i++) {
			decimalPlacesMultiplier *= 10;
			value *= 10f;
		}
		
		int valueInt = (int) value;
		
		int integerPart = valueInt / decimalPlacesMultiplier;
		int decimalPart = valueInt % decimalPlacesMultiplier;
		
		String decimalPartString = "0000000000000000" + String.valueOf(decimalPart); 
		decimalPartString = decimalPartString.substring(decimalPartString.length() - numDecimalPlaces);
		
		return integerPart + "." + decimalPartString;
		
	}
	
	public static String getCallerMethodName() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		String callChain = "";
		boolean isNext = false;
		int chainSize = 0;
		// Frames after the first one whose method name contains "logHandledException" are
		// collected, up to 4 of them, as "File:method<-". The flag is set after the append check,
		// so the matching frame itself is left out.
		for (StackTraceElement elem : stackTraceElements) {
			
			if (isNext) {
				callChain += elem.getFileName() + ":" + elem.getMethodName() + "<-";
				chainSize++;
			}
			
			if (chainSize >= 4) {
				break;
			}
			
			if (elem.getMethodName().contains("logHandledException")) {
				isNext = true;
			}
			
		}
		// Returns "" when no such frame is on the stack.
		if (callChain.length() > 0) {
			callChain = (" / Chain : " + callChain);
		}

		return callChain;
	}

	/**
	 * Reads field elemNumber of width elemSize. For example, ("123456", 2, 1) parses "34". A range
	 * outside the string or a non-numeric slice is logged and gives 0.
	 */
	public static int getIntFromString(String sourceString, int elemSize, int elemNumber) { 
		final int start = elemNumber * elemSize;
		final int end = ((elemNumber + 1) * elemSize);
		int parseInt;
		
		try {
			String s = sourceString.substring(start, end);
			parseInt = Integer.parseInt(s);
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("GET_INT_FROM_STRING", e);
			parseInt = 0;
		}
		
		return parseInt;
	}

	public static int convertWorldPositionToLine(int worldPosX, int worldPosY) {
		return worldPosY / 100;
	}
	
	public static int convertWorldPositionToCol(int worldPosX, int worldPosY) {
		return worldPosX < 0 ? -1 : (worldPosX / 100);
	}

	public static int convertTilePositionToWorldTileCenterY(int tileLine, int tileCol) {
		return (int) (100f * (tileLine + 0.5f));
	}

	public static int convertTilePositionToWorldTileCenterX(int tileLine, int tileCol) {
		return (int) (100f * (tileCol + 0.5f));
	}

	public static int convertSecondsToTicks(float totalSeconds, float secondsPerTick) {
		// Truncates, so 1.0 s at 0.25 s per tick gives 4 ticks.
		return (int) (totalSeconds / secondsPerTick);
	}
	
	public static float convertSecondsToTicksFloat(float totalSeconds, float secondsPerTick) {
		return totalSeconds / secondsPerTick;
	}
	
	public static int convertLevelNumberToDayNumber(int levelNum) {
		//everyday have 3 levels
		return (levelNum + 2) / 3;
	}

	public static int convertDayNumberToInitialLevelNumber(int dayNum) {
		//everyday have 3 levels
		return ((dayNum - 1) * 3) + 1;
	}
	
	public static boolean isHighResolutionScreen() {
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		
		float monitorHeight = gd.getDisplayMode().getHeight();
		float monitorWidth = gd.getDisplayMode().getWidth();
		
		// Either dimension above its limit is enough to count as high resolution.
		return monitorHeight > 960f || monitorWidth > 640f;
	}

}
