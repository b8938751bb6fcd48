package net;

public class UrlRewritingHttpClient {
}
