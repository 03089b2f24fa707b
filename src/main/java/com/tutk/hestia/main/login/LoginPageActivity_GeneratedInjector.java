/*
 * Declares one method that injects dependencies into a given LoginPageActivity instance.
 */
package com.tutk.hestia.main.login;

public interface LoginPageActivity_GeneratedInjector {
    void injectLoginPageActivity(LoginPageActivity loginPageActivity);
}
