/*
 * Lists WithdrawTransactionModel requests in withdrawtransactionlist rows with date, remark,
 * request number, a negative amount, a coloured status, and the payout method with its matching
 * account field. Each bind also sets a row click listener that opens ImageDisplay with the payment
 * receipt URL when one is attached. Status and payment method are decoded from string codes in if
 * chains whose final else catches every unrecognised value.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.ImageDisplay;
import com.dorvifen.kb_matka.Model.WithdrawTransactionModel;
import com.dorvifen.kb_matka.R;
import com.dorvifen.kb_matka.Utility.AppConstent;

import java.util.ArrayList;
import java.util.Locale;

public class WithdrawTransactionAdapter  extends RecyclerView.Adapter<WithdrawTransactionAdapter.MyViewHolder>{
    /**
     * Used for colour lookups and as the context that starts ImageDisplay.
     */
    private final Context context;
    Locale locale;
    private  ArrayList<WithdrawTransactionModel> categorylist = new ArrayList<>();

    public WithdrawTransactionAdapter(Context context, ArrayList<WithdrawTransactionModel> categorylist) {
        this.context=context;
        this.categorylist=categorylist;
    }

    @Override
    public  WithdrawTransactionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawtransactionlist, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WithdrawTransactionAdapter.MyViewHolder holder, int position) {
        holder.tvdate.setText(categorylist.get(position).getInsert_date());
        holder.tvwith.setText(categorylist.get(position).getRemark());
        holder.tvtitle.setText(categorylist.get(position).getRequest_number());
        // Withdrawals always show with a leading minus, so "200" becomes "- 200".
        holder.tvamount.setText("- "+categorylist.get(position).getRequest_amount());


        // Status "0" shows Pending in blue, "1" shows Rejected in the hometext colour, and any
        // other code, not only "2", shows Approved in green.
        if(categorylist.get(position).getRequest_status().equals("0")){
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvstatus.setText("Pending");
        }else if(categorylist.get(position).getRequest_status().equals("1")){
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.hometext));
            holder.tvstatus.setText("Rejected");
        } else{
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green));
            holder.tvstatus.setText("Approved ");
        }

        // Method "1" shows the account number, "2" the PayTM number and "3" the Google Pay number.
        // Any other code is shown as PhonePe with the PhonePe number, so an unknown method is
        // labelled PhonePe.
        if(categorylist.get(position).getPayment_method().equals("1")){
            holder.tvpayment.setText("Bank Transfer" );
            holder.tvnumber.setText(categorylist.get(position).getAc_number() );
        }else if(categorylist.get(position).getPayment_method().equals("2")){
            holder.tvpayment.setText("PayTM" );
            holder.tvnumber.setText(categorylist.get(position).getPaytm_number());
        }else if(categorylist.get(position).getPayment_method().equals("3")){
            holder.tvpayment.setText( "Google Pay" );
            holder.tvnumber.setText(categorylist.get(position).getGoogle_pay_number());

        }else{
            holder.tvpayment.setText( "PhonePe" );
            holder.tvnumber.setText( categorylist.get( position ).getPhone_pay_number() );

        }
        // Setting the listener on each bind replaces the one left from the holder's previous row,
        // and the handler uses the position this bind received.
        holder.rl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receipt opens only when it is non-empty and not equal to AppConstent.baseUrl
                // followed by "uploads/file/"; otherwise the click does nothing.
                if(!categorylist.get( position ).getPayment_receipt().equals( "" ) && !categorylist.get( position ).getPayment_receipt().equals(  AppConstent.baseUrl+"uploads/file/")){
                    Intent i = new Intent(context, ImageDisplay.class);
                    // ImageDisplay receives the receipt URL under the extra key "image".
                    i.putExtra("image", categorylist.get(position).getPayment_receipt());
                    context.startActivity(i);
                }


            }
        } );

    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    public static class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView tvtitle,tvstatus,tvamount,tvpayment,tvnumber,tvdate;
        RelativeLayout rl;
        TextView tvwith;


        public MyViewHolder(View itemView) {
            super( itemView );
            tvtitle=itemView.findViewById( R.id.tvtitle );
            tvstatus=itemView.findViewById( R.id.tvstatus );
            tvamount=itemView.findViewById( R.id.tvamount );
            tvpayment=itemView.findViewById( R.id.tvpayment );
            tvnumber=itemView.findViewById( R.id.tvnumber );
            rl=itemView.findViewById( R.id.rl );
            tvwith=itemView.findViewById( R.id.tvwith );
            tvdate=itemView.findViewById( R.id.tvdate );

        }
    }

}
