// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): reads the result that the stand-in
// AccountKitActivity sets: a cancel, an error message, or an authorization code.
package com.facebook.accountkit;

import android.content.Intent;

public final class AccountKit {
    public static final String EXTRA_CODE = "account_kit_code";
    public static final String EXTRA_ERROR = "account_kit_error";

    public static LoginResult loginResultWithIntent(Intent data) {
        return data == null ? null : new LoginResult(data.getStringExtra(EXTRA_CODE), data.getStringExtra(EXTRA_ERROR));
    }

    public static final class LoginResult {
        private final String code;
        private final String error;

        LoginResult(String code, String error) {
            this.code = code;
            this.error = error;
        }

        public boolean wasCancelled() {
            return code == null && error == null;
        }

        public Error getError() {
            return error == null ? null : new Error(error);
        }

        public String getAuthorizationCode() {
            return code;
        }
    }

    public static final class Error {
        private final Type type;

        Error(String message) {
            type = new Type(message);
        }

        public Type getErrorType() {
            return type;
        }
    }

    public static final class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
