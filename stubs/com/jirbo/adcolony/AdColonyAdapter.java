// Stand-in for the AdColony AdMob adapter class (not served here); callers only use it as the
// key of its network extras in an ad request.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
