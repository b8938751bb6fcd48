/*
 * Holds the fields shared by book list comments and builds the displayed text from the content
 * followed by tag text for the mentioned books. Equality and hashing use only id, so list lookups
 * treat two instances with the same id as one comment.
 */
package app.booklist.comment;

import java.util.ArrayList;

import yb.BookUrlHelper;
import yb.CommentDetail;

public class BaseComment {

    public String id;

    public String content;

    public String nickName;

    public String userId;

    public String time;

    /** The books the comment mentions (its addition_books). */
    public ArrayList<CommentDetail> mentions  = new ArrayList<CommentDetail>();

    public String getDisplayText()
    {
        return content + BookUrlHelper.buildTagString(mentions);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BaseComment other = (BaseComment) obj;
        // Two null ids compare equal, so comments without an id all match each other in contains
        // checks.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }



}
