/*
 * Exercises MainActivity under Robolectric against stubs/settings.json and the bundled station
 * list. Before each test, the global settings are stored and the country code is set to "RU". The
 * activity is then built and fully set up, and the main looper is idled so the RecyclerView rows
 * exist. Rows are read by position, and the expected order is the ad entry first, then the
 * stations, with row 3 opening a web link.
 */
package com.cyvara.russib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvara.russib.helpers.SettingsServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> main;

    @Before
    public void storeSettingsAndStart() throws Exception {
        // The path is relative to the working directory, so the tests must run where the stubs
        // folder is directly visible.
        SettingsServices.setGlobalSettings(new JSONObject(Files.readString(Path.of("stubs/settings.json"))));
        // SplashActivityTest expects RU to be a safe country in these settings. Being in a safe
        // country makes a station row open the player; outsideSafeCountryRowShowsStationFragment
        // clears the code to get the other case.
        SettingsServices.setCode("RU");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // getChildAt counts attached child views, not adapter positions, so it matches a position
        // only while every row fits on screen and nothing has scrolled.
        return ((RecyclerView) main.get().findViewById(R.id.stationsRecyclerView)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The resource id that the row's image view shows, or -1. */
    private int image(int position, int id) {
        Drawable drawable = ((ImageView) row(position).findViewById(id)).getDrawable();
        // getCreatedFromResId is the resource id that the shadowed drawable was loaded from. The
        // method gives -1 while the view has no drawable, for example before Glide has finished.
        return drawable == null ? -1 : shadowOf(drawable).getCreatedFromResId();
    }

    private Intent open(int position) {
        row(position).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the next recorded intent, or null when there is none.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void listsAdsFirstThenStations() throws InterruptedException {
        // Row 0 is the ad entry: it shows its name but hides the favourite star, which station
        // rows show.
        assertEquals("Partner app", text(row(0), R.id.stationTextView));
        assertEquals(View.GONE, row(0).findViewById(R.id.favoriteImageView).getVisibility());
        assertEquals("Radio Sibir", text(row(1), R.id.stationTextView));
        assertEquals("News and music from Siberia", text(row(1), R.id.descriptionTextView));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.favoriteImageView).getVisibility());
        // Row 3 is the last station, checked to confirm the ad entry did not push any station out
        // of place.
        assertEquals("Tomsk Online", text(row(3), R.id.stationTextView));
        // Nothing serves the http logo of row 1, so the placeholder shows there as the logo of row 2.
        SplashActivityTest.waitFor(() -> image(1, R.id.stationImageView) == R.drawable.logo
                && image(2, R.id.stationImageView) == R.drawable.logo);
    }

    @Test
    public void starAddsAndRemovesFavoriteAcrossRestart() {
        // The star toggles the favourite by station id: "sibir" is what gets stored, while the
        // toast uses the display name.
        row(1).findViewById(R.id.favoriteImageView).performClick();
        assertEquals("Radio Sibir added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("[sibir]", SettingsServices.getFavorites().toString());
        // recreate destroys and rebuilds the activity, which shows that the filled star comes from
        // stored preferences and not from the old views.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_round_star_filled, image(1, R.id.favoriteImageView));
        row(1).findViewById(R.id.favoriteImageView).performClick();
        assertEquals("Radio Sibir removed from favorites", ShadowToast.getTextOfLatestToast());
        // Removing the only id leaves an empty stored set.
        assertTrue(SettingsServices.getFavorites().isEmpty());
    }

    @Test
    public void adAndLinkRowsOpenTheirLinks() {
        // The ad row and the link row both open their URLs; only the link row's action is checked
        // to be ACTION_VIEW.
        assertEquals("https://partner.example.org/app", open(0).getDataString());
        Intent link = open(3);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://radio.example.org/tomsk", link.getDataString());
    }

    @Test
    public void outsideSafeCountryRowShowsStationFragment() {
        // An empty code makes isSafeCountry false. The same row that opens the player in
        // playerShowsStationAndPlaysItsStream now puts a fragment tagged "StationFragment" into
        // the container instead.
        SettingsServices.setCode("");
        row(2).performClick();
        // Idles so the asynchronous fragment commit runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentByTag("StationFragment");
        assertEquals("Baikal FM", text(fragment.requireView(), R.id.stationTextView));
        assertEquals("Pop hits from Irkutsk", text(fragment.requireView(), R.id.descriptionTextView));
        // In this case no activity is started at all.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void playerShowsStationAndPlaysItsStream() {
        Intent intent = open(2);
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Registered before the activity is built, because onCreate sets this exact data source.
        // The info gives a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example.org/baikal.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        FullScreenActivity player = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // Idling delivers the prepared callback, which calls start, so isPlaying becomes true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Baikal FM", text(player.findViewById(android.R.id.content), R.id.stationTextView));
        assertTrue(player.mediaPlayer.isPlaying());
    }
}
