/*
 * Spinner listener that stores the selected list position as the layout or theme index in the
 * owning Settings screen's options, chosen by the option number given at construction.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.dradatra.mymusic.Settings;

/**
 * Option 0 sets the player layout, option 1 the theme, to the selected position.
 */
public final class SpinnerListener implements AdapterView.OnItemSelectedListener {

    public final Settings owner;
    public final int option;

    public SpinnerListener(Settings owner, int option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (option == 0) {
            owner.settings.layout = position;
        } else if (option == 1) {
            owner.settings.theme = position;
        }
    }

    /**
     * Clearing the selection leaves the last stored value unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
