/*
 * Drives the player screen. It binds to MediaService, sends it Messenger commands whose replies
 * reach a ControlHandler, and turns clicks into those commands or into changes on its PlayerScreen
 * controller. onCreate checks the media-read permission, builds the reply messenger, binds the
 * service and registers the playback receiver; onDestroy unregisters the receiver and releases the
 * binding. Every send is skipped while serviceMessenger is null, and nothing in this class sets
 * it. Tracks handed to the service go through SharedState.library rather than inside messages.
 */
package ru.dradatra.mymusic;

import app.music.player.Album;
import app.music.player.Artist;
import app.music.player.ControlHandler;
import app.music.player.LibraryLoadTask;
import app.music.player.MediaServiceConnection;
import app.music.player.PlaybackReceiver;
import app.music.player.PlayerScreen;
import app.music.player.SharedState;
import app.music.player.TrackInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import access.ApplicationCompat;
import access.ApplicationCompatApi31;
import access.ApplicationCompatApi32;
import access.NotificationAccess;
import access.NotificationStatus;

import library.LibraryStore;

import compat.ReceiverCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends Activity {
    /**
     * This filter is shared by every instance. It covers the three playback actions plus the
     * system time-tick and battery-changed broadcasts for the receiver that onCreate registers.
     */
    public static final IntentFilter playbackFilter;
    public Messenger serviceMessenger;
    /**
     * Messenger the service sends its replies to.
     */
    public Messenger replyMessenger;
    public final PlaybackReceiver receiver;
    public PlayerScreen controller;
    public boolean isPlaying;
    /**
     * 0 means no pending launch command. handleIntent sets 1 for playPrevious, 2 for playCurrent
     * and 3 for playNext. onNewIntent maps these to 10109, 10126 and 10108 and resets the value to
     * 0.
     */
    public int playbackMode;
    /**
     * Set in onCreate and in onRequestPermissionsResult. Only openLibraryButton checks it before
     * loading the library.
     */
    public boolean hasStoragePermission;
    /**
     * This is the offset the minute buttons seek from. It is in milliseconds, since 60000 is used
     * as one minute.
     */
    public int position;
    public MediaServiceConnection serviceConnection;
    public Intent serviceIntent;

    static {
        playbackFilter = new IntentFilter();
        playbackFilter.addAction("ru.dradatra.mymusic.PLAYBACK_PREVIOUS_TRACK");
        playbackFilter.addAction("ru.dradatra.mymusic.PLAYBACK_PLAY_PAUSE");
        playbackFilter.addAction("ru.dradatra.mymusic.PLAYBACK_NEXT_TRACK");
        playbackFilter.addAction("android.intent.action.TIME_TICK");
        playbackFilter.addAction("android.intent.action.BATTERY_CHANGED");
    }

    public MainActivity() {
        serviceMessenger = null;
        replyMessenger = null;
        receiver = new PlaybackReceiver(0, this);
        isPlaying = false;
        playbackMode = 0;
    }

    /**
     * A null intent, a missing or null "command" extra, or an unknown command leaves playbackMode
     * unchanged. Each of the three known commands also moves the task to the back, so the launch
     * does not bring the screen forward.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("command")) {
                final String command = intent.getStringExtra("command");
                if (command == null) {
                    return;
                }
                switch (command) {
                case "playCurrent":
                    moveTaskToBack(true);
                    playbackMode = 2;
                    break;
                case "playNext":
                    moveTaskToBack(true);
                    playbackMode = 3;
                    break;
                case "playPrevious":
                    moveTaskToBack(true);
                    playbackMode = 1;
                    break;
                }
            }
        }
    }

    /**
     * Sends a bare message whose what is the command code, with replyTo set so the service can
     * answer to the handler. Failures are logged only when they carry a message, and are never
     * rethrown.
     */
    public final void sendCommand(int command) {
        if (serviceMessenger == null) {
            return;
        }
        final Message msg = Message.obtain(null, command);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (IllegalStateException | RemoteException e) {
            Throwable obj = e;
            if (obj.getMessage() != null) {
                Log.e("Sending message", obj.getMessage());
            }
        }
    }

    /**
     * The message carries only the start position, under "pos". The tracks themselves reach the
     * service through SharedState.library, which is emptied and refilled with copies of each
     * track. An empty playlist simply leaves that list empty. The command is 10127 when shuffled
     * and 10105 otherwise.
     */
    public final void sendPlaylist(final ArrayList<TrackInfo> playlist, final int position, final boolean isShuffled) {
        if (serviceMessenger == null) {
            return;
        }
        int command;
        // The clear and refill both happen while holding the lock on SharedState.class, so code
        // that takes the same lock never sees a half-filled list.
        synchronized (SharedState.class) {
            SharedState.library.clear();
            for (final TrackInfo track : playlist) {
                SharedState.library.add(track.copy());
            }
            if (isShuffled) {
                command = 10127;
            } else {
                command = 10105;
            }
        }
        final Message msg = Message.obtain(null, command);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        msg.setData(bundle);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e("Sending message", "RemoteException");
        }
    }

    public final void sendSeek(int position) {
        if (serviceMessenger == null) return;
        // Only negative targets are clamped. For example, position 30000 minus 60000 gives -30000,
        // which becomes 0. Nothing caps the upper end here.
        int seek = position < 0 ? 0 : position;
        final Message msg = Message.obtain(null, 10119);
        final Bundle bundle = new Bundle();
        bundle.putInt("position", seek);
        msg.setData(bundle);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            if (e.getMessage() != null)
                Log.e("Sending message", e.getMessage());
        }
    }

    /**
     * Selects player layout page, shows it and saves it under "layout", as the next-layout button
     * does.
     */
    public final void selectPage(int page) {
        // Unlike the next-layout button, this does not range-check or wrap the page.
        controller.layoutIndex = page;
        controller.showLayout();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit().putInt("layout", page).apply();
    }

    public final void showError(String msg) {
        Log.e("MyMusic", msg);
        // The application context is used, so the toast does not hold a reference to this
        // activity.
        Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The case labels are resource ids that res/values/public.xml pins to fixed values.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
        // The play button, the tags button and all four panel views send the same command, 10106.
        case R.id.playButton:
        case R.id.tagsButton:
        case R.id.largePanel:
        case R.id.normalPanel:
        case R.id.compactPanel:
        case R.id.minimalPanel:
            sendCommand(10106);
            return;
        case R.id.backButton:
            controller.handleBack();
            return;
        case R.id.batteryButton:
            // The new flag is saved under "battery" before the layout is rebuilt and its views
            // refreshed.
            controller.showBattery = !controller.showBattery;
            PreferenceManager.getDefaultSharedPreferences(controller.activity.getApplicationContext())
                    .edit().putBoolean("battery", controller.showBattery).apply();
            controller.showLayout();
            controller.refreshViews();
            return;
        case R.id.openLibraryButton:
            // layoutId is recorded first so that onConfigurationChanged reinflates this same
            // layout. If the library is already loaded, the list opens at level 1.
            controller.layoutId = R.layout.main;
            controller.activity.setContentView(R.layout.main);
            controller.refreshViews();
            if (!PlayerScreen.isLibraryEmpty()) {
                controller.level = 1;
                controller.updateList();
            }
            if (PlayerScreen.isLibraryEmpty()) {
                if (hasStoragePermission) {
                    new LibraryLoadTask(controller.activity).execute();
                    // The library is checked again right after the task is started. If it is still
                    // empty, nothing is listed at this point.
                    if (!PlayerScreen.isLibraryEmpty()) {
                        controller.level = 1;
                        controller.updateList();
                    }
                    return;
                }
                // Reached only when the library is empty and permission is not held.
                showError("You don't have permission to read media data");
            }
            return;
        case R.id.enqueueButton: {
            final MainActivity activity = controller.activity;
            // Level 3 plays one album of the selected artist, and level 2 plays all of that
            // artist's albums. Both send the tracks shuffled and drop back to level 1. Any other
            // level, or a library dropped by onLowMemory, does nothing.
            if (PlayerScreen.isLibraryEmpty()) return;
            if (controller.level == 3) {
                final Artist artist = (Artist) LibraryStore.artists.get(controller.artistIndex);
                if (artist == null) return;
                final Album album = artist.getAlbum(controller.albumIndex);
                if (album == null) return;
                final ArrayList<TrackInfo> tl = new ArrayList<>();
                tl.addAll(album.tracks);
                activity.sendPlaylist(tl, -1, true);
                controller.level = 1;
                controller.showLayout();
                controller.items = null;
                controller.adapter = null;
            } else if (controller.level == 2) {
                final ArrayList<Album> alb = ((Artist) LibraryStore.artists.get(controller.artistIndex)).albums;
                final ArrayList<TrackInfo> tl2 = new ArrayList<>();
                for (int i = 0; i < alb.size(); ++i) {
                    tl2.addAll(alb.get(i).tracks);
                }
                activity.sendPlaylist(tl2, -1, true);
                controller.level = 1;
                controller.showLayout();
                controller.items = null;
                controller.adapter = null;
            }
            return;
        }
        case R.id.fullscreenButton:
            controller.fullscreen = !controller.fullscreen;
            PreferenceManager.getDefaultSharedPreferences(controller.activity.getApplicationContext())
                    .edit().putBoolean("fullscreen", controller.fullscreen).apply();
            // The window flag is applied at once so that it matches the saved preference before
            // the layout is rebuilt.
            if (controller.fullscreen)
                controller.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else controller.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controller.showLayout();
            controller.refreshViews();
            return;
        case R.id.playerButton:
            controller.showLayout();
            return;
        case R.id.nextLayoutButton:
            // Cycles through 0 to 3; for example, 3 becomes 4, which wraps to 0. The result is
            // saved under "layout" and shown in a toast.
            controller.layoutIndex++;
            if (controller.layoutIndex >= 4)  controller.layoutIndex = 0;
            controller.showLayout();
            PreferenceManager.getDefaultSharedPreferences(controller.activity.getApplicationContext())
                    .edit().putInt("layout", controller.layoutIndex).apply();
            controller.activity.showError("Selected layout: " + controller.layoutIndex);
            controller.refreshViews();
            return;
        case R.id.minuteBackButton:
            // one minute back
            sendSeek(position - 60000);
            return;
        case R.id.nextButton:
            sendCommand(10108);
            return;
        case R.id.playAllButton:
            // 10107 is sent here only when shuffle is on. The shuffle-all button sends it only
            // when shuffle is off. Both then refresh the list adapter, if one exists, and call
            // playAll.
            if (controller.shuffle) {
                controller.activity.sendCommand(10107);
                if (controller.adapter != null) {
                    controller.adapter.notifyDataSetChanged();
                }
            }
            controller.playAll();
            return;
        case R.id.shuffleAllButton:
            if (true != controller.shuffle) {
                controller.activity.sendCommand(10107);
                if (controller.adapter != null) {
                    controller.adapter.notifyDataSetChanged();
                }
            }
            controller.playAll();
            return;
        case R.id.minuteForwardButton:
            // one minute forward
            sendSeek(position + 60000);
            return;
        case R.id.previousButton:
            sendCommand(10109);
            return;
        case R.id.libraryButton:
            // Unlike openLibraryButton, this starts the load without checking
            // hasStoragePermission.
            new LibraryLoadTask(controller.activity).execute();
            return;
        case R.id.shuffleImage:
            sendCommand(10107);
            return;
        case R.id.openTagsButton:
            // Recording layoutId lets a configuration change restore the tags screen.
            controller.layoutId = R.layout.tags;
            controller.activity.setContentView(R.layout.tags);
            controller.refreshViews();
            return;
        case R.id.volumeDownButton:
            sendCommand(10135);
            return;
        case R.id.volumeUpButton:
            sendCommand(10134);
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reinflates whichever layout id was last recorded on the controller, then rebinds the
        // views. This relies on the controller created in onCreate.
        controller.activity.setContentView(controller.layoutId);
        controller.refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple);

        controller = new PlayerScreen(this);
        String permission;
        // From API 33 on, reading audio needs READ_MEDIA_AUDIO; earlier releases use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_AUDIO";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        // Before API 33 the notification permission is judged by whether notifications are enabled
        final boolean isNotificationPermission = Build.VERSION.SDK_INT < 33
                && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission);
        int permResult;
        if (isNotificationPermission) {
            permResult = NotificationStatus.areEnabled(new NotificationAccess(this).notificationManager) ? 0 : -1;
        } else {
            permResult = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
        boolean hasPermission;
        if (permResult == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        } else {
            boolean showRationale;
            if (isNotificationPermission) {
                showRationale = false;
            } else if (Build.VERSION.SDK_INT >= 32) {
                showRationale = ApplicationCompatApi32.shouldShowRequestPermissionRationale(this, permission);
            } else if (Build.VERSION.SDK_INT == 31) {
                showRationale = ApplicationCompatApi31.shouldShowRequestPermissionRationale(this, permission);
            } else {
                showRationale = ApplicationCompat.shouldShowRequestPermissionRationale(this, permission);
            }
            // When a rationale is due, the user only gets a toast and no request is made.
            // Otherwise the permission is requested.
            if (showRationale) {
                showError("Access to external storage");
            } else {
                // With the single storage or audio permission, resultSet stays empty, so the
                // request goes out with code 99, the code onRequestPermissionsResult matches.
                String[] permissions = {permission};
                final HashSet<Integer> resultSet = new HashSet<>();
                if (TextUtils.isEmpty(permissions[0])) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) +
                            " must not contain null or empty values");
                }
                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
                    resultSet.add(0);
                }
                final int numLeft = permissions.length - resultSet.size();
                final String[] permissionsToRequest = resultSet.size() > 0 ? new String[numLeft] : permissions;
                if (resultSet.size() > 0) {
                    if (resultSet.size() != 1) {
                        for (int i = 0, newIndex = 0; i < permissions.length; i++) {
                            if (!resultSet.contains(i)) {
                                permissionsToRequest[newIndex++] = permissions[i];
                            }
                        }
                        ApplicationCompat.requestPermissions(this, permissions, 99);
                    }
                } else {
                    ApplicationCompat.requestPermissions(this, permissions, 99);
                }
            }
            // Permission counts as missing on both paths. Any grant arrives later through
            // onRequestPermissionsResult.
            hasPermission = false;
        }
        hasStoragePermission = hasPermission;
        final Looper mainLooper = Looper.getMainLooper();
        // The handler runs on the main looper, so replies from the service are handled on the UI
        // thread. Its owner is set before any messenger can deliver to it.
        final ControlHandler handler = new ControlHandler(mainLooper);
        handler.owner = this;
        this.replyMessenger = new Messenger(handler);
        this.serviceConnection = new MediaServiceConnection(this);
        this.serviceIntent = new Intent(this, MediaService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. Binding does not set
        // serviceMessenger during onCreate, so sends made here are skipped.
        bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        final IntentFilter filter = MainActivity.playbackFilter;
        // API 33 and later requires an explicit export flag, and the receiver is registered as not
        // exported. API 26 to 32 registers through ReceiverCompat. Older releases use the plain
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                ReceiverCompat.registerReceiverApi26(this, this.receiver, filter);
            }
            else {
                this.registerReceiver(this.receiver, filter);
            }
        }

        position = 0;
        // No messenger exists yet, so a launch command only records playbackMode here.
        this.handleIntent(getIntent());
        // The battery is preset to level 100 of 100, with the status read from the battery manager.
        if (Build.VERSION.SDK_INT > 25) {
            // "batterymanager" is the BATTERY_SERVICE name. On API 25 and below this block is
            // skipped and batteryStatus is not set here.
            final BatteryManager bm = (BatteryManager)this.getSystemService("batterymanager");
            controller.batteryStatus.status = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            controller.batteryStatus.level = 100;
            controller.batteryStatus.scale = 100;
            controller.batteryStatus.plugged = 0;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the artist list. Screens that check PlayerScreen.isLibraryEmpty then treat the
        // library as not loaded, and openLibraryButton reloads it when permission is held.
        LibraryStore.artists = null;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 99) {
            // Only one permission is requested, so only the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                controller.activity.hasStoragePermission = true;
            } else {
                controller.activity.hasStoragePermission = false;
                // An interrupted request delivers empty arrays and shows no message.
                if (permissions.length > 0) this.showError(permissions[0] + ": Permission denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The activity shuts down only when controller.handleBack returns true; otherwise back
        // stops here.
        if (!controller.handleBack()) return;
        if (serviceMessenger != null) sendCommand(10102);
        if (serviceConnection != null && serviceMessenger != null) {
            this.unbindService(this.serviceConnection);
            this.stopService(this.serviceIntent);
            // Clearing the connection stops onDestroy from unbinding a second time, which Android
            // rejects with an exception.
            this.serviceConnection = null;
        }
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Every end of the activity unregisters the receiver registered in onCreate, and releases
        // the service binding unless back has already done so.
        this.unregisterReceiver(this.receiver);
        // Either way, the activity ends by unregistering the receiver from onCreate and releasing
        // the binding unless back has already done so.
        if (serviceConnection != null) this.unbindService(this.serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
        // Once connected, 10118 has already passed, so the command goes out at once with the
        // codes 10118 uses, and is then cleared.
        if (serviceMessenger != null) {
            switch (playbackMode) {
            case 1:
                sendCommand(10109);
                break;
            case 2:
                sendCommand(10126);
                break;
            case 3:
                sendCommand(10108);
                break;
            }
            // Without a messenger the mode is kept and is not sent here.
            playbackMode = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends 10103 on pause. Like 10104 on resume, it is dropped while no service messenger is
        // set.
        sendCommand(10103);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are refreshed before 10104 is sent, so they are current when the service's reply
        // comes in.
        controller.refreshViews();
        sendCommand(10104);
    }
}
