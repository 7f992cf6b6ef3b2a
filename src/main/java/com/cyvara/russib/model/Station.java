/*
 * Flat record for one list row, filled with optString and optBoolean, so missing keys become empty
 * strings or false instead of errors. It is Serializable so it can travel as the "current_station"
 * intent extra that FullScreenActivity reads.
 */
package com.cyvara.russib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A station or an ad entry, as the bundled station list and the global settings give it.
 */
public class Station implements Serializable {
    public String id, name, desc, logoURL, streamURL;
    public TabCategory type;
    public boolean isLink;

    public Station(JSONObject json, TabCategory type) {
        id = json.optString("id");
        name = json.optString("name");
        desc = json.optString("desc");
        logoURL = json.optString("logoURL");
        streamURL = json.optString("streamURL");
        isLink = json.optBoolean("isLink");
        this.type = type;
    }
}
