package com.torbedor.iReader.nativeBookStore.model;

/** The body of a claim/submit reply: whether the server carried it out. */
public class ResultStatus {
    public boolean successful;
}
