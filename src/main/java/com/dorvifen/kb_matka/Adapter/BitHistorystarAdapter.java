/*
 * Shows a bid history, one BidHistoryModel per row of the bidresquesthistorylist layout. Each bind
 * writes the points, the game name with its pana type, and a digit line whose label depends on the
 * pana string. A second line shows the close digits, or the bid number when there are no close
 * digits. The session block appears only when a session is set. Every visibility that a row can
 * change is set on both paths, except tvdate1, so recycled holders mostly show the current row's
 * state.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.BidHistoryModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class BitHistorystarAdapter extends RecyclerView.Adapter<BitHistorystarAdapter.MyViewHolder> {
    private ArrayList<BidHistoryModel> result = new ArrayList<>();
    Locale locale;


    /**
     * The caller's list is kept by reference, and context is not stored.
     */
    public BitHistorystarAdapter(Context context, ArrayList<BidHistoryModel> cdr) {
        this.result = cdr;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bidresquesthistorylist, parent, false);
        return new MyViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvamount.setText(this.result.get(position).getPoints() + " Points");
        // Joins the game name and the pana type, so game "A" with pana "Single Digit" reads "A
        // (Single Digit)".
        holder.tvnumber.setText(this.result.get(position).getGame_name() + " (" + this.result.get(position).getPana() + ")");
        // A switch on a String throws NullPointerException for a null value, so getPana must be
        // non-null here.
        switch (this.result.get(position).getPana()) {
            // Half Sangam and the Single and Jodi digit types all get the "Digit: " label. Full
            // Sangam labels the digits as the open paana, and any other pana text falls to "Paana:
            // ".
            case "Half Sangam":
                holder.tvdigit.setText("Digit: " + this.result.get(position).getDigits());
                break;
            case "Full Sangam":
                holder.tvdigit.setText("Open Paana: " + this.result.get(position).getDigits());
                break;
            case "Single Digit":
            case "Jodi Digit":
                holder.tvdigit.setText("Digit: " + this.result.get(position).getDigits());
                break;
            default:
                holder.tvdigit.setText("Paana: " + this.result.get(position).getDigits());
                break;
        }
        // With no close digits, tvclosedigit shows the bid number instead, and tvtxid is hidden as
        // a recycled Full Sangam row may have left it shown.
        if (this.result.get(position).getClosedigits().equals("")) {
            holder.tvclosedigit.setText("Bid#-"+this.result.get(position).getBid_tx_id());
            holder.tvclosedigit.setVisibility(View.VISIBLE);
            holder.tvtxid.setVisibility(View.GONE);
        } else {
            holder.tvclosedigit.setVisibility(View.VISIBLE);
            // With close digits set, Full Sangam moves the bid number into tvtxid and labels
            // tvclosedigit as the close paana. Every other pana type shows the close digits as a
            // paana and hides tvtxid.
            if (this.result.get(position).getPana().equals("Full Sangam")) {
                holder.tvtxid.setText("Bid#-"+this.result.get(position).getBid_tx_id());
                holder.tvtxid.setVisibility(View.VISIBLE);
                holder.tvclosedigit.setText("Close Paana: " + this.result.get(position).getClosedigits());
            } else {
                holder.tvclosedigit.setText("Paana: " + this.result.get(position).getClosedigits());
                holder.tvtxid.setVisibility(View.GONE);
            }
        }
        // Logs the session at error level on every bind. The +"" turns a null session into the
        // text "null" for the log, but the next line still needs a non-null session.
        Log.e("Session print",this.result.get(position).getSession()+"");
        // An empty session hides the whole rl1 block and shows only the date. This branch never
        // sets tvdate1, so tvdate1 keeps the visibility that an earlier bind of this holder gave
        // it.
        if (this.result.get(position).getSession().equals("")) {
            holder.rl1.setVisibility(View.GONE);
            holder.tvdate.setText(this.result.get(position).getBid_date());
        } else {
            holder.tvsession.setText(this.result.get(position).getSession());
            holder.tvdate.setText(this.result.get(position).getBid_date());
            holder.rl1.setVisibility(View.VISIBLE);
            holder.tvdate1.setVisibility(View.VISIBLE);
        }
    }

    public int getItemCount() {
        return this.result.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  tvdate1,tvclosedigit,tvnumber,tvamount,tvtxid1,tvtxid,tvdate,tvsession,tvdigit;
        RelativeLayout rl,rl1;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvdate1 = itemView.findViewById(R.id.tvdate1);
            tvclosedigit = itemView.findViewById(R.id.tvclosedigit);
            rl=itemView.findViewById(R.id.rl);
            tvnumber = itemView.findViewById(R.id.tvnumber);
            tvamount = itemView.findViewById(R.id.tvamount);
             rl1=itemView.findViewById(R.id.rl1);
            tvtxid1 = itemView.findViewById(R.id.tvtxid1);
            tvtxid = itemView.findViewById(R.id.tvtxid);
            tvdate = itemView.findViewById(R.id.tvdate);
            tvsession = itemView.findViewById(R.id.tvsession);
            tvdigit = itemView.findViewById(R.id.tvdigit);
        }
    }
}
