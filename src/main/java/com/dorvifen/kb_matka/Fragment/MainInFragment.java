/*
 * Loads the signed-in user's wallet transactions that the server returns under in_history and
 * shows them in a vertical list that can be refreshed by swiping down. onCreateView builds the
 * views, reads the stored user id and calls apiwallettransactionhistory once, and each swipe calls
 * it again. That method posts the app key and user id through Retrofit. Its callback turns the
 * array into TransactionModel rows, sets a new TransactAdapter and toggles the empty-state image.
 * Failures stop the refresh spinner and show a red Snackbar whose message depends on the HTTP
 * status or on a network failure. The request and its callback share transactionModels, and both
 * clear it.
 */
package com.dorvifen.kb_matka.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvifen.kb_matka.Adapter.TransactAdapter;
import com.dorvifen.kb_matka.Model.TransactionModel;
import com.dorvifen.kb_matka.R;
import com.dorvifen.kb_matka.Utility.APPApi;
import com.dorvifen.kb_matka.Utility.ApiClient;
import com.dorvifen.kb_matka.Utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainInFragment extends Fragment {

    RecyclerView rvtransaction;
    APPApi appApi;
    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows from the last good reply; both the request start and the success branch of the reply
     * empty it before it is filled again.
     */
    ArrayList<TransactionModel> transactionModels=new ArrayList<>();
    SharedPreferences prefs;
    ImageView tvdata;
    /**
     * Read once per view creation; if nothing is stored under "userid" this stays null and is
     * still put into every request body.
     */
    String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all, container, false);
        mainrelay=view.findViewById(R.id.mainrelay);
        tvdata=view.findViewById(R.id.tvdata);
        rvtransaction=view.findViewById(R.id.rvtransaction);
        // The list's own bounds don't depend on its rows, so RecyclerView can skip re-measuring
        // itself when rows change.
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mSwipeRefreshLayout=view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        // The file name and key must match where the id is stored, or userid stays null.
        prefs = getActivity().getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi= ApiClient.getClient();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        // Every branch of onResponse and onFailure turns the spinner off again,
                        // except the early returns when the activity is gone.
                        mSwipeRefreshLayout.setRefreshing(true);
                        apiwallettransactionhistory();
                        pDialog.dismiss();
                    }
                }
        );
        // First load; the swipe listener is the only other caller.
        apiwallettransactionhistory();
        return view;
    }
    private void apiwallettransactionhistory() {
        // Clearing before the call, with the adapter told, keeps the rows shown in step with the
        // list; the reply clears it again, so two replies in flight don't both append.
        transactionModels.clear();
        if (rvtransaction.getAdapter() != null) rvtransaction.getAdapter().notifyDataSetChanged();
        pDialog.dismiss();
        JsonObject jsonObject = new JsonObject();
        // The body is a JSON object with app_key, taken from string resources, and user_id.
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", userid);
        // enqueue returns at once and Retrofit delivers the callbacks later on the main thread, so
        // this method ends before any rows exist.
        Call<JsonObject> responseCall = appApi.apiwallettransactionhistory(jsonObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return; // the screen was left before the reply
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is written back to text and parsed with org.json; a null
                        // body becomes the text null, which JSONObject rejects with a
                        // JSONException caught below.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A missing status key throws and is handled like malformed JSON.
                        String mainresult= jsonObject.getString("status");
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Any other status leaves the old adapter, emptied above, and the
                        // empty-state image as they were.
                        if(mainresult.equals("true")){
                            JSONArray jsonArray=jsonObject.getJSONArray("in_history");
                            // For example, an array of 3 hides the image and an empty array shows
                            // it.
                            tvdata.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                            transactionModels.clear();
                            // Each of the eight fields is read with getString, so an entry that
                            // lacks one throws, ends the loop and skips the new adapter, leaving
                            // the earlier rows only in the list.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject subjsonObject = jsonArray.getJSONObject(i);
                                transactionModels.add(new TransactionModel(
                                        subjsonObject.getString("transaction_id"),
                                        subjsonObject.getString("amount"),
                                        subjsonObject.getString("transaction_type"),
                                        subjsonObject.getString("transaction_note"),
                                        subjsonObject.getString("transfer_note"),
                                        subjsonObject.getString("amount_status"),
                                        subjsonObject.getString("insert_date"),
                                        subjsonObject.getString("tx_request_number")
                                ));
                            }
                            // An empty array still sets an adapter, with no rows, next to the
                            // empty-state image.
                            TransactAdapter transactAdapter=new TransactAdapter(getActivity(),transactionModels);
                            rvtransaction.setAdapter(transactAdapter);
                        }else{
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    // getActivity() is not null here: a reply after the screen was left is
                    // dropped above.
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs on network errors or when the reply can't be read as a JsonObject; the list
                // stays as emptied at the start of the request.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }


}
