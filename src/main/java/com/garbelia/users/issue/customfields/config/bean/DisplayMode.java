/*
 * Holds one display mode's key with its label and description message keys. The single-argument
 * constructor builds both message keys from the key, and the three-argument constructor takes them
 * as given.
 */
package com.garbelia.users.issue.customfields.config.bean;

public class DisplayMode {
    
    private String key;
    private String nameKey;
    private String descriptionKey;
    
    public DisplayMode(String _key) {
        this.key = _key;
        this.nameKey = "alkus.display.mode." + _key + ".label";
        this.descriptionKey = "alkus.display.mode." + _key + ".description";
    }
    
    public DisplayMode(String _key, String _nameKey, String _descriptionKey) {
        this.key = _key;
        this.nameKey = _nameKey;
        this.descriptionKey = _descriptionKey;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public String getKey() {
        return key;
    }
}
