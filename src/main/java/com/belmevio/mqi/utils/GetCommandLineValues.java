/*
 * Reads single values from the configuration map returned by ConnManager.getAppConfigKeys(). main
 * prints one of them, chosen by the first command-line argument, to standard output. Each getter
 * returns the mapped value, an empty string if loading the configuration throws, and null when the
 * key is missing, which println shows as "null".
 */
package com.belmevio.mqi.utils;

import com.belmevio.mqi.core.ConnManager;

import java.util.HashMap;

public class GetCommandLineValues {
	
	public static String GetNotesDir() {
		String notes_dir = "";
		
		try {
			
			HashMap<String, String> config =  ConnManager.getAppConfigKeys();
			
			notes_dir = config.get(MConstants.NOTES_DIR);
						
			return notes_dir;
			
		} catch (Exception e) {
			notes_dir = "";
		}
		
		return notes_dir;
	}
	
public static String GetLDPath() {
		String ld_path = "";
		
		try {
			
			HashMap<String, String> config =  ConnManager.getAppConfigKeys();
			
			ld_path = config.get(MConstants.LD_LIBRARY_PATH);
						
			return ld_path;
			
		} catch (Exception e) {
			ld_path = "";
		}
		
		return ld_path;
	}
	
public static String GetDYLDPath() {
	String dyld_path = "";
	
	try {
		HashMap<String, String> config =  ConnManager.getAppConfigKeys();
		
		dyld_path = config.get(MConstants.DYLD_LIBRARY_PATH);
					
		return dyld_path;
		
	} catch (Exception e) {
		dyld_path = "";
	}
	
	return dyld_path;
}

	public static String GetLogDir() {
		String log_dir = "";
		
		try {
			HashMap<String, String> config =  ConnManager.getAppConfigKeys();
			
			log_dir = config.get(MConstants.LOG_PATH);
						
			return log_dir;
			
		} catch (Exception e) {
			log_dir = "";
		}
		
		return log_dir;
	}
	
	
	/**
	 * With no arguments the process exits quietly. The tokens LD_PATH and DYLD_PATH select the
	 * LD_LIBRARY_PATH and DYLD_LIBRARY_PATH keys, while NOTES_DIR and LOG_PATH match their keys
	 * exactly; any other token prints an empty line.
	 */
	public static void main(String[] args) {
		if(args.length == 0)
			System.exit(0);
		
		
		
		if(args[0].equals(MConstants.NOTES_DIR)) {
			System.out.println(GetNotesDir());
		} else if (args[0].equals("LD_PATH")) {
			System.out.println(GetLDPath());
		} else if (args[0].equals("DYLD_PATH")) {
			System.out.println(GetDYLDPath());
		} else if (args[0].equals(MConstants.LOG_PATH)) {
			System.out.println(GetLogDir());
		} else {
			System.out.println("");
		}
	}

}
