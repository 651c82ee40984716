package app.music.player;

import android.os.BatteryManager;

import ru.dradatra.mymusic.R;

public final class BatteryStatus {
    public int level;
    public int scale;
    public int status;
    public int plugged;

    /**
     * The full and charging statuses map to fixed colours. Otherwise, a level below 15% of the scale
     * picks the low colour, and a scale of 0 counts as 0%. Example: 1 of 10 is 10%, so low.
     */
    public final int getColorRes() {
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            return R.color.battery_full;
        }
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return R.color.battery_charging;
        }
        return (scale != 0 ? this.level * 100.0f / scale : 0.0f) < 15.0 ? R.color.battery_low : R.color.battery_normal;
    }
}
