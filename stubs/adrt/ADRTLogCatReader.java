/*
 * Stand-in for the debug bridge of the IDE the app was written in, a host program that is not
 * here. It has the one member the app calls and does nothing.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String ideId) {
    }
}
