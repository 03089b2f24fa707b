package com.tutk.hestia.dao;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.tutk.ditto.model.UDID;

/**
 * A device kept on this phone only, for development: either a UDID added to the developer
 * cert-key list, or a device added locally while debug mode is on.
 */
@Entity(tableName = DaoDeveloperDeviceInfo.NAME, primaryKeys = {"udid", "isCertKeyUdid"})
public class DaoDeveloperDeviceInfo {
    // The Room table name; renaming it changes the table the rows live in.
    static final String NAME = "DeveloperDeviceInfo";

    // The key fields are final, so changing either means deleting the row and inserting a new one.
    @NonNull
    private final UDID udid;
    private final boolean isCertKeyUdid;
    @NonNull
    private String credential = "";
    @NonNull
    private String displayName = "";
    @NonNull
    private String fwVer = "";

    public DaoDeveloperDeviceInfo(@NonNull UDID udid, boolean isCertKeyUdid) {
        this.udid = udid;
        this.isCertKeyUdid = isCertKeyUdid;
    }

    @NonNull
    public UDID getUdid() {
        return udid;
    }

    public boolean isCertKeyUdid() {
        return isCertKeyUdid;
    }

    @NonNull
    public String getCredential() {
        return credential;
    }

    public void setCredential(@NonNull String credential) {
        this.credential = credential;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(@NonNull String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(@NonNull String fwVer) {
        this.fwVer = fwVer;
    }
}
