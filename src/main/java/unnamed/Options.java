package unnamed;

import android.os.Bundle;

/**
 * Player options edited by Settings; defaults match PlayerScreen's preference defaults.
 */
public final class Options {

    /**
     * Set once at construction; load never changes it.
     */
    public final int version;
    public boolean fullscreen = false;
    public boolean battery = true;
    public int layout = 0;
    public int theme = 0;

    public Options(int version) {
        this.version = version;
    }

    /**
     * Takes the values present in the bundle; absent keys keep the defaults.
     */
    public final void load(Bundle bundle) {
        // Each fallback equals the field's initial value. An absent key resets that field to its
        // default, not to the value held before.
        fullscreen = bundle.getBoolean("fullscreen", false);
        battery = bundle.getBoolean("battery", true);
        layout = bundle.getInt("layout", 0);
        theme = bundle.getInt("theme", 0);
    }
}
