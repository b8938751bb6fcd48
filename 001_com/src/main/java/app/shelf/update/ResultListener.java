package app.shelf.update;

import java.util.ArrayList;

/**
 * Result of a periodical issue-list request: the reply code, the request's chapter id, the newest
 * issue and the issues; replace asks to replace what is shown, error tells a failed request.
 */
public interface ResultListener {
    void onResult(String code, int chapId, ResultItem newest, ArrayList<ResultItem> items, boolean eof,
                  String msg, boolean replace, boolean error);
}
