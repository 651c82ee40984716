// Stand-in for the recycler view library's RecyclerView: a plain type that PrefetchTask refers to.
package androidx.recyclerview.widget;

public class RecyclerView {
}
