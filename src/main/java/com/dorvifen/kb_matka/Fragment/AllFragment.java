/*
 * Shows the signed-in user's wallet transaction history as a vertical list with pull-to-refresh.
 * onCreateView binds the views, reads the user id from shared preferences and gets the API client,
 * then loads the list once; each swipe loads it again. apiwallettransactionhistory posts the app
 * key and user id. On a "true" status it rebuilds transactionModels from the "transaction_history"
 * array and sets a new TransactAdapter over that list. Every reply that arrives while the fragment
 * is still attached stops the refresh spinner, and each failure kind shows its own red snackbar.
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

public class AllFragment extends Fragment {


    RecyclerView rvtransaction;
    /**
     * The only list behind the rows. Each TransactAdapter is built on this same object, and it is
     * cleared both before each request and before each successful reply is copied in.
     */
    ArrayList<TransactionModel> transactionModels = new ArrayList<>();
    APPApi appApi;

    SharedPreferences prefs;
    String userid;

    ImageView tvdata;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout mainrelay;

    ProgressDialog pDialog;

    public AllFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        tvdata = view.findViewById(R.id.tvdata);

        mainrelay = view.findViewById(R.id.mainrelay);

        rvtransaction = view.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);

        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // The dialog is created and dismissed at once, and nothing in this fragment calls show on
        // it, so the later dismiss calls act on a dialog that is already hidden.
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();

        prefs = getActivity().getSharedPreferences("KBBazrInSharePrefs",
                Context.MODE_PRIVATE);
        // With no stored id this is null. Gson's addProperty then sends "user_id" as a JSON null.
        userid = prefs.getString("userid", null);
        appApi = ApiClient.getClient();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every reply path that runs while the fragment is attached sets refreshing back
                // to false, including a status other than "true".
                mSwipeRefreshLayout.setRefreshing(true);
                apiwallettransactionhistory();
                pDialog.dismiss();
            }
        });




        // This runs on every view creation, so coming back to this fragment fetches the history
        // again.
        apiwallettransactionhistory();
        return view;
    }

    private void apiwallettransactionhistory() {
        // The list is cleared before the request, and its adapter told, so the rows shown match
        // it while the request runs; the reply clears it again before adding, so two replies in
        // flight don't both append.
        transactionModels.clear();
        if (rvtransaction.getAdapter() != null) rvtransaction.getAdapter().notifyDataSetChanged();

        pDialog.dismiss();

        JsonObject jsonObject = new JsonObject();
        // Request body: {"app_key": <string resource>, "user_id": <stored id>}.
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", userid);

        appApi.apiwallettransactionhistory(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return; // the screen was left before the reply
                if (response.isSuccessful()) {
                    try {
                        // Gson writes the body back to text so org.json can parse it. A null body
                        // becomes "null", which JSONObject rejects with a JSONException that the
                        // catch below handles.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        String status = object.getString("status");
                        // The spinner is stopped before the status test so that both branches end
                        // the refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The status is compared as the string "true". Any other value leaves the
                        // list as it was cleared before the request and leaves tvdata's visibility
                        // unchanged.
                        if (status.equals("true")) {
                            JSONArray jsonArray = object.getJSONArray("transaction_history");
                            // The empty-state image shows only when the history is empty.
                            tvdata.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                            transactionModels.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject main = jsonArray.getJSONObject(i);
                                // Every field is read with getString, so one missing key throws a
                                // JSONException. That stops the loop and skips the adapter step
                                // below.
                                transactionModels.add(new TransactionModel(
                                        main.getString("transaction_id"),
                                        main.getString("amount"),
                                        main.getString("transaction_type"),
                                        main.getString("transaction_note"),
                                        main.getString("transfer_note"),
                                        main.getString("amount_status"),
                                        main.getString("insert_date"),
                                        main.getString("tx_request_number")
                                ));
                            }
                            // A fresh adapter is made for each successful reply, always over the
                            // same transactionModels object.
                            TransactAdapter transactAdapter = new TransactAdapter(getActivity(),transactionModels);
                            rvtransaction.setAdapter(transactAdapter);

                        } else {
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {

                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }

                } else {

                    // A 500 shows the internalserver text. Every other non-2xx code, for example
                    // 401 or 404, shows the error404 text.
                    if (response.code() == 500) {

                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This check keeps getResources below from running on a detached fragment.
                if (getActivity() == null) return;

                Snackbar snackbar = Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                snackbar.show();
                mSwipeRefreshLayout.setRefreshing(false);
                pDialog.dismiss();
            }
        });
    }


}
