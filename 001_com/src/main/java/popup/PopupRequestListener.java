package popup;

/** Takes a pop-up window request of a page: type 1 shows a window (param: its content), 2 runs the window's callback (param: its JSON). */
public interface PopupRequestListener {
    void onRequest(String param, int type);
}
