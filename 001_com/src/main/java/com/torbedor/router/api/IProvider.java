package com.torbedor.router.api;

/**
 * Marks a class the router hands out by path (Router.addProvider / getProvider); the router makes
 * a new instance through its no-argument constructor.
 */
public interface IProvider {
}
