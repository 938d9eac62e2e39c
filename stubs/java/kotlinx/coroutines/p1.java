// Stand-in for kotlinx.coroutines (not served under these names): the dispatchers; q() is the main thread.
package kotlinx.coroutines;

import android.os.Handler;
import android.os.Looper;

public final class p1 {
    private static final p1 DISPATCHERS = new p1();

    public static p1 c() {
        return DISPATCHERS;
    }

    public Handler q() {
        return new Handler(Looper.getMainLooper());
    }
}
