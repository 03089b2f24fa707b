/*
 * Base for named accessories: holds a name set in the constructor and a growable list of custom
 * services that keeps duplicates; getCustomServices returns that list itself, not a copy.
 */
package com.tutk.kalaymodule.avmodule.basis;

import java.util.ArrayList;

public abstract class Accessory {
	private String mName = "";
	private ArrayList<Service> mCustomList = new ArrayList<>();



	public Accessory(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public ArrayList<Service> getCustomServices(){
		return mCustomList;
	}

	public void addCustomService(Service service){
		mCustomList.add(service);
	}
}
