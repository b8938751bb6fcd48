package com.torbedor.read.kt.model;

/**
 * Posted when the fee (order) page of a chapter has been shown to the reader.
 */
public class EventShowFeeTpl {
}
