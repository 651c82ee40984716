// Stand-in for a library item ordered by rank (SortComparator kind 3).
package ranking;

public final class RankedItem {
    public int rank;
}
