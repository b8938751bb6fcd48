/*
 * Callback that receives a start index, an end index and an offset as three integers. It also
 * declares thirteen integer constants valued from 1 to 32.
 */
package r8;

public interface RangeCallback {
    int TYPE_TWO = 2;
    int TYPE_TEN = 10;
    int TYPE_ELEVEN = 11;
    int TYPE_TWELVE = 12;
    int TYPE_THIRTEEN = 13;
    int TYPE_FOURTEEN = 14;
    int TYPE_FIFTEEN = 15;
    int TYPE_ONE = 1;
    int TYPE_TWENTY_ONE = 21;
    int TYPE_TWENTY_TWO = 22;
    int TYPE_TWENTY_THREE = 23;
    int TYPE_THIRTY_ONE = 31;
    int TYPE_THIRTY_TWO = 32;
    void onValues(int startIndex,int endIndex,int offset);
}
