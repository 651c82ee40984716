/*
 * At level 3, a long press shows the pressed track's file path through the activity's error
 * display. It returns true at every level, so the press is always consumed.
 */
package app.music.player;

import android.view.View;
import android.widget.AdapterView;

import library.LibraryStore;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final PlayerScreen owner;

    public ItemLongClickListener(PlayerScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (owner.level == 3 && !PlayerScreen.isLibraryEmpty()) {
            Artist artist = (Artist) LibraryStore.artists.get(owner.artistIndex);
            Album album = artist.getAlbum(owner.albumIndex);
            // Position i indexes the album's track list directly.
            String path = album.tracks.get(i).path;

            owner.activity.showError(path);
        }
        return true;
    }
}
