/*
 * Drives a three-level drill-down list on the owner screen. A tap at level 1 picks an artist, a
 * tap at level 2 picks an album, and a tap at level 3 queues that album's tracks starting at the
 * tapped one. Any other level shows an error.
 */
package app.music.player;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import library.LibraryStore;
import ru.dradatra.mymusic.MainActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final PlayerScreen owner;

    public ItemClickListener(PlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        int level = owner.level;
        if (level != 1) {
            if (level != 2) {
                if (level != 3) {
                    MainActivity activity = owner.activity;
                    activity.showError("Unreleased UI mode");
                    return;
                }
                // Returns before indexing the static artist list when the library is empty.
                if (PlayerScreen.isLibraryEmpty()) return;
                Artist artist = (Artist) LibraryStore.artists.get(owner.artistIndex);
                Album album = artist.getAlbum(owner.albumIndex);
                ArrayList queue = new ArrayList();
                queue.addAll(album.tracks);
                owner.activity.sendPlaylist(queue, i, false);
                // After queueing, the screen goes back to level 1 and drops its item list and
                // adapter.
                owner.level = 1;
                owner.showLayout();
                owner.items = null;
                owner.adapter = null;
                return;
            }
            owner.level = 3;
            owner.albumIndex = i;
        } else {
            owner.level = 2;
            owner.artistIndex = i;
        }
        // Only the level 1 and level 2 branches get here, and the index stored above is what the
        // next level reads.
        owner.updateList();
    }
}
