/*
 * Shows TransactionModel entries in transactionlist rows with note, request number, date and a
 * signed, coloured amount. The sign comes from the transaction type and the colour from the amount
 * status. The two codes are read independently, so any pairing of sign and colour can appear.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.TransactionModel;
import com.dorvifen.kb_matka.R;

import java.util.ArrayList;
import java.util.Locale;

public class TransactAdapter extends RecyclerView.Adapter<TransactAdapter.MyViewHolder> {
    /**
     * Used only to look up colour resources while binding.
     */
    private final Context context;
    Locale locale;
    private ArrayList<TransactionModel> result = new ArrayList<>();

    /**
     * The caller's list is kept as is, so it must be non-null, and later edits show after the
     * adapter is notified.
     */
    public TransactAdapter(Context context, ArrayList<TransactionModel> categorylist) {
        this.result=categorylist;
        this.context=context;
    }

    @Override
    public TransactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactionlist, parent, false);
        return new TransactAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransactAdapter.MyViewHolder holder, int position) {

            // Text fields are copied as stored, and the request number goes into the view named
            // tvwith.
            holder.tvtitle.setText(result.get(position).getTransaction_note());
            holder.tvwith.setText(result.get(position).getTx_request_number());
            holder.tvdate.setText(result.get(position).getInsert_date());

            // Type "1" is shown as a credit and "2" as a debit. Any other type shows the amount
            // alone.
            if(result.get(position).getTransaction_type().equals("1")){
                holder.tvamount.setText("+ "+result.get(position).getAmount());
            }else if(result.get(position).getTransaction_type().equals("2")){
                holder.tvamount.setText("- "+result.get(position).getAmount());
            }else{
                holder.tvamount.setText(result.get(position).getAmount());
            }

            // Status "1" colours the amount green, "2" red, and "3" or any other value blue. For
            // example, type "2", amount "50" and status "1" show "- 50" in green. A null status
            // would throw, because a String switch calls hashCode.
            switch (result.get(position).getAmount_status()) {
                case "1":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.green));
                    break;
                case "2":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.red));
                    break;
                case "3":
                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                default:

                    holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue));

                    break;
            }




    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView tvtitle,tvdate,tvamount;
        RelativeLayout rl;
        TextView tvwith;


        public MyViewHolder(View itemView) {
            super( itemView );
            tvdate=itemView.findViewById( R.id.tvdate );
            tvtitle=itemView.findViewById( R.id.tvtitle );
            tvamount=itemView.findViewById( R.id.tvamount );
            rl=itemView.findViewById( R.id.rl );
            tvwith=itemView.findViewById( R.id.tvwith );


        }
    }
}
