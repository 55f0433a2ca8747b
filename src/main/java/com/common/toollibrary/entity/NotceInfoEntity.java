/*
 * The server's getNotceInfo answer as Gson fills it: a code, and a notice's text content and img
 * string.
 */
package com.common.toollibrary.entity;

public class NotceInfoEntity {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public ContBean cont;

        public static class ContBean {
            public String content;
            public String img;
        }
    }
}
