// Stand-in for the recycler view library's prefetch task (the fields SortComparator kind 2 orders by).
package prefetch;

import androidx.recyclerview.widget.RecyclerView;

public final class PrefetchTask {
    public RecyclerView view;
    public boolean immediate;
    public int velocity;
    public int distance;
}
