package com.tutk.kalaymodule.avmodule.basis;

import java.util.ArrayList;

/**
 * Service 定義 Cell Site Object 扮演服務提供者角色。
 * 服務能自行定義所提供的特效(Feature)清單。
 */

public class Service {
    private String mName = "";

    /**
     * 提供客製Feature清單
     */
    private ArrayList<Feature> mCustomList = new ArrayList<>();

    /**
     * Constructor
     *
     * @param name
     *            Service Name
     */
    public Service(String name) {
        // The name is stored as given, so a null argument replaces the empty default.
        this.mName = name;
    }

    /**
     *
     * @return name
     *
     */
    public String getName() {
        return mName;
    }

    /**
     *
     * @return {@link Feature}提供的客製化功能清單
     */
    public ArrayList<Feature> getCustomFeatures() {
        // This returns the live list rather than a copy, so changes made by callers change this
        // service's features.
        return mCustomList;
    }
    /**
     * 新增客製化功能
     */
    public void addCustomFeature(Feature feature) {
        // Nothing is checked here, so duplicates and nulls are added as given.
        this.mCustomList.add(feature);
    }
}
