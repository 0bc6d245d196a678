/*
 * Lists NoticeModel entries in noticelist rows, with title, date and message text set as stored.
 * The constructor keeps the caller's list object rather than a copy, so its contents and size
 * drive each bind and getItemCount.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.NoticeModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {
    Locale locale;
    /**
     * Replaced by the constructor argument. A null list would fail in getItemCount, so callers
     * pass an empty list when there are no notices.
     */
    private ArrayList<NoticeModel> result = new ArrayList<>();

    public NoticeAdapter(Context context, ArrayList<NoticeModel> categorylist) {
        result=categorylist;

    }

    @Override
    public NoticeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticelist, parent, false);
        return new NoticeAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoticeAdapter.MyViewHolder holder, int position) {

        // Each bind overwrites all three texts, so no field of a recycled row shows stale data.
        holder.tvtitle.setText(result.get(position).getNotice_title());
        holder.tvdate.setText(result.get(position).getNotice_date());
        holder.tvmsg.setText(result.get(position).getNotice_msg());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView tvtitle,tvdate,tvmsg;
        RelativeLayout rl;

        public MyViewHolder(View itemView) {
            super( itemView );
            tvtitle=itemView.findViewById( R.id.tvtitle );
            tvdate=itemView.findViewById( R.id.tvdate );
            tvmsg=itemView.findViewById( R.id.tvmsg );
            rl=itemView.findViewById( R.id.rl );
        }
    }
}
