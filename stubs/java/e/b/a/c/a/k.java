// Stand-in for a quick RecyclerView adapter library (not served under these names): the adapter base.
package e.b.a.c.a;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class k<T, VH extends l> extends RecyclerView.Adapter<VH> {

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private f_2 itemClickListener;

    public k(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Sets the items shown. */
    public void f0(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Sets the item click listener. */
    public void h0(f_2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Binds one item to its holder. */
    protected abstract void D(VH helper, T item);

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return (VH) new l(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.a(this, v, holder.getAdapterPosition());
            }
        });
        D(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
