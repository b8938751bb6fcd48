package com.torbedor.router.api;

/**
 * Set by Router.initPlugin: while one is set, a plugin route whose mapping class cannot be loaded
 * is kept as the pending plugin id of the next Postcard.
 */
public interface RouterInitCallback {
}
