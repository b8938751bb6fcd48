/*
 * Lets a type report an integer UI type code.
 */
package idea;

public interface HasUiType {

    int getUIType();
}
