/*
 * Checkbox listener that writes the checked state straight into the owning Settings screen's
 * options object, picking the field by the option number fixed at construction; any other option
 * number is ignored.
 */
package unnamed;

import android.widget.CompoundButton;

import ru.dradatra.mymusic.Settings;

/**
 * Option 0 sets fullscreen, option 1 the battery bar.
 */
public final class CheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Settings owner;
    public final int option;

    public CheckListener(Settings owner, int option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (option == 0) {
            owner.settings.fullscreen = checked;
        } else if (option == 1) {
            owner.settings.battery = checked;
        }
    }
}
