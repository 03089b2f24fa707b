package com.tutk.kalaymodule.avmodule.basis;

/**
 * MODULE_BASIS: Feature
 *
 * Feature是附加服務功能的設定。
 */
public class Feature {

    private String mName = "";

    /**
     * Constructor
     *
     * @param name
     *            Feature's Name
     */
    public Feature(String name) {
        // The name is stored as given, so a null argument replaces the empty default.
        this.mName = name;
    }

    /**
     * get feature's name
     *
     */
    public String getName() {
        return mName;
    }
}
