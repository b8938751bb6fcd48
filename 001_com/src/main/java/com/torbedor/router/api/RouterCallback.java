package com.torbedor.router.api;

/**
 * Handed through Router.build to the Postcard of a navigation.
 */
public interface RouterCallback {
}
