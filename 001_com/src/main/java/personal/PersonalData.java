package personal;

import java.util.List;

import courtyard.BookItem;

/** What the personal page's rows change on the server: recommended books, read list, likes. */
public interface PersonalData {
    void updateRecommendBooks(List<BookItem> books);

    void setReadBooksOpen(boolean open);

    void likeComment(long id, boolean like);
}
