/*
 * The server's openApp answer as Gson fills it: a code and an int cont.
 */
package kt.milik.sendiri.sendirientity;

public class SendiriOpenBean {
    public int code;
    public ResponseBean response;

    public static class ResponseBean {
        public int cont;
    }
}
