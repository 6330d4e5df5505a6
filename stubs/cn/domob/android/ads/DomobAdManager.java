/*
 * Stand-in for the Domob ad SDK, which can't be had here: it serves no ads and reaches no
 * network, so that the app's own ad rules run. Only what the app calls is here.
 */
package cn.domob.android.ads;

public class DomobAdManager {
    /** Why an ad failed; the stand-in never fails. */
    public enum ErrorCode {
    }
}
