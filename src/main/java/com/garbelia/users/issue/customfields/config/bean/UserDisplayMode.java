/*
 * Lists user display modes with message keys built from each constant name. The prefix matches
 * DisplayMode's one-argument constructor, so DisplayMode("SHOW_USERS") resolves to the same keys.
 */
package com.garbelia.users.issue.customfields.config.bean;

public enum UserDisplayMode {
    
    SHOW_USERS, SHOW_ROLES, SHOW_BOTH, SHOW_GROUPS;
    
    private String nameKey = "alkus.display.mode." + this.name() + ".label";
    private String descriptionKey = "alkus.display.mode." + this.name() + ".description";

    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }
}
