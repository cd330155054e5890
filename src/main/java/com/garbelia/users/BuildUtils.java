/*
 * Exposes fixed build metadata through static methods: a version string, a build timestamp parsed
 * lazily from constant text and then cached, and a one-line summary joining version, date, user
 * and platform constants.
 */
package com.garbelia.users;

import fr.garbelia.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class BuildUtils
{
    private final static Logger log = Logger.getLogger(BuildUtils.class);
    private static final Collection UNAVAILABLE_LOCALES = Collections.EMPTY_LIST;
    private static final String UNPARSED_DATE = "20250508-16:27:36";
    private static final String VERSION = "80700.1.37";
    private static final String USER_NAME = "jdoe";
    private static final String OS_NAME = "Windows 10";
    private static final String OS_ARCH = "amd64";

    /**
     * Holds the parsed build date; it is set on the first call to getCurrentBuildDate.
     */
    private static Date parsedDate = null;

    /**
     * Returns the build version as a string.
     *
     * @return - the build version
     */
    public static String getVersion() { return (VERSION); }

    /**
     * The build date as a Date object
     *
     * @return - the build date
     */
    public static Date getCurrentBuildDate() {
        if(parsedDate == null){
            try {
                // The pattern mirrors the constant's layout of eight date digits, a dash, then a
                // time; no zone is given, so the default time zone applies.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.US);
                parsedDate = fmt.parse(UNPARSED_DATE);
            } catch (ParseException e) {
                log.fatal("Cannot Parse date: " + UNPARSED_DATE + ".  Returning null for date");
            }
        }
        // Returns a new Date on each call so callers cannot change the cached value.
        return (new Date(parsedDate.getTime()));
    }

    /**
     * Returns a build info string
     *
     * @return - build information as a string
     */
    public static String getBuildInformation() {
        StringBuffer sb = new StringBuffer();
        sb.append(" Minyaa Suite");
        sb.append(", Version: ").append(getVersion());
        // The Date is appended in its toString form.
        sb.append(", built the ").append(BuildUtils.getCurrentBuildDate());
        sb.append(", by ").append(USER_NAME);
        sb.append(", on ").append(OS_NAME).append("-").append(OS_ARCH);
        return sb.toString();
    }
}
