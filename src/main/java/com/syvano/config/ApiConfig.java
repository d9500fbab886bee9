package com.syvano.config;

/**
 * Root of the app's server; paths such as "v1/feeds/" are appended to it, so it ends with "/".
 * Taken from the system property "api.baseUrl" (default: the stand-in server on this machine)
 * and may be reassigned before requests are made.
 */
public class ApiConfig {
    /**
     * Read once when the class loads; a later property change takes effect only through direct
     * assignment.
     */
    public static String baseUrl = System.getProperty("api.baseUrl", "http://127.0.0.1:8080/");
}
