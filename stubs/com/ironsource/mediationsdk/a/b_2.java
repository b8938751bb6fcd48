// Stand-in for the ironSource SDK's base of its event-sending rules (obfuscated names kept as
// the project's subclass g_2 writes them): the rule's type, id and tag, and the checks a
// subclass answers for each ad-unit event.
package com.ironsource.mediationsdk.a;

import com.ironsource.mediationsdk.adunit.a.a_2;

import java.util.ArrayList;

public abstract class b_2 {
    /** The rule's event type name. */
    public String girl;
    /** The rule's numeric id. */
    public int again;
    /** The rule's tag. */
    public String about;
    /** Events waiting to be sent. */
    protected final ArrayList<a_2> pending = new ArrayList<>();

    /** Readies the rule once its fields are set: nothing is waiting yet. */
    public void Listen() {
        pending.clear();
    }

    public abstract boolean falling(a_2 adUnit);

    public abstract boolean the(a_2 adUnit);

    public abstract String Listen(int index);

    public abstract boolean of(a_2 adUnit);

    public abstract boolean to(a_2 adUnit);

    public abstract void to();

    public abstract void Listen(ArrayList<a_2> adUnits);

    public abstract int rhythm(a_2 adUnit);
}
