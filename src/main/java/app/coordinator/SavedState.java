/*
 * Saved state that carries each child's Parcelable state keyed by int id, written after what
 * SavedStateBase writes. The parcel holds the count, then the ids as an int array, then the states
 * as a Parcelable array. The reading constructor pairs ids[i] with savedStates[i], so both arrays
 * must stay in the same order.
 */
package app.coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import savedstate.SavedStateBase;
import savedstate.SavedStateCreator;

public final class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR =
            new SavedStateCreator(7);
    public SparseArray childStates;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        final int size = source.readInt();
        final int[] ids = new int[size];
        // readIntArray needs an array already sized to the written length, which is why the count
        // is written and read first.
        source.readIntArray(ids);
        final Parcelable[] savedStates = source.readParcelableArray(loader);

        childStates = new SparseArray(size);
        for (int i = 0; i < size; i++)
            this.childStates.append(ids[i], savedStates[i]);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null childStates is written as a count of 0, so the reading side gets an empty
        // SparseArray.
        int size = childStates != null ? childStates.size() : 0;
        dest.writeInt(size);
        int[] ids = new int[size];
        Parcelable[] savedStates = new Parcelable[size];

        for (int i = 0; i < size; i++) {
            ids[i] = childStates.keyAt(i);
            savedStates[i] = (Parcelable) childStates.valueAt(i);
        }
        dest.writeIntArray(ids);
        dest.writeParcelableArray(savedStates, flags);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
