package com.torvano;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the web service's stand-in (stubs/webservice) once per test JVM, before the first test, on
 * the port the app's URL settings name. Registered with surefire as a listener.
 */
public class WebServiceRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Class.forName("WebService").getMethod("start", int.class).invoke(null, 18080);
    }
}
