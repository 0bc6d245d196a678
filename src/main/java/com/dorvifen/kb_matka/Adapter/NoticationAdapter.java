/*
 * Lists NotificationModel entries in notificationlist rows, each showing the message text and its
 * insert date exactly as stored, with no formatting or per-row state.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.NotificationModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticationAdapter extends RecyclerView.Adapter<NoticationAdapter.MyViewHolder> {
    Locale locale;
    /**
     * The empty default is replaced by the constructor's list, which is kept as the same object.
     * Later changes to it appear once the caller notifies the adapter, and the list must not be
     * null.
     */
    private ArrayList<NotificationModel> result = new ArrayList<>();

    public NoticationAdapter(Context context, ArrayList<NotificationModel> categorylist) {
        result=categorylist;

    }

    @Override
    public NoticationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationlist, parent, false);
        return new NoticationAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoticationAdapter.MyViewHolder holder, int position) {

        // A bind only sets text, and it sets both fields, so a recycled row carries nothing over
        // from its previous item.
        holder.tvnumber.setText(result.get(position).getMsg());
        holder.tvdate.setText(result.get(position).getInsert_date());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView tvnumber,tvdate;
        RelativeLayout rl;

        public MyViewHolder(View itemView) {
            super( itemView );
            tvnumber=itemView.findViewById( R.id.tvnumber );
            rl=itemView.findViewById( R.id.rl );
            tvdate=itemView.findViewById( R.id.tvdate );
        }
    }
}
