/*
 * The server's appLogin answer as Gson fills it: a code and the logged-in user's token, phone and
 * uid. An isLogin missing from the JSON stays at 0.
 */
package com.common.toollibrary.entity;

public class LoginSuccessBean {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public ContBean cont;

        public static class ContBean {
            public String token;
            public String phone;
            public String uid;
            /** 0 for a user registered by this login, 1 for a returning one. */
            public int isLogin;
        }
    }
}
