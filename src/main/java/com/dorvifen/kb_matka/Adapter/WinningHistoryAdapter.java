/*
 * Lists WinningHistoryModel entries in winningresquesthistorylist rows with note, request number,
 * winning date and the amount labelled in points. The constructor keeps the caller's list, so its
 * size and order define the rows.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.WinningHistoryModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class WinningHistoryAdapter extends RecyclerView.Adapter<WinningHistoryAdapter.MyViewHolder>{
    /**
     * Overwritten in the constructor with the caller's list, which must not be null.
     */
    private ArrayList<WinningHistoryModel> result = new ArrayList();
    private Context context;
    Locale locale;

    public WinningHistoryAdapter(Context context, ArrayList<WinningHistoryModel> categorylist) {
        this.context=context;
        result=categorylist;
    }

    @Override
    public WinningHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.winningresquesthistorylist, parent, false);
        return new WinningHistoryAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WinningHistoryAdapter.MyViewHolder holder, int position) {

        // Each bind sets all four fields, so recycled rows keep no old text.
        holder.tvtitle.setText(result.get(position).getTransaction_note());
        // The request number is shown in tvwith, not in tvtitle.
        holder.tvwith.setText(result.get(position).getTx_request_number());
        // The amount gets a fixed English suffix, so "500" shows as "500 Points" whatever the
        // device language.
        holder.tvamount.setText(result.get(position).getAmount()+" Points");
        holder.tvdate.setText(result.get(position).getWining_date());


    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView tvtitle,tvwith,tvdate,tvamount;
        RelativeLayout rl;

        public MyViewHolder(View itemView) {
            super( itemView );
            tvtitle=itemView.findViewById( R.id.tvtitle );
            tvamount=itemView.findViewById( R.id.tvamount );
            tvdate=itemView.findViewById( R.id.tvdate );
            rl=itemView.findViewById( R.id.rl );
            tvwith=itemView.findViewById( R.id.tvwith );


        }
    }

}
