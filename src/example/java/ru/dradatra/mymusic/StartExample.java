package ru.dradatra.mymusic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the player the way a user does, with Robolectric as the Android host. The host's part is
 * here and no more: storage permission, a MediaStore with a few tracks, MediaPlayer's media info
 * for their files, MediaService's binder for bindService, and the library load run in step. It prints what the screen shows and
 * saves it as target/screen.png. Not a test: run it with
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    /** MediaStore columns the library query asks for; the rows below follow this order. */
    public static final String[] COLUMNS = {"album_id", "album", "artist", "title", "duration", "year", "track", "_data"};
    /** The music rows the host's MediaStore answers with, sorted by album id. */
    public static final List<Object[]> rows = new ArrayList<>();

    /** The host's MediaStore: a count query and the music query. */
    public static final class MusicProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so its columns come back in the order the
            // caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A projection that starts with "count(" is the count query. It gets one row holding
            // the number of rows, whatever the selection.
            if (projection[0].startsWith("count(")) {
                cursor.addRow(new Object[]{rows.size()});
                return cursor;
            }
            // Selection, args and sort order are ignored. Rows come back in list order, so `rows`
            // must already be sorted by album id.
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is looked up by name in COLUMNS. A name missing from
                    // COLUMNS gives index -1, and the read then throws.
                    values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Makes an empty file for a track under dir, with its row in the MediaStore and its tags. */
    public static String addTrack(File dir, int albumId, String album, String artist, String title, int year, int track) throws Exception {
        // Example: Music/Aurora Lane/First Light/1 Morning.mp3. The file stays empty; only its
        // path is used, as the MediaStore `_data` value and the metadata key.
        File file = new File(dir, artist + "/" + album + "/" + track + " " + title + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        String path = file.getPath();
        // Values follow COLUMNS order. 180000 ms is three minutes, and year and track go in as
        // strings as the MediaStore returns them.
        rows.add(new Object[]{albumId, album, artist, title, 180000, String.valueOf(year), String.valueOf(track), path});
        // The retriever shadow answers by path, so these tags only reach code that opens this
        // exact path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_YEAR, String.valueOf(year));
        return path;
    }

    /** The host's part: permission, MediaStore, media info (three minutes each) and the service's binder. */
    public static MediaService host(Application app) {
        // Granted before launch, so the activity's permission check passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Registered under "media", the authority of MediaStore content URIs, so library queries
        // reach MusicProvider.
        Robolectric.setupContentProvider(MusicProvider.class, "media");
        // Every data source reports a 180000 ms duration and a preparation delay of 0, matching
        // the row duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The library loads at once on the calling thread; its results still arrive through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The service is created once here. Every bindService for this component gets this
        // instance's binder.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaService.class), service.onBind(new Intent(app, MediaService.class)));
        return service;
    }

    /** Launches MainActivity and lets the service connect. */
    public static MainActivity launch(Intent intent) {
        // setup() runs the activity up to visible. The idle then delivers the service connection
        // and the posted load results.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Every text the screen shows, one view a line. */
    public static void collectTexts(View view, List<String> texts) {
        // Only the view's own visibility is checked. Children of a hidden group are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        File music = new File(app.getFilesDir(), "Music");
        // Tracks are added in album id order, and before host(), so the rows exist when the
        // activity first queries.
        addTrack(music, 1, "First Light", "Aurora Lane", "Morning", 2001, 1);
        addTrack(music, 1, "First Light", "Aurora Lane", "Noon", 2001, 2);
        addTrack(music, 2, "Harbour", "Blue Harbour", "Tide", 1999, 1);
        // host() must come before launch: permission, provider and binder have to be in place when
        // MainActivity starts.
        host(app);
        MainActivity activity = launch(new Intent(app, MainActivity.class));

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        // createBitmap throws on a zero width or height, which an unmeasured view reports, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // "target" is relative to the working directory, which is the module root under Maven.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
