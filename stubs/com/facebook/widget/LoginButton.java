/* Stand-in for the Facebook SDK 3 LoginButton (not served): a plain Button whose click makes a new
 * active Session and opens it for the stand-in's account with the read permissions set here (no
 * Facebook app, no network); a click while a session is open closes it (log out). */
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private List<String> readPermissions = new ArrayList<String>();
	private Fragment fragment;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSession();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	private void openSession() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// This closes at once, while the SDK's button first asks in a dialog before logging
			// out.
			session.closeAndClearTokenInformation();
			return;
		}
		session = new Session(getContext());
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(fragment).setPermissions(readPermissions));
	}
}
