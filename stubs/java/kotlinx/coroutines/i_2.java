// Stand-in for kotlinx.coroutines (not served under these names): launch runs the block on the given thread.
package kotlinx.coroutines;

import android.os.Handler;

public final class i_2 {

    public static Object d(l2 scope, Handler context, Object start, Runnable block, int defaults, Object marker) {
        context.post(block);
        return null;
    }
}
