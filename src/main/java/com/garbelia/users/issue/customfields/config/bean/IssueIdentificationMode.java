/*
 * Lists the ways an issue can be identified, each with label and description message keys built
 * from its constant name. The static parse and asNames methods convert between mode lists and
 * lists of constant names. Each reverses the other for valid names, so the names can be stored and
 * read back.
 */
package com.garbelia.users.issue.customfields.config.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the different issue identification modes i18Ned.
 */
public enum IssueIdentificationMode {

    ITSELF,
    ISSUE_FIELDS,
    LINKED_ISSUE_TYPES,
    LINK_TYPES;
    
    /**
     * Enum field initializers run once per constant, so ITSELF gets
     * "alkus.issue.identification.mode.ITSELF.label".
     */
    private String nameKey = "alkus.issue.identification.mode." + name() + ".label";
    private String descriptionKey = "alkus.issue.identification.mode." + name() + ".description";
    
    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }
    
    /**
     * A null input gives an empty list, never null. Order and duplicates are kept.
     */
    public static List<IssueIdentificationMode> parse(List<String> _issueIdentificationModeNames) {
        List<IssueIdentificationMode> issueIdentificationModes = new ArrayList<IssueIdentificationMode>();
        if (_issueIdentificationModeNames != null) {
            for (String issueIdentificationMode : _issueIdentificationModeNames) {
                // valueOf needs the exact constant name and is case-sensitive. An unknown name
                // throws IllegalArgumentException, a null element throws NullPointerException, and
                // either one ends the whole parse.
                issueIdentificationModes.add(IssueIdentificationMode.valueOf(issueIdentificationMode));
            }
        }
        return issueIdentificationModes;
    }
    
    /**
     * A null input gives an empty list. Each element becomes its constant name, which parse
     * accepts back, but a null element throws NullPointerException.
     */
    public static List<String> asNames(List<IssueIdentificationMode> _issueIdentificationModes) {
        List<String> issueIdentificationModeNames = new ArrayList<String>();
        if (_issueIdentificationModes != null) {
            for (IssueIdentificationMode issueIdentificationMode : _issueIdentificationModes) {
                issueIdentificationModeNames.add(issueIdentificationMode.name());
            }
        }
        return issueIdentificationModeNames;
    }
}
