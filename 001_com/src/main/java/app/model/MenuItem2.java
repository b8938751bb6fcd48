package app.model;

/**
 * An entry of the image menu of the comic/magazine reader; clickType tells the action (1 save
 * the image, 2 share it).
 */
public class MenuItem2 {
    public int clickType;
}
