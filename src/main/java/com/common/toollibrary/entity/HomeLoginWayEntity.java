/*
 * The server's getLoginWay answer as Gson fills it: a code, then a service phone, gateway and
 * country code, each a string that stays null when the JSON lacks it.
 */
package com.common.toollibrary.entity;

public class HomeLoginWayEntity {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public ContBean cont;

        public static class ContBean {
            public String servicePhone;
            public String gateWay;
            public String countryCode;
        }
    }
}
