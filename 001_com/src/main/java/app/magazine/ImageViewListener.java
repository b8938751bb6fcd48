package app.magazine;

/**
 * Listener ReaderImageView holds; nothing calls a member of it.
 */
public interface ImageViewListener {
}
