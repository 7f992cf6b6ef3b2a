/*
 * Builds the main list: a RecyclerView with a vertical LinearLayoutManager and a StationsAdapter.
 * The adapter is fed the stations parsed from the raw stations JSON resource, each tagged RADIO.
 * The adapter also learns whether the device language is English, and gets its own onDestroy call
 * when the activity goes away.
 */
package com.cyvara.russib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvara.russib.adapters.StationsAdapter;
import com.cyvara.russib.model.Station;
import com.cyvara.russib.model.TabCategory;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

/**
 * Lists the ad entries and the bundled stations; StationFragment is shown in its container.
 */
public class MainActivity extends AppCompatActivity {

    private StationsAdapter stationsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.stationsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // True only when the default locale's language code is exactly "en"; for example, en-GB
        // gives true and ru-RU gives false.
        stationsAdapter = new StationsAdapter(this, Locale.getDefault().getLanguage().equals("en"));
        recyclerView.setAdapter(stationsAdapter);
        stationsAdapter.setStations(loadStations());
    }

    private ArrayList<Station> loadStations() {
        ArrayList<Station> stations = new ArrayList<>();
        try {
            // Reads the whole resource as one string: the \A delimiter matches only at the start
            // of input, so next() returns everything. An empty resource makes next() throw
            // NoSuchElementException, which the JSONException catch does not handle.
            JSONArray array = new JSONArray(new Scanner(getResources().openRawResource(R.raw.stations), "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                // Every element must be an object, or getJSONObject throws and the loop stops;
                // stations added before the bad element are kept.
                stations.add(new Station(array.getJSONObject(i), TabCategory.RADIO));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stations;
    }

    @Override
    protected void onDestroy() {
        stationsAdapter.onDestroy();
        super.onDestroy();
    }
}
