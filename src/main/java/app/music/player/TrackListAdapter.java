/*
 * Renders list rows for the player screen. It takes each row's text from the owner's items list of
 * TextPair objects, not from the list passed to the adapter.
 */
package app.music.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.dradatra.mymusic.R;

public final class TrackListAdapter extends ArrayAdapter<Object> {

    public final PlayerScreen owner;

    public TrackListAdapter(PlayerScreen owner, Context context, List<Object> items) {
        super(context, R.layout.listitem, items);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused, and a new one is inflated only when none is given.
        if (view == null) {
            view = owner.activity.getLayoutInflater().inflate(R.layout.listitem, parent, false);
        }
        String title = "";
        String artist = "";
        ArrayList items = owner.items;
        // A null list, or a position past its end, gives a row with empty text.
        if (items != null && position < items.size()) {
            TextPair tp = (TextPair) owner.items.get(position);
            title = tp.title;
            artist = tp.artist;
        }
        TextView t = view.findViewById(R.id.title);
        // Each text view is checked, since the layout may lack either one.
        if (t != null) {
            t.setText(title);
        }
        t = view.findViewById(R.id.artist);
        if (t != null) {
            t.setText(artist);
        }
        return view;
    }
}
