package com.milador.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: starts the stand-in servers, then runs the app under Robolectric, the host of this
 * build, as a phone would (see HostSession). JUnit is only the way into Robolectric's sandbox.
 */
public class AppHost {
    public static void main(String[] args) {
        StandIn.start();
        Result result = new JUnitCore().run(Request.method(HostSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
