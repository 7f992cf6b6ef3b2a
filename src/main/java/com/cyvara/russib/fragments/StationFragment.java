/*
 * Displays one station's name, description and logo in the station_details layout. The fragment
 * takes these from its argument bundle. The static showStation fills any view inflated from that
 * layout, which is how FullScreenActivity reuses it without a fragment.
 */
package com.cyvara.russib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cyvara.russib.R;

/**
 * Shows the station in its arguments: "enName", "desc" and "logoURL".
 */
public class StationFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.station_details, container, false);
        // requireArguments throws IllegalStateException when no bundle was set. A missing key
        // gives null, and a null logoURL makes showStation throw on contains.
        Bundle arguments = requireArguments();
        showStation(view, arguments.getString("enName"), arguments.getString("desc"), arguments.getString("logoURL"));
        return view;
    }

    /**
     * Fills a station_details layout; remote logos are loaded by URL, bundled ones by drawable name.
     */
    public static void showStation(View view, String name, String desc, String logoURL) {
        ((TextView) view.findViewById(R.id.stationTextView)).setText(name);
        ((TextView) view.findViewById(R.id.descriptionTextView)).setText(desc);
        // Any logo text containing "http" anywhere is treated as a URL. Otherwise it is looked up
        // as a drawable name, and getIdentifier returns 0 for an unknown name.
        Object logo = logoURL.contains("http") ? logoURL
                : view.getResources().getIdentifier(logoURL, "drawable", view.getContext().getPackageName());
        // Glide loads asynchronously; a failing URL or resource id 0 ends in the R.drawable.logo
        // fallback, which MainActivityTest expects for the http logo of row 1.
        Glide.with(view).load(logo).error(R.drawable.logo).into((ImageView) view.findViewById(R.id.stationImageView));
    }
}
