/*
 * Builds the music library off the UI thread from the device media store and hands it to
 * LibraryStore.artists. doInBackground reads every music row sorted by album id, groups rows into
 * albums and albums into artists by their joined artist names. It then scans each track's parent
 * folders for folders that look like playlists, which become albums of a "Playlists" artist placed
 * first. onProgressUpdate shows rows read as a percentage in a status view, and onPostExecute,
 * back on the UI thread, stores the result and refreshes the activity's list. The activity and
 * view are held through weak references, so the task does not keep them reachable.
 */
package app.music.player;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import library.LibraryStore;
import ru.dradatra.mymusic.MainActivity;
import ru.dradatra.mymusic.R;

public final class LibraryLoadTask extends AsyncTask<java.lang.Void,java.lang.Integer,java.util.ArrayList<app.music.player.Artist>>
{
	public final WeakReference<ru.dradatra.mymusic.MainActivity> activityRef;
	public WeakReference<android.widget.TextView> statusViewRef;
  /**
   * The activity must be non-null here, since its view is looked up at once; the status text is
   * set only when that view exists.
   */
  public LibraryLoadTask(ru.dradatra.mymusic.MainActivity mainActivity)
  {
    activityRef = new WeakReference<MainActivity>(mainActivity);
		TextView statusView = activityRef.get().findViewById(R.id.backgroundWorkerText);
		if (statusView != null)
		{
			statusViewRef = new WeakReference<TextView>(statusView);
		}
		if (statusViewRef != null)
    {
			statusViewRef.get().setText(R.string.backgroundLoadText);
    }
  }

