/*
 * Started service that turns intents into commands for the AudioPlayer from getInstance. The stop,
 * pause and play actions map to commands 0, 1 and 4; other intents read the command from the
 * param_commend extra. Commands 1 to 4 are written back into the bundle and passed to
 * handleCommand, and anything else stops the service. onDestroy releases the player.
 */
package com.netease.nr.biz.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AudioService extends Service {
    private AudioPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = AudioPlayer.getInstance();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            int command = 0;
            if ("com.netease.newsreader.AUDIO_STOP".equals(action)) {
                // stop: no valid command, so the service stops itself below
                command = 0;
            } else if ("com.netease.newsreader.AUDIO_PAUSE".equals(action)) {
                command = 1;
            } else if ("com.netease.newsreader.AUDIO_PLAY".equals(action)) {
                command = 4;
            } else if (player != null && bundle != null) {
                // An unknown action without extras, or with no player, leaves command 0, so the
                // service stops.
                command = bundle.getInt("param_commend");
            }
            if (command > 0 && command <= 4) {
                // handleCommand reads the command from the bundle, also for actions without extras.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("param_commend", command);
                if (player != null) {
                    player.handleCommand(bundle);
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        }
        // A null intent is ignored; the restart mode is whatever Service.onStartCommand returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task only reports statistics here; playback is not stopped.
        if (player != null) {
            player.reportStat();
        }
    }
}
