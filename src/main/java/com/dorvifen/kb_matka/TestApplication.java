/*
 * Keeps a static reference to the running Application and attaches a locale-wrapped base context.
 */
package com.dorvifen.kb_matka;

import android.app.Application;
import android.content.Context;

import com.dorvifen.kb_matka.Utility.LocaleHelper;

public class TestApplication extends Application {

   private static TestApplication mInstance;
   String lang = "";
   @Override
   public void onCreate() {
      super.onCreate();
      mInstance = this;
      lang=  LocaleHelper.getLanguage(getApplicationContext());

   }
   /**
    * Returns null until onCreate has run.
    */
   public static synchronized TestApplication getInstance() {
      return mInstance;
   }
   public void setConnectivityListener(BroadcastListener.ConnectivityReceiverListener listener) {
      BroadcastListener.connectivityReceiverListener = listener;
   }
   @Override
   protected void attachBaseContext(Context base) {
      // Runs before onCreate, passing the base context through LocaleHelper.onAttach with "en".
      super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
   }
}