  @Override
  public final java.util.ArrayList<app.music.player.Artist> doInBackground(java.lang.Void... params)
  {
    MainActivity mainActivity = activityRef.get();
    ContentResolver contentResolver = mainActivity.getApplicationContext().getContentResolver();
    String[] projection;
    Cursor cursor;
    String selection;
    int value = 0;
    int total = 0;
    
    // A first count query gives the total used for the progress percentage; if it returns no
    // cursor, the total stays 0 and no percentage is shown.
    selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    projection = new String[]{"count(" + MediaStore.Audio.Media.DATA + ")"};
    cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      total = cursor.getInt(0);
      cursor.close();
    }
    projection = new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DATA};
    selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    // Sorting by album id puts each album's rows next to each other, so a new Album is started
    // only when the id differs from the last one added.
    cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Audio.Media.ALBUM_ID);
    java.util.ArrayList<app.music.player.Album> albums = new java.util.ArrayList<app.music.player.Album>();
    if (cursor != null && cursor.moveToFirst())
    {
      do
      {
        int albumID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        if (albums.isEmpty() || albums.get(albums.size() - 1).id != albumID)
        {
          albums.add(albums.size(), new Album(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)), albumID));
        }
        Album album = albums.get(albums.size() - 1);
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        String trackNumber = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String year = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        // Rows without a file path are skipped but still counted in value.
        if (data != null)
        {
          TrackInfo track = new TrackInfo();
          track.artist = artist;
          track.album = albumName;
          track.albumId = albumID;
          track.title = title;
          track.year = year;
          track.path = data;
          // The store gives milliseconds, and integer division keeps whole seconds, so 215999
          // becomes 215.
          track.durationSeconds = duration / 1000;
          if (trackNumber != null)
          {
            try
            {
              // A plain number is used as is; a value like "3/12" falls back to its first part,
              // giving 3. Any other form leaves trackNumber unset.
              track.trackNumber = Integer.parseInt(trackNumber);
            }
            catch (NumberFormatException e)
            {
              String[] trackParts = trackNumber.split("/");
              if (trackParts.length == 2)
              {
                try
                {
                  track.trackNumber = Integer.parseInt(trackParts[0]);
                }
                catch (NumberFormatException e1)
                {
                }
              }
            }
          }
          album.tracks.add(album.tracks.size(), track);
          if (artist != null && album.artists.contains(artist) == false)
          {
            album.artists.add(artist);
          }
          if (year != null && album.years.contains(year) == false)
          {
            album.years.add(year);
          }
        }
        publishProgress(++value, total);
      } while (cursor.moveToNext());
      cursor.close();
    }
    else if (cursor != null) cursor.close();
    for (int i = 0; i < albums.size(); i++) 
    {
      // Tracks are ordered with SortComparator(0), and each album's artist and year lists
      // alphabetically. Albums are then ordered with SortComparator(1), and the grouping below
      // merges only neighbours in that order.
      albums.get(i).tracks.sort(new SortComparator(0));
      Collections.sort(albums.get(i).artists);
      Collections.sort(albums.get(i).years);
    }
    albums.sort(new SortComparator(1));
    java.util.ArrayList<app.music.player.Artist> artists = new java.util.ArrayList<app.music.player.Artist>();
    for (int i = 0; i < albums.size(); i++)
    {
      // Consecutive albums with the same getArtistNames share one Artist. An empty name becomes
      // "Playlist" for album id -1 and "Various Artists" otherwise. Artist ids are the list size
      // at creation, so they count up from 0 in list order.
      if (artists.isEmpty() || !artists.get(artists.size() - 1).artistNames.equals(albums.get(i).getArtistNames()))
      {
        String newArtistName = albums.get(i).getArtistNames();
        if (newArtistName.isEmpty())
        {
          newArtistName = albums.get(i).id == -1 ? "Playlist" : "Various Artists";
        }
        artists.add(new Artist(newArtistName, albums.get(i).getArtistNames(), artists.size()));
      }
      artists.get(artists.size() - 1).albums.add(albums.get(i));
    }
    // Each track gets its artist's id, which the single-artist check below compares.
    for (int i = 0; i < artists.size(); i++)
    {
      for (int j = 0; j < artists.get(i).albums.size(); j++)
      {
        for (int k = 0; k < artists.get(i).getAlbum(j).tracks.size(); k++)
        {
          artists.get(i).getAlbum(j).tracks.get(k).artistId = artists.get(i).id;
        }
      }
    }
    // collect every parent folder of each track
    java.util.ArrayList<app.music.player.Folder> folders = new java.util.ArrayList<app.music.player.Folder>();
    // Each track is added to every non-empty prefix of its path except the file name. For
    // "/sdcard/Music/a.mp3" the parts are "", "sdcard", "Music" and "a.mp3"; the empty first
    // prefix is skipped, and the track joins "/sdcard" and "/sdcard/Music". Folders are found by a
    // linear search on key, and one is created on first use.
    for (int i = 0; i < albums.size(); i++)
    {
      for (int j = 0; j < albums.get(i).tracks.size(); j++)
      {
        TrackInfo track = albums.get(i).tracks.get(j);
        String[] parts = track.path.split("/");
        if (parts.length >= 2)
        {
          String folderPath = "";
          for (int k = 0; k < parts.length - 1; k++)
          {
            if (k > 0)
            {
              folderPath += "/";
            }
            folderPath += parts[k];
            
            if (folderPath.isEmpty() == false)
            {
              if (folders.isEmpty() == false)
              {
                boolean newFolder = true;
                
                for (Folder folder : folders)
                {
                  if (folder.key.equals(folderPath))
                  {
                    folder.items.add(track);
                    newFolder = false;
                    break;
                  }
                }
                if (newFolder)
                {
                  folders.add(new Folder(folderPath, track));
                }
              }
              else
              {
                folders.add(new Folder(folderPath, track));
              }
            }
          }
        }
      }
    }
    // a folder becomes a playlist when it mixes albums and is neither the whole library nor one artist's whole collection
    java.util.ArrayList<Folder> possiblePlaylists = new java.util.ArrayList<Folder>();
    for (Folder folder : folders)
    {
      if (folder.items.isEmpty())
      {
        continue;
      }
      java.util.ArrayList<TrackInfo> trackList = folder.items;
      // A folder holding as many tracks as rows were read is treated as the whole library and
      // skipped.
      if (trackList.size() == value)
      {
        continue;
      }
      // Folders whose tracks all share one album id are skipped.
      int firstTrackID = trackList.get(0).albumId;
      boolean singleAlbum = true;
      for (int j = 1; j < trackList.size(); j++)
      {
        if (firstTrackID != trackList.get(j).albumId)
        {
          singleAlbum = false;
          break;
        }
      }
      if (singleAlbum)
      {
        continue;
      }
      int artistID = trackList.get(0).artistId;
      boolean singleArtist = true;
      for (int j = 1; j < trackList.size(); j++)
      {
        if (artistID != trackList.get(j).artistId)
        {
          singleArtist = false;
          break;
        }
      }
      // If one artist owns every track, the folder is skipped only when it holds all of that
      // artist's tracks; singleAlbum is reused as the skip flag.
      if (singleArtist)
      {
        for (Artist artist : artists)
        {
          if (artist.id != artistID)
          {
            continue;
          }
          int allArtistTracks = 0;
          for (Album album : artist.albums)
          {
            allArtistTracks += album.tracks.size();
          }
          if (allArtistTracks == trackList.size())
          {
            singleAlbum = true;
            break;
          }
        }
      }
      if (singleAlbum)
      {
        continue;
      }
      // A candidate with a different key but the same tracks in the same order, compared with
      // equals, is replaced by this folder when this key is longer. Otherwise the folder is added
      // as a further candidate.
      if (possiblePlaylists.isEmpty() == false)
      {
        boolean replaced = false;
        for (int j = 0; j < possiblePlaylists.size(); j++)
        {
          Folder playlist = possiblePlaylists.get(j);
          if (playlist.key.equals(folder.key) || playlist.items.size() != trackList.size())
          {
            continue;
          }
          boolean allTracksEqual = true;
          for (int k = 0; k < playlist.items.size(); k++)
          {
            if (playlist.items.get(k).equals(trackList.get(k)) == false)
            {
              allTracksEqual = false;
              break;
            }
          }
          if (allTracksEqual)
          {
            if (folder.key.length() > playlist.key.length())
            {
              possiblePlaylists.set(j, folder);
              replaced = true;
              break;
            }
          }
        }
        if (replaced)
        {
          continue;
        }
      }
      possiblePlaylists.add(folder);
    }
    // Each candidate becomes an album with id -1, named after the last segment of its path and
    // holding the folder's tracks. All of them go under a "Playlists" artist with id -1, placed at
    // index 0 of the result.
    Artist playlistsArtist = new Artist("Playlists", "", -1);
    for (Folder playlistFolder : possiblePlaylists)
    {
      String[] playlistParts = playlistFolder.key.split("/");
      String albumName = "";
      if (playlistParts.length > 0)
      {
        albumName = playlistParts[playlistParts.length - 1];
      }
      Album album = new Album(albumName, -1);
      for (TrackInfo track : playlistFolder.items)
      {
        album.tracks.add(album.tracks.size(), track);
        if (track.artist != null && album.artists.contains(track.artist) == false)
        {
          album.artists.add(track.artist);
        }
        if (track.year != null && album.years.contains(track.year) == false)
        {
          album.years.add(track.year);
        }
      }
      album.years.clear();
      playlistsArtist.albums.add(album);
    }
    artists.add(0, playlistsArtist);
    return artists;
  }
  @Override
  public final void onPostExecute(java.util.ArrayList<app.music.player.Artist> arrayList)
  {
    LibraryStore.artists = arrayList;
    // Runs on the UI thread. An activity collected meanwhile lists the library when next shown.
    MainActivity mainActivity = activityRef.get();
    if (mainActivity != null) mainActivity.controller.updateList();
  }
  @Override
  public final void onProgressUpdate(Integer... values)
  {
    // The percentage is rows read over the total count: 50 of 200 gives 25.0, formatted into
    // backgroundLoadTextN. Nothing is shown while the total is 0 or after the view has been
    // collected.
    if (values.length >= 2)
    {
      float textPercent = values[1] > 0 ? values[0] * 100.0f / values[1] : 0f;
      if (statusViewRef != null && statusViewRef.get() != null && values[1] > 0)
      {
        statusViewRef.get().setText(String.format(activityRef.get().getResources().getString(R.string.backgroundLoadTextN), textPercent));
      }
    }
  }
	@Override
	public final void onPreExecute()
	{
	}
}
