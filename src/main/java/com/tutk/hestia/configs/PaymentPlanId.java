package com.tutk.hestia.configs;

/**
 * One cloud plan under its two names: the payment server's plan id and the app store's product id.
 */
public final class PaymentPlanId {
    /**
     * Neither id is checked; an empty or null one is kept as given.
     */
    private final String tutkId;
    private final String googleId;

    public PaymentPlanId(String tutkId, String googleId) {
        this.tutkId = tutkId;
        this.googleId = googleId;
    }

    public String getTutkId() {
        return tutkId;
    }

    public String getGoogleId() {
        return googleId;
    }
}
