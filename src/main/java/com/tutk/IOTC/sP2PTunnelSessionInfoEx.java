/*
 * Exposes a tunnel session's package-private fields through getters, widening byte fields to
 * unsigned ints and turning the remote IP bytes into a string.
 */
package com.tutk.IOTC;

public class sP2PTunnelSessionInfoEx {
    int   nSID         = 0;
    byte  nMode        = 0;   // RDT mode
    byte  nNatType     = 0;
    byte  szRemoteIP[] = null;
    int   nRemotePort  = 0;
    int   nVersion     = 0;
    
    public int getMode() {
        // Masking maps a stored byte of -1 to 255 instead of -1.
        return nMode & 0xFF;
    }
    public int getNatType() {
        return nNatType & 0xFF;
    }
    
    // The remote IP is a NUL-terminated byte string
    public String getRemoteIP() {
        // The index stops at the first zero byte, or at the array length if there is none; the
        // bytes are decoded with the default charset.
        int i = 0;
        for (i = 0; i < this.szRemoteIP.length; i++) {
            if (this.szRemoteIP[i] == 0)
                break;
        }
        return i == 0 ? "" : new String(this.szRemoteIP, 0, i);
    }
    
    public int getSID() {
        return nSID;
    }
    
    public int getRemotePort() {
        return nRemotePort;
    }
    
    public int getVersion() {
        return nVersion;
    }
}
