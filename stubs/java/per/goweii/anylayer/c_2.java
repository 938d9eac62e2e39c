// Stand-in for the AnyLayer popup library (no registry serves it under these names): the entry point.
package per.goweii.anylayer;

import android.app.Activity;

public final class c_2 {

    public static p a(Activity activity) {
        return new p(activity);
    }
}
