/*
 * Loads the signed-in user's wallet transactions that the server returns under out_history and
 * shows them in a vertical list that can be refreshed by swiping down. onCreateView wires the
 * views, reads the stored user id and starts one request, and the swipe listener starts more.
 * apiwallettransactionhistory sends the app key and user id through Retrofit. Its callback
 * rebuilds transactionModels from the array, sets a fresh TransactAdapter and shows the
 * empty-state image only for an empty array. Error replies and network failures end the spinner
 * and show a red Snackbar chosen by status code.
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

public class MainOutFragment extends Fragment {

    RecyclerView rvtransaction;
    APPApi appApi;
    RelativeLayout mainrelay;
    ProgressDialog pDialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows from the latest good reply; emptied when each request starts and again before the
     * success branch refills it.
     */
    ArrayList<TransactionModel> transactionModels=new ArrayList<>();
    SharedPreferences prefs;
    ImageView tvdata;
    /**
     * A null id, when nothing is stored, is still sent as user_id.
     */
    String userid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_all, container, false);
        mainrelay=view.findViewById(R.id.mainrelay);
        tvdata=view.findViewById(R.id.tvdata);
        rvtransaction=view.findViewById(R.id.rvtransaction);
        rvtransaction.setHasFixedSize(true);
        rvtransaction.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mSwipeRefreshLayout=view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        pDialog = Utility.progressDialog(getActivity());
        pDialog.dismiss();
        // Same preferences file and key as where the id is stored; a mismatch leaves userid null.
        prefs = getActivity().getSharedPreferences("KBBazrInSharePrefs", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        appApi= ApiClient.getClient();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        // The spinner stays on until a callback branch turns it off; the early
                        // returns for a missing activity leave it as is.
                        mSwipeRefreshLayout.setRefreshing(true);
                        apiwallettransactionhistory();
                        pDialog.dismiss();
                    }
                }
        );
        // Initial load; the only other caller is the swipe listener.
        apiwallettransactionhistory();
        return view;
    }
    private void apiwallettransactionhistory() {
        pDialog.dismiss();
        // Cleared with the adapter told, and again by the reply, so two replies in flight don't
        // both append.
        transactionModels.clear();
        if (rvtransaction.getAdapter() != null) rvtransaction.getAdapter().notifyDataSetChanged();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_key", getString(R.string.app_key));
        jsonObject.addProperty("user_id", userid);
        // Asynchronous: the callbacks arrive later on the main thread, after this method has
        // returned.
        Call<JsonObject> responseCall = appApi.apiwallettransactionhistory(jsonObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return; // the screen was left before the reply
                if (response.isSuccessful()) {
                    try {
                        // Converts the Gson tree to org.json by text; a null body yields the text
                        // null and a JSONException, caught below with the spinner stopped.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        mSwipeRefreshLayout.setRefreshing(false);
                        String mainresult= jsonObject.getString("status");
                        // Only the exact string "true" counts as success. Otherwise the list,
                        // emptied above, and the empty-state image are left unchanged.
                        if(mainresult.equals("true")){
                            JSONArray jsonArray=jsonObject.getJSONArray("out_history");
                            // Example: 0 entries show the image, 5 entries hide it.
                            tvdata.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                            transactionModels.clear();
                            // getString throws on any missing field, which stops the loop and
                            // skips setting the adapter, so one bad entry hides the whole reply.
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
                            TransactAdapter transactAdapter=new TransactAdapter(getActivity(),transactionModels);
                            rvtransaction.setAdapter(transactAdapter);                        }else{
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay, R.string.error404, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getActivity().getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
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
