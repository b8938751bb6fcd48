// Stand-in for the part of the vivo upgrade SDK the project lacks: turns a response text into its model.
package com.vivo.upgrade.library.parse;

public interface ResponseParser {
    Object parse(String data);
}
