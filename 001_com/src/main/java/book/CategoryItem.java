package book;

/** One entry of the reading-preference answer: the category name and the book recommended for it. */
public class CategoryItem {
    public String categoryName;
    public BookItem2 book;
}
