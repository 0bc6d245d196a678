/*
 * Binds a list of BitformModel rows into the bitlist layout. The typescreen string given at
 * construction picks which of the row's two cards is filled. "1" fills the first card with
 * session, digits and points, and "1s" fills the same card without the session. Any other value
 * fills the second card with open and close digits, points and session. Tapping the first card's
 * image only rebinds every row and leaves the list as it is.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.BitformModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class Bit1Adapter extends RecyclerView.Adapter<Bit1Adapter.MyViewHolder> {
    /**
     * The empty list is replaced in the constructor, so getItemCount and every bind read the
     * caller's list itself, and later changes to it show after a notify.
     */
    private ArrayList<BitformModel> result = new ArrayList<>();
    Locale locale;
    String typescreen;


    /**
     * context is not stored. typescreen must be non-null, because onBindViewHolder calls equals on
     * it for every row.
     */
    public Bit1Adapter(Context context, ArrayList<BitformModel> cdr, String typescreen) {
        this.typescreen = typescreen;
        this.result = cdr;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bitlist, parent, false);
        return new MyViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each branch sets only its own card to VISIBLE and never hides the other, so what the
        // other card shows comes from the layout's own setting.
        if (this.typescreen.equals("1")) {
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvtime.setText(this.result.get(position).getSession());
            holder.tvdigits.setText(this.result.get(position).getDigits());
            // The points value is shown with a fixed suffix, so a value of 10 reads "10 Points".
            holder.tvpoints.setText(this.result.get(position).getPoints() + " Points");
            holder.img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Rebinds all rows with the same data. No row is added or removed here.
                    Bit1Adapter.this.notifyDataSetChanged();
                }
            });
        } else if (this.typescreen.equals("1s")) {
            holder.tvdigits.setText(this.result.get(position).getDigits());
            holder.tvpoints.setText(this.result.get(position).getPoints() + " Points");
            holder.rllist.setVisibility(View.VISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bit1Adapter.this.notifyDataSetChanged();
                }
            });
        } else {
            holder.tvclosedigits1.setText(this.result.get(position).getDigitsclose());
            holder.tvpoints1.setText(this.result.get(position).getPoints() + " Points");
            holder.rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(this.result.get(position).getDigits());
            holder.tvtime1.setText(this.result.get(position).getSession());
            holder.img1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }

    public int getItemCount() {
        return this.result.size();
    }

    /**
     * Looks up the views of both cards once, so the same holder can be bound in any typescreen
     * mode.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvdigits,tvpoints,tvdigits1,tvpoints1,tvtime,tvtime1,tvclosedigits1;
        ImageView img,img1;
        RelativeLayout rl;
        CardView rllist,rllist1;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvpoints = itemView.findViewById(R.id.tv_points);
            tvtime = itemView.findViewById(R.id.tvtime);
            img=itemView.findViewById(R.id.img);
             rl=itemView.findViewById(R.id.relativ1);
            tvdigits = itemView.findViewById(R.id.tv_digits);
            tvdigits1 = itemView.findViewById(R.id.tvdigits1);
            tvpoints1 = itemView.findViewById(R.id.tvpoints1);
             rllist=itemView.findViewById(R.id.relatlist);
            tvclosedigits1 = itemView.findViewById(R.id.tvclosedigits1);
            rllist1=itemView.findViewById(R.id.rllist1);
            tvtime1 = itemView.findViewById(R.id.tvtime1);
            img1=itemView.findViewById(R.id.img1);
        }
    }
}
