/*
 * Static helpers format an error code, optional info and an exception's class and message into one
 * line for writeLogMessage. That method appends the caller method name and writes through libGDX's
 * log when an application is running, or to standard output otherwise.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalErrorManager {
	
	/**
	 * The constructor is private so no instances are made; every member is static.
	 */
	private UrinalErrorManager() {
		
	}

	public static void logHandledException(String errorCode) {
		writeLogMessage(UrinalErrorManager.class.getName(), "Error - Code: " + errorCode);
	}
	
	public static void logHandledException(String errorCode, String errorInfo) {
		writeLogMessage(UrinalErrorManager.class.getName(), "Error - Code: " + errorCode + "  ///  Info:  " + errorInfo);
	}

	public static void logHandledException(String errorCode, Throwable e) {
		String exceptClass;
		String exceptMessage;
		// A null exception is logged as "(NULL) / (NULL)" instead of throwing.
		if (e == null) {
			exceptClass = "(NULL)";
			exceptMessage = "(NULL)";
		} else {
			exceptClass = e.getClass().getName();
			exceptMessage = e.getMessage();
		}
		writeLogMessage(UrinalErrorManager.class.getName(), "Error - Code: " + errorCode + "  ///  Except: " + exceptClass + " / " + exceptMessage);
	}

	public static void logHandledException(String errorCode, String errorInfo, Throwable e) {
		String exceptClass;
		String exceptMessage;
		if (e == null) {
			exceptClass = "(NULL)";
			exceptMessage = "(NULL)";
		} else {
			exceptClass = e.getClass().getName();
			exceptMessage = e.getMessage();
		}
		writeLogMessage(UrinalErrorManager.class.getName(), "Error - Code: " + errorCode + "  ///  Info:  " + errorInfo + "  ///  Except: " + exceptClass + " / " + exceptMessage);
	}

	public static void logDebugMessage(String debugMessage) {
		writeLogMessage(UrinalErrorManager.class.getName(), debugMessage);
	}

	/**
	 * The tag is the name of this class in every call. If the caller lookup throws, the stack
	 * trace is printed and an empty suffix is used, so the message is still logged.
	 */
	private static void writeLogMessage(String tag, String text) {

		String callerMethod = "";

		try {
			callerMethod = UrinalUtil.getCallerMethodName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Gdx.app != null) { // the app is null when no libGDX application is running
			Gdx.app.log(tag, text + callerMethod);
		} else {
			System.out.println(tag + " : " + text + callerMethod);
		}

	}

} // UrinalErrorManager
