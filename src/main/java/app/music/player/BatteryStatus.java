package app.music.player;

import android.os.BatteryManager;

import ru.dradatra.mymusic.R;

public final class BatteryStatus {
    public int done;
    public int total;
    public int type;
    public int extra;

    /**
     * The full and charging statuses map to fixed colours. Otherwise, below 15% done picks the low
     * colour, and a total of 0 counts as 0%. Example: 1 of 10 is 10%, so low.
     */
    public final int getColorRes() {
        int type = this.type;
        if (type == BatteryManager.BATTERY_STATUS_FULL) {
            return R.color.battery_full;
        }
        if (type == BatteryManager.BATTERY_STATUS_CHARGING) {
            return R.color.battery_charging;
        }
        int total = this.total;
        return (total != 0 ? this.done * 100.0f / total : 0.0f) < 15.0 ? R.color.battery_low : R.color.battery_normal;
    }
}
