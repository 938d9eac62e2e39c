// Stand-in for an analytics SDK (an outside service, not rebuilt): logs each event.
package e.e.a;

import android.content.Context;
import android.util.Log;

public final class f_2 {

    public static void a(Context context, String event) {
        Log.i("Analytics", event);
    }
}
