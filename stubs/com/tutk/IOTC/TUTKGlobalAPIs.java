package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's global module. The licence call refuses every key: there is no
 * licence server here, and a licence check stays in force.
 */
public class TUTKGlobalAPIs {
    public static final int TUTK_ER_NoERROR = 0;
    public static final int TUTK_ER_INVALID_LICENSE_KEY = -1002;

    private static volatile String regionCode;

    public static String TUTK_Get_Version_String() {
        return "0.0.0.0 (stand-in)";
    }

    public static int TUTK_SDK_Set_License_Key(String licenseKey) {
        return TUTK_ER_INVALID_LICENSE_KEY;
    }

    public static int TUTK_SDK_Set_Region_Code(String code) {
        regionCode = code;
        return TUTK_ER_NoERROR;
    }

    /**
     * The settings are ignored and success is always returned; the SDK's call applies these log
     * settings.
     */
    public static int TUTK_Set_Log_Attr(St_LogAttr attr) {
        return TUTK_ER_NoERROR;
    }
}
