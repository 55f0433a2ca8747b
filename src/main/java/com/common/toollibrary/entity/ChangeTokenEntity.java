/*
 * The server's changeToken answer as Gson fills it: a code and one string, cont.
 */
package com.common.toollibrary.entity;

public class ChangeTokenEntity {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public String cont;
    }
}
