package com.tutk.kalaymodule.avmodule.feature;

/**
 * Callback for the device information query.
 */
public interface InformationCallback
{
    /**
     * Receive Information
     * @param fErr          Error Code, 0 - Success
     * @param fModel        Device Model Name
     * @param fVer          Device Version
     * @param fVender       Device Vender
     * @param fFree         Free Space
     * @param fTotla        Total Space
     */
    public void getInfo(int fErr, String fModel, String fVer, String fVender, int fFree, int fTotla);
}
