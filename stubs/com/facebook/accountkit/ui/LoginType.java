// Stand-in for Facebook Account Kit's login type (a sign-in service, not rebuilt).
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Account Kit also has EMAIL; this stub has only PHONE.
     */
    PHONE
}
