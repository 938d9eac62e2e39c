// Stand-in for a quick RecyclerView adapter library: the item click listener.
package e.b.a.c.a;

import android.view.View;

public interface f_2 {
    void a(k adapter, View view, int position);
}
