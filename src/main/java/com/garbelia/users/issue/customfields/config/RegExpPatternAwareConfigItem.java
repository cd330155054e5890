/*
 * Declares two string keys, implicitly final, which implementing classes can use without
 * qualification.
 */
package com.garbelia.users.issue.customfields.config;

public interface RegExpPatternAwareConfigItem {
	public static String REGEXP_ON_NAME = "regExpOnName";
	public static String REGEXP_ON_DESCRIPTION = "regExpOnDescription";
}
