/*
 * Checks the player screen's text formatting and how its progress, battery and sleep timer views
 * are filled. Each test launches the main screen through StartExample with no tracks and drives
 * the PlayerScreen controller by setting its fields and calling its update methods, then reads the
 * views back. The progress views differ by page, so showPage switches the page first.
 */
package app.music.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dradatra.mymusic.MainActivity;
import ru.dradatra.mymusic.R;
import ru.dradatra.mymusic.StartExample;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private MainActivity activity;
    private PlayerScreen screen;

    @Before
    public void launch() {
        // Rows are cleared so the host's MediaStore answers with no tracks.
        StartExample.rows.clear();
        Application app = RuntimeEnvironment.getApplication();
        StartExample.host(app);
        activity = StartExample.launch(new Intent(app, MainActivity.class));
        screen = activity.controller;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void showPage(int page) {
        activity.selectPage(page);
        // Idling lets any work the page change queued on the main looper finish before the views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void progress(int position, int duration) {
        screen.trackPosition = position;
        screen.trackDuration = duration;
        screen.updateProgressViews();
    }

    @Test
    public void formatTimeAndPercent() {
        activity.isPlaying = true;
        // Times are in milliseconds, truncated to whole seconds: 125500 is 2:05 and 251000 is
        // 4:11. The percent asked for on the second call is 125500 / 251000 = 50%.
        assertEquals("2:05 / 4:11", screen.formatTime(125500, 251000, false));
        assertEquals("2:05 / 4:11 (50%)", screen.formatTime(125500, 251000, true));
        // isPlaying leaves the plain format unchanged.
        activity.isPlaying = false;
        assertEquals("2:05 / 4:11", screen.formatTime(125500, 251000, false));
        // A zero duration gives 0% instead of dividing by zero. formatPercent shows one decimal
        // place, so 1 of 4 is 25.0%, and a zero total gives 0.0%.
        assertEquals("2:05 / 0:00 (0%)", screen.formatTime(125500, 0, true));
        assertEquals("25.0%", screen.formatPercent(1, 4));
        assertEquals("0.0%", screen.formatPercent(5, 0));
    }

    @Test
    public void updateProgressViewsBranches() {
        showPage(0);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        progress(-1, -1);
        // A position and duration of -1 show the firing_first text and leave the bar max at 0.
        assertEquals(activity.getString(R.string.firing_first), text(R.id.progressText));
        assertEquals(0, bar.getMax());
        progress(0, 0);
        assertEquals("0:00 / 0:00", text(R.id.progressText));
        // A zero duration keeps the bar max at 0 while still printing the position.
        progress(65000, 0);
        assertEquals("1:05 / 0:00", text(R.id.progressText));
        assertEquals(0, bar.getMax());
        progress(65000, 130000);
        assertEquals("1:05 / 2:10", text(R.id.progressText));
        assertEquals(130000, bar.getMax());
        assertEquals(65000, bar.getProgress());

        // Page 1 uses a single text with the percent appended.
        showPage(1);
        progress(65000, 130000);
        assertEquals("1:05 / 2:10 (50%)", text(R.id.simpleProgressText));

        showPage(2);
        progress(65000, 130000);
        // On page 2 the view named timeLeftText shows the full duration, 2:10.
        assertEquals("1:05", text(R.id.timePassedText));
        assertEquals("2:10", text(R.id.timeLeftText));
        assertEquals("50.0%", text(R.id.trackPercentText));
        // At position 0 this page shows zeros in all three texts and the bar max is 0, although
        // the duration is 130000.
        progress(0, 130000);
        assertEquals("0:00", text(R.id.timePassedText));
        assertEquals("0:00", text(R.id.timeLeftText));
        assertEquals("0.0%", text(R.id.trackPercentText));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressBar)).getMax());
    }

    @Test
    public void batteryTextAndColour() {
        showPage(0);
        screen.batteryStatus.status = 1;
        // 45 on a scale of 50 shows as 90%, in the normal colour, and as bar progress 90.
        screen.batteryStatus.level = 45;
        screen.batteryStatus.scale = 50;
        screen.refreshViews();
        TextView status = activity.findViewById(R.id.statusText);
        assertEquals("90%", status.getText().toString());
        assertEquals(activity.getColor(R.color.battery_normal), status.getCurrentTextColor());
        assertEquals(90, ((ProgressBar) activity.findViewById(R.id.batteryBar)).getProgress());

        BatteryStatus battery = new BatteryStatus();
        // 1 of 10 is 10%, which takes the low colour; a scale of 0 also gives low.
        battery.level = 1;
        battery.scale = 10;
        assertEquals(R.color.battery_low, battery.getColorRes());
        battery.scale = 0;
        assertEquals(R.color.battery_low, battery.getColorRes());
        // Even at this low level, status 2 gives the charging colour and status 5 the full colour.
        battery.status = 2;
        assertEquals(R.color.battery_charging, battery.getColorRes());
        battery.status = 5;
        assertEquals(R.color.battery_full, battery.getColorRes());
    }

    @Test
    public void sleepTimerText() {
        showPage(0);
        // sleepTimer is in seconds, and -1 clears the text.
        screen.sleepTimer = -1;
        screen.updateSleepTimerText();
        assertEquals("", text(R.id.sleepTimeText));
        screen.sleepTimer = 99 * 60;
        screen.updateSleepTimerText();
        assertEquals("Sleep in 99 min", text(R.id.sleepTimeText));
        // Once an hour or more remains, minutes are printed with two digits: 7380 s is 2 h 03 min.
        screen.sleepTimer = 2 * 3600 + 3 * 60;
        screen.updateSleepTimerText();
        assertEquals("Sleep in 2 h 03 min", text(R.id.sleepTimeText));
    }
}
