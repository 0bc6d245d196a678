/*
 * Renders HomeModel rows into homestarlist rows, each showing an open time, a market status, a
 * countdown, the result digits and a neon button. onCreateViewHolder reads the locale from the
 * context's resources, and onBindViewHolder uses it to choose a layout. An English locale runs a
 * live countdown to the open time; any other locale hides the countdown and shows a status string
 * only. Each holder keeps the CountDownTimer built by reverseTimer, and each bind cancels any
 * timer left from the holder's previous row before setting new state.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Model.HomeModel;
import com.dorvifen.kb_matka.R;
import com.dorvifen.kb_matka.Utility.LocaleManager;
import com.smb.glowbutton.NeonButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeStarAdapter extends RecyclerView.Adapter<HomeStarAdapter.MyViewHolder> {
    private final ArrayList<HomeModel> categorylist;
    private final Context context;
    String rvstatus;
    Locale locale;


    public HomeStarAdapter(Context context, ArrayList<HomeModel> categorylist, String rvstatus) {
        this.categorylist = categorylist;
        this.rvstatus = rvstatus;
        this.context = context;
    }

    @Override
    public HomeStarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homestarlist, parent, false);
        // The locale is refreshed on each holder creation and read by each bind, so a bind relies
        // on a holder having been created first, which RecyclerView always does.
        locale = LocaleManager.getLocale(context.getResources());





        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A recycled holder still runs the timer of the row it showed before.
        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // Only the English language code shows the countdown; every other language takes the else
        // branch below, which hides txttimemsg.
        if(locale.getLanguage().equals("en")){
            if (categorylist.get(position).getMsg_status().equals("1")) {
                holder.txtmktstts.setVisibility(View.VISIBLE);
                holder.txttimemsg.setVisibility(View.VISIBLE);

                holder.txtmktstts.setText("Market Open");

                // The pattern holds only hour, minute and AM/PM, so both the current time and the
                // open time parse onto the same base day and compare as times of day, with seconds
                // dropped. For example, now 10:15 AM and open 11:30 AM give a 75 minute gap, which
                // is 4500 seconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                String time = dateFormat.format(Calendar.getInstance().getTime());
                try {
                    Date date1 = dateFormat.parse(time);
                    Date date2 = dateFormat.parse(categorylist.get(position).getOpen_time());
                    // An open time equal to or earlier than the current minute shows 00:00:00 and
                    // starts no timer; the old timer was already cancelled above.
                    if (date2.after(date1)) {

                        long difference = Math.abs(date1.getTime() - date2.getTime());
                        int differenceDates = (int) (difference / 1000L);
                        // The timer is kept on the holder, so that the next bind of this holder
                        // cancels it.
                        holder.timer = reverseTimer(differenceDates, holder.txttimemsg);
                    } else {
                        holder.txttimemsg.setText("00:00:00");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                holder.txtmktstts.setVisibility(View.VISIBLE);
                holder.txttimemsg.setVisibility(View.VISIBLE);

                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingclose));
                holder.txttimemsg.setText("00:00:00");
            }
            // The title is the raw open time string, and both language branches set it.
            holder.tvtitle.setText(categorylist.get(position).getOpen_time());


        }else{
            holder.txttimemsg.setVisibility(View.GONE);
            holder.txtmktstts.setVisibility(View.VISIBLE);

            if (categorylist.get(position).getMsg_status().equals("1")) {
                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingopen));
            } else {
                holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingclose));
            }

            holder.tvtitle.setText(categorylist.get(position).getOpen_time());



        }


        // Status "1" enables the button and colours both texts green; any other status disables it
        // and colours them red, whichever language branch ran.
        if (categorylist.get(position).getMsg_status().equals("1")) {
            holder.btnplimg.enableWithAnimation();
            holder.btnplimg.enable();
            holder.btnplimg.setEnabled(true);


            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));

        } else {
            holder.btnplimg.disableWithAnimation();
            holder.btnplimg.disable();
            holder.btnplimg.setEnabled(false);

            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));


        }


        // Both results empty gives the placeholder, and both present are joined directly, so open
        // "123" and close "4" show "1234". An open result alone is shown as is, and a close result
        // alone follows the placeholder.
        if (categorylist.get(position).getOpen_result().equals("") && categorylist.get(position).getClose_result().equals("")) {
            holder.tvstar.setText("***-*");
        } else if (!(categorylist.get(position).getOpen_result().equals("")) && !(categorylist.get(position).getClose_result().equals(""))) {
            holder.tvstar.setText(categorylist.get(position).getOpen_result() +
                    categorylist.get(position).getClose_result());


        } else if (!categorylist.get(position).getOpen_result().equals("")) {
            holder.tvstar.setText(categorylist.get(position).getOpen_result());

        } else {
            holder.tvstar.setText("***-*" + categorylist.get(position).getClose_result());
        }


    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }


    public static class MyViewHolder extends  RecyclerView.ViewHolder{
       TextView tvstar,tvstar1,tvstar2,tvstar3,tvstar4,tvstar5,tvstar6,tvstar7;
       TextView tvstar8,tvstar9,tvtitle,txtmktstts;
       RelativeLayout rl1;
       TextView txttimemsg;
       NeonButton btnplimg;
       /**
        * The countdown currently writing to txttimemsg; it stays null until the first English bind
        * with a future open time.
        */
       CountDownTimer timer;

        public MyViewHolder(View itemView) {
            super( itemView );
            tvstar2=itemView.findViewById( R.id.tvstar2 );
            tvstar3=itemView.findViewById( R.id.tvstar3 );
            tvstar4=itemView.findViewById( R.id.tvstar4 );
            tvstar5=itemView.findViewById( R.id.tvstar5 );
            tvstar6=itemView.findViewById( R.id.tvstar6 );
            tvstar7=itemView.findViewById( R.id.tvstar7 );
            tvstar8=itemView.findViewById( R.id.tvstar8 );
            tvstar9=itemView.findViewById( R.id.tvstar9 );
            tvtitle=itemView.findViewById( R.id.tvtitle );
            txtmktstts=itemView.findViewById( R.id.txtmktstts );
            rl1=itemView.findViewById( R.id.rl1 );
            txttimemsg = itemView.findViewById( R.id.txttimemsg );
            btnplimg = itemView.findViewById( R.id.btnplimg );
            tvstar=itemView.findViewById( R.id.tvstar );
            tvstar1=itemView.findViewById( R.id.tvstar1 );
        }
    }

    /**
     * Builds and starts a countdown of Seconds plus one second that ticks each second, writing the
     * remaining time as HH:MM:SS into tv and "Completed" when it ends. Input 4500 gives a
     * 4,501,000 ms span, and a tick with 4,500,400 ms left shows 01:15:00. Here Seconds is under
     * one day, because both times share a base day, so Seconds * 1000 stays within int range.
     */
    public CountDownTimer reverseTimer(int Seconds, final TextView tv) {
        return new CountDownTimer(Seconds * 1000 + 1000, 1000L) {

            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                int hours = minutes / 60;
                seconds = seconds % 60;
                minutes = minutes % 60;
                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                tv.setText("Completed");
            }
        }.start();
    }
}
