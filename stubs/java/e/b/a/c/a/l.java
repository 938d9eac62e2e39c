// Stand-in for a quick RecyclerView adapter library: the view holder.
package e.b.a.c.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class l extends RecyclerView.ViewHolder {

    public l(View itemView) {
        super(itemView);
    }

    public View M(int id) {
        return itemView.findViewById(id);
    }

    public int j() {
        return getLayoutPosition();
    }
}
