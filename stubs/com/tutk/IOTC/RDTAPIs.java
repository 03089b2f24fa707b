package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's RDT module: only its log setting is called.
 */
public class RDTAPIs {
    public static int RDT_Set_Log_Attr(St_LogAttr attr) {
        return 0;
    }
}
