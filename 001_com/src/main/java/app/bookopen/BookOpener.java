package app.bookopen;

public class BookOpener {
}
