/*
 * Checks the settings activity, which takes an options bundle from its launch intent and shows it
 * in two check boxes and two spinners. On OK it finishes with RESULT_OK and hands the edited
 * bundle back under the same extra key. The start helper builds and resumes the activity, then
 * drains the main looper. A launch without the bundle shows a toast and default values.
 */
package ru.dradatra.mymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Settings start(Bundle options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        // Left out when null, so the activity receives no options extra at all.
        if (options != null)
            intent.putExtra("options", options);
        Settings activity = Robolectric.buildActivity(Settings.class, intent).setup().get();
        // Drains posted tasks before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsEditsAndHandsBackOptions() {
        Bundle given = new Bundle();
        given.putBoolean("fullscreen", true);
        given.putBoolean("battery", false);
        given.putInt("layout", 2);
        given.putInt("theme", 5);
        Settings activity = start(given);

        CheckBox fullscreen = activity.findViewById(R.id.fullscreen_check);
        CheckBox battery = activity.findViewById(R.id.battery_check);
        Spinner layout = activity.findViewById(R.id.layout_chooser);
        Spinner theme = activity.findViewById(R.id.theme_chooser);
        assertTrue(fullscreen.isChecked());
        assertFalse(battery.isChecked());
        // Layout 2 and theme 5 are spinner positions, whose entries read Straight and Material
        // Dark.
        assertEquals("Straight", layout.getSelectedItem());
        assertEquals("Material Dark", theme.getSelectedItem());

        // Only battery and layout change, so fullscreen and theme must come back as given: true
        // and 5.
        battery.performClick();
        layout.setSelection(4);
        // Spinner selection is reported through a posted callback, so the looper is drained before
        // OK is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ok_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle back = shadowOf(activity).getResultIntent().getBundleExtra("options");
        assertTrue(back.getBoolean("fullscreen"));
        assertTrue(back.getBoolean("battery"));
        assertEquals(4, back.getInt("layout"));
        assertEquals(5, back.getInt("theme"));
    }

    @Test
    public void withoutBundleShowsToastAndDefaults() {
        Settings activity = start(null);

        assertEquals("No incoming options got", ShadowToast.getTextOfLatestToast());
        // Defaults: fullscreen off, battery on, and both spinners at position 0.
        assertFalse(((CheckBox) activity.findViewById(R.id.fullscreen_check)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.battery_check)).isChecked());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.layout_chooser)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.theme_chooser)).getSelectedItemPosition());
    }
}
