/*
 * Holds fixed build metadata as constants and exposes it through static getters; the build
 * timestamp is parsed lazily from its string form and cached, and a one-line summary concatenates
 * the version, date, user and platform.
 */
package com.garbelia.users.product;

import fr.garbelia.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Build information recorded when the application was packaged.
 */

public final class BuildUtils {
	
	private static final Logger log = Logger.getLogger(BuildUtils.class);
	private static final Collection UNAVAILABLE_LOCALES = Collections.EMPTY_LIST;
	private static final String UNPARSED_DATE = "20250709-08:15:18";
	private static final String VERSION = "81200.1.39";
	private static final String USER_NAME = "builduser";
	private static final String OS_NAME = "Windows 10";
	private static final String OS_ARCH = "amd64";
	private static Date parsedDate = null;
	
	public static String getVersion(){
		return VERSION;
	}
	
	public static Date getCurrentBuildDate(){
		if(parsedDate == null){
			try {
				// The pattern matches the stamp's layout of date, dash, then time, and the result
				// is read in the JVM's default time zone.
				parsedDate=new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.US).parse(UNPARSED_DATE);
			} catch (ParseException e) {
				log.fatal("Cannot Parse date: "+UNPARSED_DATE +".  Returning null for date");
				}
		}
		// A fresh copy is returned so callers cannot alter the cached date.
		return new Date(parsedDate.getTime());
	}
	
	public static String getBuildInformation(){
		StringBuffer sb = new StringBuffer();
		sb.append(" Minyaa Suite, Version: ");
		sb.append(BuildUtils.getVersion());
		sb.append(", built the ");
		// The date is rendered with Date.toString, not in the original stamp format.
		sb.append(BuildUtils.getCurrentBuildDate());
		sb.append(", by ");
		sb.append(USER_NAME);
		sb.append(", on ");
		sb.append(OS_NAME);
		sb.append("-");
		sb.append(OS_ARCH);
		return sb.toString();
	}

}
