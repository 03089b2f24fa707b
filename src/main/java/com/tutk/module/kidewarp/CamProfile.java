package com.tutk.module.kidewarp;

public class CamProfile {

	/**
	 * Public fields are read by the native layer, so renaming them can break the link to native
	 * code.
	 */
	public float CutOff,
			RSPH,
			VisualAngle;// Visual (half angle) of the fish-eye camera horizon

	public int Radius, // a guess of the pixel size of radius
			Orientation; // ordinal of KIDewarp.KICameraOrientation

    /**
     * Stores the ordinal, so the order of KICameraOrientation must stay fixed.
     */
    public void setOrientation(KIDewarp.KICameraOrientation o) {
        Orientation = o.ordinal();
    }

	public float X0, // X shift of the rotation center
			Y0; // Y shift of the rotation center

}
