package com.dorvifen.kb_matka;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * The bid form of one starline game: no session, the starline game types and its own submit call.
 */
public class DashboardStarline extends Dashboard {

    @Override
    boolean hasSession() {
        // Without a session, the session row is hidden, bids get an empty session and the adapter
        // uses mode "1s".
        return false;
    }

    @Override
    int gameTypes() {
        // Starline offers its own list of game types.
        return R.array.starline_game_types;
    }

    @Override
    Call<JsonObject> submitCall(JsonObject body) {
        // Starline bids post to their own path.
        return appApi.apistarlinesubmitbid(body);
    }
}
