/*
 * Declares action codes 1, 2 and 3 and a dispatch method taking a string, a status and a string
 * map.
 */
package web;

import java.util.Map;

public interface ActionHandler {

    int ACTION_FIRST = 1;
    int ACTION_SECOND = ACTION_FIRST + 1;
    int ACTION_THIRD = ACTION_FIRST + 2;

    void dispatch(String p0, int status, Map<String, String> data);

}
