/*
 * Opens one station full screen. It reads the Station passed as the "current_station" serializable
 * extra and fills the station_details layout through StationFragment.showStation. It then streams
 * station.streamURL with a MediaPlayer that starts itself once asynchronous preparation ends, and
 * releases that player in onDestroy.
 */
package com.cyvara.russib;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvara.russib.fragments.StationFragment;
import com.cyvara.russib.model.Station;

import java.io.IOException;

/**
 * Shows the "current_station" extra and plays its stream.
 */
public class FullScreenActivity extends AppCompatActivity {

    /**
     * Package-private; MainActivityTest reads it to check that playback started.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_details);
        // A missing extra gives null, and the next line then throws NullPointerException. The
        // content root is passed so showStation can find the layout's views by id.
        Station station = (Station) getIntent().getSerializableExtra("current_station");
        StationFragment.showStation(findViewById(android.R.id.content), station.name, station.desc, station.logoURL);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(station.streamURL);
            // prepareAsync returns at once, and start runs only from the prepared callback, so
            // nothing plays until preparation succeeds.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A bad data source is only logged; the screen still shows the station but plays
            // nothing.
            Log.e(FullScreenActivity.class.getSimpleName(), station.streamURL, e);
        }
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
