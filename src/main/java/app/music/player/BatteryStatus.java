package app.music.player;

public final class BatteryStatus {
    public int done;
    public int total;
    public int type;
    public int extra;

    /**
     * Types 5 and 2 map to fixed colours. Otherwise, below 15% done picks the low colour, and a
     * total of 0 counts as 0%. Example: 1 of 10 is 10%, so low.
     */
    public final int getColorRes() {
        int type = this.type;
        if (type == 5) {
            return 2131100190;
        }
        if (type == 2) {
            return 2131100274;
        }
        int total = this.total;
        return (total != 0 ? this.done * 100.0f / total : 0.0f) < 15.0 ? 2131100349 : 2131100454;
    }
}
