/*
 * Click listener whose behaviour is set by a kind number. For the Settings confirm kind, it copies
 * the four edited options into a Bundle, returns it as the activity result and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.dradatra.mymusic.Settings;

/**
 * Kind 3 is Settings' OK button: it returns the options under the "options" extra and finishes.
 * Other kinds do nothing.
 */
public final class ClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 3) {
            Settings settings = (Settings) owner;
            // The keys match the ones Options.load reads, so the caller can rebuild an Options
            // from this bundle.
            Bundle bundle = new Bundle();
            bundle.putBoolean("fullscreen", settings.settings.fullscreen);
            bundle.putBoolean("battery", settings.settings.battery);
            bundle.putInt("layout", settings.settings.layout);
            bundle.putInt("theme", settings.settings.theme);
            settings.setResult(Activity.RESULT_OK, new Intent().putExtra("options", bundle));
            settings.finish();
        }
    }
}
