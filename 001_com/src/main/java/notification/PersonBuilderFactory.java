/*
 * Returns a new, empty Person.Builder from its no-argument constructor on each call.
 */
package notification;

import android.app.Person;

public final class PersonBuilderFactory {
    public static Person.Builder create() {
        return new Person.Builder();
    }
}
