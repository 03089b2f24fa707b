/*
 * Synchronous store of an account id and a token pair; saveToken writes both tokens in one call.
 */
package com.tutk.service;

public interface IdentityStore {
    void saveAccountId(String id);
    String getAccountId();
    void saveToken(String token, String refreshToken);
    void removeAccountId();
    void removeToken();
    String getToken();
    String getRefreshToken();
    void clear();
}
