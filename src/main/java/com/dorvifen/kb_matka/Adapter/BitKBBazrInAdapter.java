/*
 * Shows the bid slip being built, in the three typescreen modes of the bitlist layout. The image
 * on either card deletes its row. Before each deletion the host is told the row's position, bid id
 * and points through OnPriceChaged. The list is shared with the caller by reference, so a deletion
 * also shrinks the caller's list, and the host can update its totals from the callback.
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

public class BitKBBazrInAdapter extends RecyclerView.Adapter<BitKBBazrInAdapter.MyViewHolder> {
    private ArrayList<BitformModel> result = new ArrayList<>();
    Locale locale;
    String typescreen;
    /**
     * Set once from the constructor's context and called by removeRow before every deletion.
     */
    private final OnPriceChaged onPriceChaged;

    /**
     * Receives the values of the row being deleted. They are read before it leaves the list, so
     * the position and ids still match the data.
     */
    public interface OnPriceChaged {
        void changeItemCount(int position, String bid_id, String points);
    }

    public BitKBBazrInAdapter(Context context, ArrayList<BitformModel> cdr, String typescreen) {
        this.typescreen = typescreen;
        // The host context must implement OnPriceChaged, or this cast throws ClassCastException
        // when the adapter is built.
        this.onPriceChaged = (OnPriceChaged) context;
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
        // "1" fills the first card with session, digits and points, "1s" fills it without the
        // session, and any other value fills the second card with open and close digits.
        if (typescreen.equals("1")) {
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder.tvtime.setText(result.get(position).getSession());
            holder.rllist.setVisibility(View.VISIBLE);
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Hands over the holder rather than the bound position, because that position
                    // goes stale once an earlier row is removed.
                    removeRow(holder);
                }
            });
        } else if (typescreen.equals("1s")) {
            holder.tvdigits.setText(result.get(position).getDigits());
            holder.tvpoints.setText(result.get(position).getPoints() + " Points");
            holder.rllist.setVisibility(View.VISIBLE);
            holder.img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeRow(holder);
                }
            });
        } else {
            holder.tvclosedigits1.setText(result.get(position).getDigitsclose());
            holder.tvpoints1.setText(result.get(position).getPoints() + " Points");
            holder.rllist1.setVisibility(View.VISIBLE);
            holder.tvdigits1.setText(result.get(position).getDigits());
            holder.tvtime1.setText(result.get(position).getSession());
            // The second card's image deletes its row the same way as the first card's.
            holder.img1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeRow(holder);
                }
            });
        }
    }

    /**
     * Removes the holder's row for a tap on its delete image.
     */
    private void removeRow(MyViewHolder holder) {
        // The row's position at tap time, not the one captured at bind time, which an earlier
        // removal leaves stale until the rows are rebound. A row that is being removed has none.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The host hears about the row before it is removed. Tapping row 2 of 5 reports position 2
        // with that row's bid id and points, and then the list drops to 4 rows.
        onPriceChaged.changeItemCount(position, result.get(position).getBit_id(), result.get(position).getPoints());
        result.remove(position);
        // Animates the deletion and shifts the later rows up by one.
        notifyItemRemoved(position);
        // Rebinds every row from the removed position down. The count is the whole size, which is
        // larger than the rows that remain from that position.
        notifyItemRangeChanged(position, result.size());
    }

    public int getItemCount() {
        return this.result.size();
    }

    /**
     * Holds the views of both cards, so one holder serves every typescreen mode.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvdigits1, tvpoints1, tvtime1, tvclosedigits1, tvdigits, tvpoints, tvtime;
        ImageView img, img1;
        RelativeLayout rl;
        CardView rllist, rllist1;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvdigits1 = itemView.findViewById(R.id.tvdigits1);
            tvpoints1 = itemView.findViewById(R.id.tvpoints1);
            tvtime1 = itemView.findViewById(R.id.tvtime1);
            img = itemView.findViewById(R.id.img);
            rl = itemView.findViewById(R.id.relativ1);
            tvtime = itemView.findViewById(R.id.tvtime);
            rllist = itemView.findViewById(R.id.relatlist);
            tvclosedigits1 = itemView.findViewById(R.id.tvclosedigits1);
            tvdigits = itemView.findViewById(R.id.tv_digits);
            tvpoints = itemView.findViewById(R.id.tv_points);
            img1 = itemView.findViewById(R.id.img1);
            rllist1 = itemView.findViewById(R.id.rllist1);
        }
    }
}
