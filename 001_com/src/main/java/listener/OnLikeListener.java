package listener;

/** Told when the user likes (true) or unlikes a courtyard post. */
public interface OnLikeListener {
    void onLike(long id, boolean like);
}
