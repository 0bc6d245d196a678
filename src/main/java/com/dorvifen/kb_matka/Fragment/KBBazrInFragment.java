/*
 * Shows a list of games, four lines of game rates and a menu that opens other screens.
 * onCreateView reads the stored user data, binds the views and sets up a row-tap listener and a
 * popup menu. It then starts two independent requests: the game list, which shows and later
 * dismisses the progress dialog, and the rates, which only fill text views. A row tap sends that
 * game's id to a status check, and only a game_status of "1" opens DashboardStarline.
 * RecyclerTouchListener turns raw touches on the list into ClickListener calls, and the tap
 * handler uses the position it reports to index homeModel.
 */
package com.dorvifen.kb_matka.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.HomeStarAdapter;
import com.dorvifen.kb_matka.BithistoryStar;
import com.dorvifen.kb_matka.DashboardStarline;
import com.dorvifen.kb_matka.Gamerates;
import com.dorvifen.kb_matka.Model.HomeModel;
import com.dorvifen.kb_matka.R;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;
import com.dorvifen.kb_matka.Winhistorystar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KBBazrInFragment extends Fragment {
    RecyclerView rvfundhistory;
    /**
     * apigetdashboarddata fills this list and the row-tap handler reads it by position. The
     * adapter is built on this same object, so a tap position lines up with an entry here.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    RelativeLayout layout;
    /**
     * The host activity, kept so the asynchronous callbacks below can reach resources, build
     * intents and make snackbars.
     */
    Context context;
    TextView tvstarline, tvsinglepaana, tvdoublepaana, tvtriplepaana, tvwin, tvsingledigit;
    ImageView imgmore;
    APPApi appApi;

    String userid, user_name, whatappnumber, mobile;
    SharedPreferences prefs;
    ProgressDialog pDialog;

    public KBBazrInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank3, container, false);

        context = getActivity();
        // The dialog is hidden at first. apigetdashboarddata and apicheckgamesactiveinactive show
        // it and dismiss it on each of their reply paths.
        pDialog = Utility.progressDialog(context);
        pDialog.dismiss();
        prefs = context.getSharedPreferences("KBBazrInSharePrefs",
                Context.MODE_PRIVATE);
        // Of these preference values, only userid is sent in a request here. A missing key gives
        // null.
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        whatappnumber = prefs.getString("whatappnumber", null);
        appApi = ApiClient.getClient();
        tvwin = view.findViewById(R.id.tvwin);
        imgmore = view.findViewById(R.id.imgmore);
        tvsinglepaana = view.findViewById(R.id.tvsinglepaana);
        tvdoublepaana = view.findViewById(R.id.tvdoublepaana);

        tvtriplepaana = view.findViewById(R.id.tvtriplepaana);
        rvfundhistory = view.findViewById(R.id.rvfundhistory);
        tvsingledigit = view.findViewById(R.id.tvsingledigit);
        layout = view.findViewById(R.id.layout);
        tvstarline = view.findViewById(R.id.tvbid);

        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Rows are tapped through this touch listener rather than through click handlers in the
        // adapter. The position passed in comes from getChildAdapterPosition on the touched child.
        rvfundhistory.addOnItemTouchListener(new RecyclerTouchListener(context, rvfundhistory, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                HomeModel home = homeModel.get(position);
                // Opening the game waits on the server: the id and name are carried into the
                // status check and, if the game is open, into the intent.
                apicheckgamesactiveinactive(home.getGame_id(),home.getGame_name());


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each tap and anchored to imgmore.
                PopupMenu popup = new PopupMenu(getActivity(), imgmore);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each of the three item ids starts a different screen, and all of them
                        // pass the extra "screen" = "2". Any other id starts nothing. Returning
                        // true marks the click as handled in every case.
                        if (item.getItemId() == R.id.hindi) {
                            Intent in = new Intent(getActivity(), Gamerates.class);
                            in.putExtra("screen", "2");
                            startActivity(in);
                        } else if (item.getItemId() == R.id.english) {
                            Intent in = new Intent(context, BithistoryStar.class);
                            in.putExtra("screen", "2");
                            startActivity(in);
                        } else if (item.getItemId() == R.id.idwinhistory) {
                            Intent in = new Intent(context, Winhistorystar.class);
                            in.putExtra("screen", "2");
                            startActivity(in);
                        }

                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

        // Request body for the game list: the app key plus the stored user id, which may be null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", userid);

        apigetdashboarddata(jsonObject);


        // This request never shows the dialog, and leaves it to the game list request.
        apistarlinegamerates();


        return view;
    }

    /**
     * Posts only the app key and writes the rate ranges into the four text views.
     */
    private void apistarlinegamerates() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        appApi.apistarlinegamerates(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        String status = object.getString("status");


                            if (status.equals("true")) {


                                JSONArray jsonArray = object.getJSONArray("game_rates");
                                // Each array element overwrites the same four views, so the last
                                // element is what stays on screen. With two entries, the second
                                // one's values are shown. An empty array leaves the views as they
                                // were inflated.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject main = jsonArray.getJSONObject(i);

                                    // Each line is a label followed by val_1, " - " and val_2. For
                                    // example, values "10" and "100" give "* Double Panna :- 10 -
                                    // 100".
                                    tvdoublepaana.setText("* Double Panna :- " + main.getString("double_pana_val_1") + " - " + main.getString("double_pana_val_2"));
                                    tvtriplepaana.setText("* Triple Panna :-     " + main.getString("tripple_pana_val_1") + " - " + main.getString("tripple_pana_val_2"));
                                    tvsingledigit.setText("* Single Digit :-      " + main.getString("single_digit_val_1") + " - " + main.getString("single_digit_val_2"));
                                    tvsinglepaana.setText("* Single Panna :-   " + main.getString("single_pana_val_1") + " - " + main.getString("single_pana_val_2"));

                                }
                            } else {
                                // On a status other than "true", the server's own "msg" text is
                                // shown. If that key is missing, the JSONException path shows the
                                // internalserver text instead.
                                Snackbar snackbar = Snackbar.make(layout, object.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                                snackbar.show();

                            }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed shows the same text as an HTTP 500.
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }

                } else {
                    // A 500 shows the internalserver text, and any other non-2xx code shows the
                    // error404 text.
                    if (response.code() == 500) {
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }

    /**
     * Shows the dialog, then asks the apistarlinegame endpoint for the game list with the given
     * body. Every reply path dismisses the dialog again.
     */
    private void apigetdashboarddata(final JsonObject jsonObject) {

        pDialog.show();
        appApi.apistarlinegame(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson writes the body back to text for org.json. A null body turns into
                        // "null" and throws a JSONException.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        // The list is read from "result" without checking a status field; a
                        // response without that array ends in the catch block, which tells the
                        // user.
                        JSONArray jsonArray = object.getJSONArray("result");
                        // The view can be made again with this same list, so it is emptied first.
                        homeModel.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject main = jsonArray.getJSONObject(i);

                            // The last constructor argument is always an empty string here.
                            homeModel.add(new HomeModel(
                                    main.getString("game_id"),
                                    main.getString("game_name"),
                                    main.getString("game_name_hindi"),
                                    main.getString("open_time"),
                                    main.getString("close_time"),
                                    main.getString("msg"),
                                    main.getString("msg_status"),
                                    main.getString("open_result"),
                                    main.getString("close_result"),
                                    ""));

                        }




                        // The third adapter argument is an empty string. The adapter is set only
                        // after the whole array has been read, so a bad entry leaves the previous
                        // rows in place.
                        HomeStarAdapter homeAdapter = new HomeStarAdapter(context, homeModel, "");
                        rvfundhistory.setAdapter(homeAdapter);

                        pDialog.dismiss();

                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                        e.printStackTrace();
                    }

                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    }


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Posts the app key and game id, keeping the dialog up until the reply. On game_status "1" it
     * opens DashboardStarline. Otherwise it shows the server's message.
     */
    private void apicheckgamesactiveinactive(final String iconid, final String title) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("game_id", iconid);

        pDialog.show();
        appApi.apicheckstarlinegamestatus(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that comes after the fragment has left its activity has no screen to
                // open the game from or to show a message on.
                if (!isAdded()) {
                    pDialog.dismiss();
                    return;
                }

                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        {


                            pDialog.dismiss();
                            // game_status is compared as the string "1". Any other value, such as
                            // "0", falls to the message branch.
                            if (object.getString("game_status").equals("1")) {
                                Intent intent = new Intent(context, DashboardStarline.class);
                                intent.putExtra("title", title);
                                intent.putExtra("id", iconid);

                                startActivity(intent);
                                // This transition applies to the activity start just above, so it
                                // has to come right after startActivity.
                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            } else {
                                Snackbar snackbar = Snackbar.make(layout, object.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                                snackbar.show();
                            }

                        }
                    } catch (JSONException e) {

                        // A parse failure here only closes the dialog. No message is shown, and no
                        // screen is opened.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                } else {
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(layout, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                        snackbar.show();

                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) {
                    pDialog.dismiss();
                    return;
                }
                Snackbar snackbar = Snackbar.make(layout, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();

            }
        });
    }

    /**
     * Reports list taps and long presses through a GestureDetector. The detector decides when a
     * gesture is complete, and the listener then finds the row under it.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector fires this after its long-press timeout, passing the down
                    // event. The row is looked up at the point where the finger first went down.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        /**
         * Declared after the constructor, but it is a final field that the constructor assigns, so
         * the order of declaration has no effect.
         */
        private final ClickListener clicklistener;
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean arg0){ }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The row is looked up for every event. onClick fires only when the detector reports a
            // completed single tap, which happens on the up event.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means the list never takes over the gesture, so scrolling and the
            // rows' own touch handling go on as usual.
            return false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

    }

    /**
     * Receives the touched row view and its adapter position. Only RecyclerTouchListener calls it
     * here.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
