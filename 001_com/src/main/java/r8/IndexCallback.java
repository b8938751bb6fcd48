package r8;

/**
 * Callback that receives one integer index, and declares constants valued one and two.
 */
public interface IndexCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onIndex(int index);
}
