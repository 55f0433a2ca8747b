/*
 * Builds the server urls once, when the class loads. START_UP_WEB and LOGIN_URL are the base with
 * a page name appended, so BASE_URL has to end in a slash, which Retrofit also demands of its base
 * url.
 */
package kt.milik.sendiri.sendirinetapi;

public final class FixedUtils {
    /** The server's base address: the setting "sendiri.server", by default a server on this machine. */
    public static final String BASE_URL = System.getProperty("sendiri.server", "http://localhost:8765/");
    public static final String START_UP_WEB = BASE_URL + "startup.html";
    public static final String LOGIN_URL = BASE_URL + "agreement.html";
}
