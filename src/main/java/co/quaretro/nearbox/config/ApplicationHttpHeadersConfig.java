/*
 * Fixed strings for the application name, OS name, a version error value and location provider
 * labels, shared as public static constants.
 */
package co.quaretro.nearbox.config;

public class ApplicationHttpHeadersConfig {
    public static final String APPLICATION_NAME = "Nearbox Android";
    public static final String OS_NAME = "Android";
    public static final String APPLICATION_VERSION_ERROR = "-1";

    public static final String GPS_PROVIDER = "GPS";
    public static final String NETWORK_PROVIDER = "NETWORK";
}
