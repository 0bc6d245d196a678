/*
 * Lists the games on the home screen, one homelist row per HomeModel, with open and close times, a
 * result pattern, market status and a NeonButton. The language read from LocaleManager decides the
 * text. English shows the raw times and a live countdown to the close time, and other languages
 * show labelled times and open or closed text from string resources. An rvstatus of "0" hides the
 * status views and turns both taps into no-ops. Otherwise, tapping an open game (msg_status "1")
 * starts Dashboard, tapping a closed one vibrates and shakes the row, and the chart icon opens
 * WebViewActivity. Each holder keeps its countdown so the next bind can cancel it.
 */
package com.dorvifen.kb_matka.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvifen.kb_matka.Dashboard;
import com.dorvifen.kb_matka.Model.HomeModel;
import com.dorvifen.kb_matka.R;
import com.dorvifen.kb_matka.Utility.LocaleManager;
import com.dorvifen.kb_matka.WebViewActivity;
import com.smb.glowbutton.NeonButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainAdapter.MyViewHolder> {

    /**
     * Held by reference, and read again at click time by the listeners.
     */
    private final ArrayList<HomeModel> categorylist;
    private final Context context;
    Locale locale;

    /**
     * "0" hides the timer, the status text and the play button, and makes row and chart taps do
     * nothing.
     */
    String rvstatus;
    ProgressDialog pDialog;

    public HomeMainAdapter(Context context, ArrayList<HomeModel> categorylist, String rvstatus, ProgressDialog pDialog) {
        this.categorylist = categorylist;

        this.rvstatus = rvstatus;
        this.context = context;
        this.pDialog = pDialog;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.homelist, parent, false);
        // Read again each time a holder is created and shared by every bind, so binds use the
        // language seen at the latest creation.
        locale = LocaleManager.getLocale(context.getResources());
        return new MyViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A recycled holder still runs the timer of the row it showed before.
        if (holder.timer != null) {
            holder.timer.cancel();
        }

        // Only the English branch starts a countdown. Other languages keep txttimemsg invisible
        // and show only the open or closed text.
        if (locale.getLanguage().equals("en")) {


            holder.opentime.setText(categorylist.get(position).getOpen_time());
            holder.closetime.setText(categorylist.get(position).getClose_time());


            // INVISIBLE rather than GONE keeps the row's layout the same size.
            if (rvstatus.equals("0")) {
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.INVISIBLE);
                holder.btnplimg.setVisibility(View.INVISIBLE);
            } else {
                holder.btnplimg.setVisibility(View.VISIBLE);
                if (categorylist.get(position).getMsg_status().equals("1")) {
                    holder.txtmktstts.setVisibility(View.VISIBLE);
                    holder.txttimemsg.setVisibility(View.VISIBLE);
                    holder.txtmktstts.setText("RUNNING FOR TODAY");

                    // The 12-hour pattern with an AM/PM marker uses the default locale. Formatting
                    // the current time and parsing it back drops the date, so both values compare
                    // only the time of day. For example, now 02:15 PM and close 03:30 PM give 4500
                    // seconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                    Date dt1 = null;
                    try {
                        dt1 = sdf.parse(currentDateandTime);
                        Date dt2 = sdf.parse(categorylist.get(position).getClose_time());
                        // A close time at or before the current time shows zeros and starts no
                        // timer.
                        if (dt2.after(dt1)) {
                            int durationInSec = (int) (Math.abs(dt1.getTime() - dt2.getTime()) / 1000);
                            // The timer is kept on the holder, so that the next bind of this
                            // holder cancels it.
                            holder.timer = reverseTimer(durationInSec, holder.txttimemsg);
                        } else {
                            holder.txttimemsg.setText("00:00:00");
                        }
                    } catch (ParseException e) {
                        // On a parse failure no timer starts, and txttimemsg keeps whatever text
                        // it had.
                        e.printStackTrace();
                    }
                } else {
                    // A closed market keeps the timer view visible but empty, next to the closed
                    // text.
                    holder.txttimemsg.setVisibility(View.VISIBLE);
                    holder.txttimemsg.setText("");
                    holder.txtmktstts.setText("CLOSE FOR TODAY");
                }


            }

            holder.txttitle.setText(categorylist.get(position).getGame_name());

        } else {
            // Puts a localized label before each time, for example the open-time string followed
            // by a space and the time.
            holder.opentime.setText(holder.opentime.getResources().getText(R.string.orpntime) + " " + categorylist.get(position).getOpen_time());
            holder.closetime.setText(holder.opentime.getResources().getText(R.string.colosetime) + " " + categorylist.get(position).getClose_time());
            if (rvstatus.equals("0")) {
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.INVISIBLE);
                holder.btnplimg.setVisibility(View.INVISIBLE);
            } else {
                holder.txttimemsg.setVisibility(View.INVISIBLE);
                holder.txtmktstts.setVisibility(View.VISIBLE);
                if (categorylist.get(position).getMsg_status().equals("1")) {
                    holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingopen) + "");
                } else {
                    holder.txtmktstts.setText(holder.txttimemsg.getResources().getText(R.string.bettingclose) + "");
                }
            }

            holder.txttitle.setText(categorylist.get(position).getGame_name_hindi());

        }


        // Enabled state and colour depend only on msg_status, in both languages, even when
        // rvstatus "0" has made the button invisible.
        if (categorylist.get(position).getMsg_status().equals("1")) {

            holder.btnplimg.enableWithAnimation();

            holder.btnplimg.enable();
            holder.btnplimg.setEnabled(true);

            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenhome));
        } else {
            holder.btnplimg.disableWithAnimation();

            holder.btnplimg.disable();
            holder.btnplimg.setEnabled(false);


            holder.txttimemsg.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));


        }
        // Builds the result pattern. Both results empty gives the placeholder, and both set are
        // joined as they are. Only an open result, for example "123-4", gives "123-4*-***". Only a
        // close result gets the "***-*" prefix.
        if (categorylist.get(position).getOpen_result().equals("") && categorylist.get(position).getClose_result().equals("")) {
            holder.tvstar.setText("***-**-***");
        } else if (!categorylist.get(position).getOpen_result().equals("") && !categorylist.get(position).getClose_result().equals("")) {
            holder.tvstar.setText(categorylist.get(position).getOpen_result() + categorylist.get(position).getClose_result());
        } else if (!categorylist.get(position).getOpen_result().equals("")) {
            holder.tvstar.setText(categorylist.get(position).getOpen_result() + "*-***");
        } else {
            holder.tvstar.setText("***-*" + categorylist.get(position).getClose_result());
        }

        // The listener keeps the bound position and reads the list when tapped, so the row is
        // looked up at click time.
        holder.linerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rvstatus.equals("0")) {

                    if (categorylist.get(position).getMsg_status().equals("1")) {

                        // The title extra is the English game name in every language.
                        Intent i = new Intent(context, Dashboard.class);
                        i.putExtra("id", categorylist.get(position).getGame_id());
                        i.putExtra("title", categorylist.get(position).getGame_name());
                        context.startActivity(i);
                    } else {
                        // A closed game gets a 500 ms vibration. API 26 and later use
                        // VibrationEffect, and older versions use the plain duration call.
                        Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v1.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v1.vibrate(500);
                        }
                        // Plays the shake animation on the tapped row.
                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                        holder.linerback.startAnimation(shake);

                    }


                }
            }
        });

        // The chart opens whatever msg_status is, and only rvstatus "0" blocks it. The chart URL
        // is passed under the "id" key.
        holder.imgchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rvstatus.equals("0")) {


                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("id", categorylist.get(position).getWeb_chart_url());
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    /**
     * Only tvstar among the tvstar views gets text in this adapter. timer is the countdown last
     * started for this holder, or null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView opentime, closetime, txttimemsg, txttitle, txtmktstts, tvstar4, tvstar6, tvstar7, tvstar8, tvstar, tvstar1, tvstar2, tvstar9, tvstar5,tvstar3;
        ImageView imgchart;
        LinearLayout linerback;
        NeonButton btnplimg;
        CountDownTimer timer;

        public MyViewHolder(View itemView) {
            super(itemView);
            opentime = itemView.findViewById(R.id.opentime);
            closetime = itemView.findViewById(R.id.closetime);
            txttimemsg = itemView.findViewById(R.id.txttimemsg);
            btnplimg = itemView.findViewById(R.id.btnplimg);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtmktstts = itemView.findViewById(R.id.txtmktstts);
            linerback = itemView.findViewById(R.id.linerback);
            imgchart = itemView.findViewById(R.id.imgchart);
            tvstar3 = itemView.findViewById(R.id.tvstar3);
            tvstar4 = itemView.findViewById(R.id.tvstar4);
            tvstar6 = itemView.findViewById(R.id.tvstar6);

            tvstar7 = itemView.findViewById(R.id.tvstar7);
            tvstar8 = itemView.findViewById(R.id.tvstar8);
            tvstar = itemView.findViewById(R.id.tvstar);
            tvstar1 = itemView.findViewById(R.id.tvstar1);
            tvstar2 = itemView.findViewById(R.id.tvstar2);
            tvstar9 = itemView.findViewById(R.id.tvstar9);
            tvstar5 = itemView.findViewById(R.id.tvstar5);
        }
    }

    /**
     * Counts down Seconds plus one extra second, in 1 s ticks, and starts at once. The timer is
     * returned so the holder can cancel it. Seconds comes from two times within the same day, so
     * it is under 86400 and Seconds * 1000 fits in an int.
     */
    public CountDownTimer reverseTimer(int Seconds, final TextView tv) {

        return new CountDownTimer(Seconds * 1000 + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time with integer division. 4501 s gives 1 hour, then 901 s
                // left, which gives 15 minutes and 1 second, shown as "01:15:01".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                // Each part is padded to two digits. Hours stay under 24, because the duration is
                // shorter than a day.
                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            public void onFinish() {
                // Replaces the countdown once the full duration has passed.
                tv.setText("Completed");
            }
        }.start();

    }


}
