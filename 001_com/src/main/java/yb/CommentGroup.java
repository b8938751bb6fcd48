/*
 * Groups comment books with a start index and an end index.
 */
package yb;

import java.util.ArrayList;

public class CommentGroup {
    public int startIndex;
    public int endIndex;
    public ArrayList<CommentBook> comments = new ArrayList<CommentBook>();
}
