/*
 * Immutable: the account string is fixed by the constructor.
 */
package com.ralvetec.client.model;

/** The account that a page is about to log in with. */
public final class LoginInfo {
    public final String account;

    public LoginInfo(String account) {
        this.account = account;
    }
}
