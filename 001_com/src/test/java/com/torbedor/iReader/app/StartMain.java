package com.torbedor.iReader.app;

import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.server.SignInHandlers;

import java.net.URI;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the local server at the address the program takes from the
 * ireader.server setting (URL.SERVER), with the sign-in answer checked by its key (ireader.signin.key,
 * unless given), then runs the start under Robolectric (StartTest), which
 * prints each screen it reaches and saves it under target/screens.
 * Exits with the result, so that threads the program leaves running do not keep the command open.
 */
public class StartMain {
    public static void main(String[] args) throws Exception {
        if (System.getProperty(URL.SIGN_IN_KEY_PROPERTY) == null) {
            System.setProperty(URL.SIGN_IN_KEY_PROPERTY, SignInHandlers.publicKey());
        }
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
