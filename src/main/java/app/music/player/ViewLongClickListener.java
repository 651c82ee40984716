/*
 * A long press on the attached view switches the activity to page 0 and consumes the event.
 */
package app.music.player;

import android.view.View;

public final class ViewLongClickListener implements View.OnLongClickListener {

    public final PlayerScreen owner;

    public ViewLongClickListener(PlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        owner.activity.selectPage(0);
        return true;
    }
}
