/*
 * Binds stations to rows showing name, description, logo and a favourite star, and routes row taps
 * toward playback. setStations puts the entries from SettingsServices.getAdsArray ahead of the
 * caller's list and replaces the whole contents. A tap goes playRadio → showAds →
 * closeInterstitialAd. Ad-type entries skip the interstitial; other entries show one through
 * InterstitialHelper and continue once it closes. The final step either opens FullScreenActivity
 * with the station, views the stream URL for link entries, or shows a StationFragment, depending
 * on SettingsServices checks. Favourites are stored as a list of station ids.
 */
package com.cyvara.russib.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyvara.russib.FullScreenActivity;
import com.cyvara.russib.R;
import com.cyvara.russib.fragments.StationFragment;
import com.cyvara.russib.helpers.InterstitialHelper;
import com.cyvara.russib.helpers.MenuHelper;
import com.cyvara.russib.helpers.SettingsServices;
import com.cyvara.russib.listeners.InterstitialHelperListener;
import com.cyvara.russib.model.Station;
import com.cyvara.russib.model.TabCategory;

import java.util.ArrayList;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The rows backing the adapter; setStations clears and refills this list, and no shown code
     * assigns a new one.
     */
    private ArrayList<Station> stations = new ArrayList<>();
    /**
     * Serves as the context for Glide, toasts and resources. It is cast to FragmentActivity when a
     * StationFragment is shown, so it must be one on that path.
     */
    private Activity activity;
    private Boolean isEn;
    /**
     * Keeps the tapped position across the asynchronous interstitial, so onAdClosed opens the row
     * that was tapped.
     */
    private int lastSelectedPOS;
    private int fbInterstitialAtempts = 0;

    private String TAG = StationsAdapter.class.getSimpleName();

    /**
     * The adapter starts with no rows; nothing shows until setStations is called.
     */
    public StationsAdapter(Activity activity, Boolean isEn) {
        this.activity = activity;
        this.isEn = isEn;
        Log.i("cdmec,rel,cle", TAG);
        loadAds();
    }

    /**
     * Caches the child views of station_cell_relative_layout; rootView is the whole row and
     * receives the tap that starts playback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView radioName, radioDescription;
        public AppCompatImageButton favoriteImageView;
        public View rootView;
        public RelativeLayout relativeLayout;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.stationImageView);
            radioName = v.findViewById(R.id.stationTextView);
            favoriteImageView = v.findViewById(R.id.favoriteImageView);
            radioDescription = v.findViewById(R.id.descriptionTextView);
            rootView = v;
        }
    }

    /**
     * Every view type inflates the same layout. Passing attachToRoot as false leaves attaching the
     * row to RecyclerView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.i("cdmec,rel,cle", "onCreateViewHolder");
        View v = inflater
                .inflate(R.layout.station_cell_relative_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Guards against a bind while the list is empty, since every step below indexes stations.
        if (stations.isEmpty()) {
            return;
        }
        viewHolder.favoriteImageView.setClickable(true);
        // Favourite state is read fresh from SettingsServices on each bind, so recycled rows show
        // the current star.
        ArrayList<String> favoritesList = SettingsServices.getFavorites();
        boolean isFavorite = favoritesList.contains(stations.get(position).id);
        setFavoriteImageView(isFavorite, viewHolder.favoriteImageView);
        viewHolder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is read again on click because favourites may have changed since this
                // row was bound. The click removes the id if present, otherwise adds it, then
                // saves the whole list and swaps the icon. With an empty list, isFavorite stays
                // false, so the click adds.
                ArrayList<String> favoritesList = SettingsServices.getFavorites();
                boolean isFavorite = false;
                if (!favoritesList.isEmpty()) {
                    isFavorite = favoritesList.contains(stations.get(position).id);
                }
                if (isFavorite) {
                    favoritesList.remove(stations.get(position).id);
                    SettingsServices.setFavorites(favoritesList);
                    setFavoriteImageView(false, viewHolder.favoriteImageView);
                    Toast.makeText(activity, stations.get(position).name + " " +
                            activity.getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, stations.get(position).name + " " + activity.getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
                    favoritesList.add(stations.get(position).id);
                    SettingsServices.setFavorites(favoritesList);
                    setFavoriteImageView(true, viewHolder.favoriteImageView);
                }

            }
        });
        viewHolder.rootView.setFocusable(true);
        viewHolder.rootView.setOnClickListener(view -> {
            playRadio(position);
        });
        Station station = stations.get(position);

        viewHolder.radioName.setText(station.name);
        viewHolder.radioDescription.setText(station.desc);

        // Clearing the drawable first stops a recycled row from briefly showing the previous
        // station's logo.
        viewHolder.imageView.setImageDrawable(null);

        // While loading, an orange spinning placeholder is shown; if loading fails, the bundled
        // logo drawable is shown.
        RequestOptions options = new RequestOptions();
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(activity);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(40f);
        circularProgressDrawable.setColorSchemeColors(Color.parseColor("#FF9F0A"));
        circularProgressDrawable.start();
        options.placeholder(circularProgressDrawable);
        options.error(R.drawable.logo);

        // Remote logos are loaded by URL, bundled ones by drawable name
        if (station.logoURL.contains("http")) {
            // Both listener callbacks return false, so Glide still sets the result or the error
            // drawable on the view itself; they only rewrite the row's text.
            Glide.with(activity)
                    .setDefaultRequestOptions(options)
                    .load(station.logoURL)
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.radioName.setText(station.name);
                            viewHolder.radioDescription.setText(station.desc);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.radioName.setText(station.name);
                            viewHolder.radioDescription.setText(station.desc);
                            return false;
                        }
                    })
                    .into(viewHolder.imageView);
        } else {
            // The logo string is treated as a drawable name and turned into a resource id by
            // getImageId.
            Glide.with(activity)
                    .setDefaultRequestOptions(options)
                    .load(getImageId(station.logoURL))
                    .fitCenter()
                    .into(viewHolder.imageView);
        }

        // Ad entries hide the star, so they cannot be added to favourites.
        if (station.type == TabCategory.ADS) {
            viewHolder.favoriteImageView.setVisibility(View.GONE);
        } else {
            viewHolder.favoriteImageView.setVisibility(View.VISIBLE);
        }
    }

    private void addToFavorite(int position, ImageView view) {
        ArrayList<String> favoritesList = SettingsServices.getFavorites();
        if (favoritesList.contains(stations.get(position).id)) {
            favoritesList.remove(stations.get(position).id);
            view.setBackgroundResource(R.drawable.ic_round_star_border);
        } else {
            favoritesList.add(stations.get(position).id);
            SettingsServices.setFavorites(favoritesList);
            view.setBackgroundResource(R.drawable.ic_round_star_filled);
        }
    }

    /**
     * A tap logs all settings, resets the attempt counter and goes on to the ad step.
     */
    private void playRadio(int position) {
        SettingsServices.printAllSettings();
        fbInterstitialAtempts = 0;
        showAds(position);
    }

    private void loadAds() {

    }


    private void loadFBAds() {

    }

    private void showFBAds(int lastSelectedPOS) {
        closeInterstitialAd(lastSelectedPOS);
    }


    /**
     * The position is stored in the field before any interstitial is shown, and onAdClosed reads
     * it from there.
     */
    private void showAds(int lastSelectedPOS) {
        this.lastSelectedPOS = lastSelectedPOS;
        if (stations.get(lastSelectedPOS) != null &&
                stations.get(lastSelectedPOS).type ==
                        TabCategory.ADS) {
            closeInterstitialAd(this.lastSelectedPOS);
        } else {
            InterstitialHelper.getInstance().showAd(activity, new InterstitialHelperListener() {
                @Override
                public void onAdClosed() {
                    closeInterstitialAd(StationsAdapter.this.lastSelectedPOS);
                }
            });
        }
    }

    /**
     * The intent is built first but used only in the else branch. Non-link stations go to
     * FullScreenActivity with the Station as the "current_station" extra, and link stations open
     * streamURL with ACTION_VIEW.
     */
    private void closeInterstitialAd(int lastSelectedPOS) {
        Intent intent;

        if (!stations.get(lastSelectedPOS).isLink) {
            intent = new Intent(activity, FullScreenActivity.class);
            intent.putExtra("current_station", stations.get(lastSelectedPOS));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(lastSelectedPOS).streamURL));
        }

        // A StationFragment is shown instead of the intent only when the country is not safe and
        // this is the first install.
        if (!SettingsServices.isSafeCountry() &&
                SettingsServices.isFirstInstall(activity)) {
            StationFragment stationFragment = new StationFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the row's fields under fixed keys: three keys carry the same desc,
            // "enName" holds the name, and "channel_id" holds the id.
            bundle.putString("stationDescription", stations.get(lastSelectedPOS).desc);
            bundle.putString("enStationDescription", stations.get(lastSelectedPOS).desc);
            bundle.putString("enName", stations.get(lastSelectedPOS).name);
            bundle.putString("desc", stations.get(lastSelectedPOS).desc);
            bundle.putString("logoURL", stations.get(lastSelectedPOS).logoURL);
            bundle.putInt("pos", lastSelectedPOS);
            bundle.putString("channel_id", stations.get(lastSelectedPOS).id);
            stationFragment.setArguments(bundle);
            MenuHelper.replaceFragment((FragmentActivity) activity, stationFragment, "StationFragment", true);
        } else {
            activity.startActivity(intent);
        }
    }


    /**
     * The count includes the ad entries prepended by setStations.
     */
    @Override
    public int getItemCount() {
        return stations.size();
    }

    public void onDestroy() {

    }

    /**
     * The theme-aware two-argument getDrawable exists from Lollipop (API 21); older devices fall
     * back to setImageResource.
     */
    public void setFavoriteImageView(boolean isFavorite, AppCompatImageButton favoriteImageView) {
        if (isFavorite) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                favoriteImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_star_filled, activity.getApplicationContext().getTheme()));
            } else {
                favoriteImageView.setImageResource(R.drawable.ic_round_star_filled);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                favoriteImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_round_star_border, activity.getApplicationContext().getTheme()));
            } else {
                favoriteImageView.setImageResource(R.drawable.ic_round_star_border);
            }

        }

    }

    /**
     * Resolves a drawable by name in this app's package. Resources.getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getImageId(String imageName) {
        return activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
    }

    /**
     * For example, 2 ad entries plus 10 stations give 12 rows, ads first. When the ads array is
     * null or empty, the rows are just stationsList.
     */
    public void setStations(ArrayList<Station> stationsList) {
        ArrayList<Station> newStations = new ArrayList<>();

        ArrayList<Station> adsArray = SettingsServices.getAdsArray();
        if (adsArray != null && !adsArray.isEmpty()) {
            newStations.addAll(adsArray);
        }

        newStations.addAll(stationsList);

        int oldSize = 0;
        if (this.stations != null) {
            oldSize = this.stations.size();
            this.stations.clear();
            this.stations.addAll(newStations);
        }
        // oldSize is taken before the clear, so the whole old range is reported removed and then
        // the whole new range inserted, refreshing every row.
        this.notifyItemRangeRemoved(0, oldSize);
        this.notifyItemRangeInserted(0, newStations.size());
    }
}
