package app.bookshelf;

public class BookIdCache {
}
