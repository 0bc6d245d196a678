package com.dorvifen.kb_matka.Utility;

/**
 * Where the app's server lives. The default is the stand-in server's own address; tests point it
 * at the server they start.
 */
public class AppConstent {
    /**
     * Not final, and read on every getClient call. Retrofit requires it to end in a slash.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";
}
