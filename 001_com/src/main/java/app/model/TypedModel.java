package app.model;

/** A search suggestion: the word and its type. */
public class TypedModel {
    public String word;
    public int type;
}
