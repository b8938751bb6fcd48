/*
 * Defines an interceptor that receives a Chain, can read the chain's current HttpRequest, and
 * calls proceed to get the HttpResponse.
 */
package net.telmelor;

import java.io.IOException;

import app.net.fetch.HttpRequest;
import app.net.fetch.HttpResponse;

public interface Interceptor2 {
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        HttpResponse proceed(HttpRequest httpRequest) throws IOException;

        HttpRequest request();
    }
}
