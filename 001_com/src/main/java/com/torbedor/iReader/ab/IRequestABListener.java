package com.torbedor.iReader.ab;

/** The answer of an A/B request: the group the user falls in (1 = the tested variant). */
public interface IRequestABListener {
    void onSuccess(int isTarget);
}
