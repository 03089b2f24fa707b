package com.tutk.hestia;

import com.tutk.cloud.model.DMUserInfoResponse;
import com.tutk.cloud.vsaas.plan.model.Contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app keeps in memory for the signed-in account while it runs: the account info, the
 * valid cloud-recording contracts and the binding server of each device.
 */
public final class ParameterCaches {
    /**
     * Null when no account info has been set, or after clean.
     */
    public static DMUserInfoResponse accountInfo;

    public static final List<Contract> validVsaasContracts = new ArrayList<>();

    /**
     * Device UDID to the domain of the server its cloud recordings are bound to.
     */
    public static final Map<String, String> bindingServerMap = new HashMap<>();

    /**
     * volatile, so a flag set on one thread is seen on another.
     */
    private static volatile boolean vsaasInitialized = false;

    private ParameterCaches() {
    }

    public static void setAccountInfo(DMUserInfoResponse info) {
        accountInfo = info;
    }

    public static boolean isVSaaSInitialized() {
        return vsaasInitialized;
    }

    public static void setVSaaSInitialized(boolean initialized) {
        vsaasInitialized = initialized;
    }

    /**
     * Returns every field to its state at class load.
     */
    public static void clean() {
        accountInfo = null;
        validVsaasContracts.clear();
        bindingServerMap.clear();
        vsaasInitialized = false;
    }
}
