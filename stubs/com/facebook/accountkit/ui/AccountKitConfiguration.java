// Stand-in for Facebook Account Kit's configuration (a sign-in service, not rebuilt).
package com.facebook.accountkit.ui;

import java.io.Serializable;

public final class AccountKitConfiguration implements Serializable {
    public final LoginType loginType;
    public final AccountKitActivity.ResponseType responseType;
    public final String defaultCountryCode;
    public final String[] smsWhitelist;

    AccountKitConfiguration(AccountKitConfigurationBuilder builder) {
        loginType = builder.loginType;
        responseType = builder.responseType;
        defaultCountryCode = builder.defaultCountryCode;
        smsWhitelist = builder.smsWhitelist;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String defaultCountryCode;
        private String[] smsWhitelist;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String code) {
            defaultCountryCode = code;
            return this;
        }

        public AccountKitConfigurationBuilder setSMSWhitelist(String[] whitelist) {
            smsWhitelist = whitelist;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(this);
        }
    }
}
