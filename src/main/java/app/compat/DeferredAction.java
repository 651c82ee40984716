/*
 * Runs one of several small deferred UI tasks, picked by the kind code given at construction and
 * applied to the target object, which each case casts to the type it expects. Kind 0 shows the
 * soft keyboard for a view, kind 1 loads emoji font metadata and reports the result to a callback,
 * and kind 2 dispatches pause and stop lifecycle events. Kinds 4 and 6 to 8 act on toolbar, side
 * sheet and end-icon state, and any kind above 8 reaches the default case. Each kind must be
 * paired with a target of the matching type, or the cast throws ClassCastException.
 */
package app.compat;

import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import common.LibraryStore;
import drag.DragHelper;
import endicon.DropdownDelegate;
import endicon.IconDelegate;
import fonts.FontFetchResult;
import graphics.TypefaceFactory;
import menu.MenuItemEntry;
import toolbar.ExpandedItemPresenter;
import util.FileBuffers;

import java.nio.MappedByteBuffer;

public final class DeferredAction implements Runnable {
    /**
     * Selects the case in run. Values 0 to 8 each have their own case, and every other value,
     * negatives included, reaches the default.
     */
    public final int kind;
    /**
     * The object the chosen case acts on. It is cast on every run, so its type must match kind.
     */
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 1:
                androidx.emoji2.text.p_2 emojiLoader = (androidx.emoji2.text.p_2) this.target;
                // Reads h under the d_2 lock so that a cleared h stops the load before any font
                // work starts. Both callback paths read h again under the same lock, because it
                // may be cleared while the load runs.
                synchronized (emojiLoader.d_2) {
                    if (emojiLoader.h == null) {
                        return;
                    }
                }
                // Any throwable from fetching, building the typeface, mapping the file or reading
                // metadata lands in the catch. The catch reports it through onFailed instead of
                // letting it escape run.
                try {
                    FontFetchResult fontFetchResult = emojiLoader.c();
                    int resultCode = fontFetchResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (emojiLoader.d_2) {
                        }
                    }
                    // Only result code 0 continues. Any other code throws, and the code reaches
                    // onFailed inside the exception message.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.s_2 metadataRepo;
                    // The two trace sections close in reverse order through their finally blocks,
                    // so a throw while reading metadata still ends both sections.
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Typeface typeface = TypefaceFactory.instance.createFromFonts(emojiLoader.a, new FontFetchResult[]{fontFetchResult}, 0);
                        MappedByteBuffer buffer = FileBuffers.mmap(emojiLoader.a, fontFetchResult.uri);
                        // A null buffer or typeface is turned into a RuntimeException, so the
                        // failure path reaches the callback instead of a half-built repo.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new androidx.emoji2.text.s_2(typeface, LibraryStore.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (emojiLoader.d_2) {
                        LibraryStore callback = emojiLoader.h;
                        if (callback != null) {
                            callback.onLoaded(metadataRepo);
                        }
                    }
                    // a() runs at the end of both the success path and the failure path, after the
                    // callback has been told.
                    emojiLoader.a();
                } catch (Throwable throwable) {
                    synchronized (emojiLoader.d_2) {
                        LibraryStore callback = emojiLoader.h;
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                    emojiLoader.a();
                }
                return;
            case 2:
                androidx.lifecycle.z lifecycleStateHolder = (androidx.lifecycle.z) this.target;
                // ON_PAUSE is dispatched only when b is 0, and c records that it was sent. ON_STOP
                // needs both a at 0 and c set, so a stop follows a recorded pause and then marks
                // d.
                if (lifecycleStateHolder.b == 0) {
                    lifecycleStateHolder.c = true;
                    lifecycleStateHolder.f.d(androidx.lifecycle.k_2.ON_PAUSE);
                }
                if (lifecycleStateHolder.a == 0 && lifecycleStateHolder.c) {
                    lifecycleStateHolder.f.d(androidx.lifecycle.k_2.ON_STOP);
                    lifecycleStateHolder.d = true;
                    return;
                }
                return;
            case 3:
                ((com.google.android.material.timepicker.e_2) this.target).f();
                return;
            case 4:
                Toolbar toolbar = (Toolbar) this.target;
                // A toolbar with no presenter J, or a presenter with no expanded item, is left
                // unchanged. Otherwise the expanded item's action view is collapsed.
                ExpandedItemPresenter presenter = toolbar.J;
                MenuItemEntry expandedItem;
                if (presenter == null) {
                    expandedItem = null;
                } else {
                    expandedItem = presenter.expandedItem;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            case 5:
                ((CarouselLayoutManager) this.target).S();
                return;
            case 6:
                androidx.fragment.app.a_2 settleTask = (androidx.fragment.app.a_2) this.target;
                // Field c is cleared before the settle check. While the drag helper keeps
                // settling, method c is called again with b. Once settling stops, r receives b,
                // but only when h_3 equals 2.
                settleTask.c = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.e;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTask.c(settleTask.b);
                    return;
                } else {
                    if (sideSheetBehavior.h_3 == 2) {
                        sideSheetBehavior.r(settleTask.b);
                        return;
                    }
                    return;
                }
            case 7:
                ((IconDelegate) this.target).refresh(true);
                return;
            case 8:
                DropdownDelegate dropdownDelegate = (DropdownDelegate) this.target;
                // Copies the popup's current visibility into both setChecked and the popupShowing
                // field, so the icon state and the flag agree after the popup opens or closes.
                boolean popupShowing = dropdownDelegate.dropdownView.isPopupShowing();
                dropdownDelegate.setChecked(popupShowing);
                dropdownDelegate.popupShowing = popupShowing;
                return;
            // Every kind outside 0 to 8 requests a new layout pass on the TextInputLayout's d.
            default:
                ((TextInputLayout) this.target).d.requestLayout();
                return;
        }
    }
}
