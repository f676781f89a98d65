/*
 * Shows a screen with a single stop button, built from a layout resource, whose click goes to a
 * shared dispatcher; pressing back only sends the task to the background, and skipsLock always
 * reports true.
 */
package com.velvara.ralletro.ui;

import app.lockscreen.LockActivity;

import app.ui.handlers.ClickDispatcher;
import com.velvara.ralletro.R;

import android.os.Bundle;
import android.widget.Button;

public final class EmergencyStopActivity extends LockActivity {

   /**
    * Always true, so skipsLock always returns true for this screen.
    */
   public final boolean backEnabled = true;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_emergency_stop);
      Button stopButton = (Button)this.findViewById(R.id.emergency_stop_button);
      // Selector 0 picks which action the dispatcher performs for this activity.
      stopButton.setOnClickListener(new ClickDispatcher(this, 0));
   }

   @Override
   public void onBackPressed() {
      // Back does not close this screen; the task only moves to the background
      this.moveTaskToBack(true);
   }

   @Override
   public boolean skipsLock() {
      return this.backEnabled;
   }
}
