/*
 * Shows the text of the launching intent's datas extra in a one-button dialog over an activity
 * with no title bar. The logout dialog layout is reused, with its cancel button hidden and its
 * confirm button relabelled OK. Tapping OK or pausing the activity dismisses the dialog and
 * finishes the activity.
 */
package com.zalderio.sportscorner;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sportscorner.R;

public class NotificationActivity extends Activity {
    private Dialog dialog;

    private TextView eventName;

    private String eventStrName;

    private Bundle bundle;
    
    private Button cancel, yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog);
        eventName = (TextView) dialog.findViewById(R.id.logout_msg);
        cancel = (Button) dialog.findViewById(R.id.signOutCancel);
        yes = (Button) dialog.findViewById(R.id.signOut);
        yes.setText("OK");
        cancel.setVisibility(View.GONE);

        bundle = this.getIntent().getExtras();
        // Without a datas extra the dialog keeps the message text from its layout.
        if ((bundle != null) && bundle.containsKey("datas")) {
            eventStrName = bundle.getString("datas");
            eventName.setText(eventStrName);
        }

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NotificationActivity.this.finish();
            }
        });

        // Not cancelable, so Back or a tap outside does not close it; only OK or onPause does.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason dismisses the dialog and finishes, so the message is
        // not shown again on return.
        dialog.dismiss();
        finish();
    }
}
