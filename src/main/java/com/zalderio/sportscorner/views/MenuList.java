/*
 * Builds a dropdown popup menu half the screen wide and shows it just below a header view. Its
 * entries open static web pages, sharing, the wishlist, trainers, the account screen, and sign-in
 * or sign-out. Every entry's listener closes the menu through the popupMenu field, which getMenu
 * assigns only after all listeners are attached; this works because clicks can only arrive once
 * the popup is shown. The "success" preference decides whether the login entry signs in or asks to
 * sign out. SportsCorner.isUserLogged decides whether the account entry and the wishlist are
 * available.
 */
package com.zalderio.sportscorner.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.HomeActivity;
import com.zalderio.sportscorner.LoginActivity;
import com.zalderio.sportscorner.MyAccountActivity;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.TrainersActivity;
import com.zalderio.sportscorner.WebViewActivity;
import com.zalderio.sportscorner.Wishlist;
import com.zalderio.sportscorner.utils.Utils;
import com.sportscorner.R;

public class MenuList {
	/**
	 * Assigned near the end of getMenu and read by the item listeners when they are clicked.
	 */
	PopupWindow popupMenu = null;
	/**
	 * The sign-out confirmation dialog, created again on each click of the logout entry.
	 */
	Dialog dialog;
	/**
	 * Looks up the platform's "status_bar_height" dimension and returns 0 when the identifier is
	 * not found; getMenu adds it to the header height for the popup's vertical offset.
	 */
	public static int getStatusBarHeight(Activity context) { 
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		} 
		return result;
	}

	@SuppressLint("InflateParams")
	public PopupWindow getMenu(final Activity context,View header) {
		// Hides the soft keyboard so it does not cover the popup.
		SportsCorner.hideSoftKeyboard(context);
		Display display = context.getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		// The screen width sets both the popup width (half of it) and the horizontal offset it is
		// shown at.
		int width = size.x;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root is passed because the PopupWindow hosts the view, which is why the
		// InflateParams lint warning is suppressed.
		View popupView = layoutInflater.inflate(R.layout.menus, null);  
		RelativeLayout aboutUs = (RelativeLayout) popupView.findViewById(R.id.aboutus_holder);
		RelativeLayout contactUs = (RelativeLayout) popupView.findViewById(R.id.contactus_holder);
		RelativeLayout share = (RelativeLayout) popupView.findViewById(R.id.share_holder);
		RelativeLayout wishlist = (RelativeLayout) popupView.findViewById(R.id.wishlist_holder);
		RelativeLayout trainerList = (RelativeLayout) popupView.findViewById(R.id.trainers_holder);
		RelativeLayout policyList = (RelativeLayout) popupView.findViewById(R.id.policies_holder);
		/*
		 * PolicyList holder
		 */
		policyList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				// WebViewActivity receives a page key in the "target_url" extra; the contact and
				// about entries follow the same pattern with their own keys.
				intent.putExtra("target_url", "staticpageapi.policyPage");
				context.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		/*
		 * Share holder
		 */
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline this does nothing and leaves the menu open, unlike the other
				// entries, which show a network error.
				if(SportsCorner.isNetConnected(context)){
	                Intent sharingIntent = new Intent(
	                        Intent.ACTION_SEND);
	                sharingIntent.setType("text/plain");
	                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
	                        "Sample Store");
	                sharingIntent
	                        .putExtra(
	                                Intent.EXTRA_TEXT,
	                                context.getString(R.string.share_msg));
	                // The chooser lets the user pick which app receives the plain-text share
	                // message.
	                context.startActivity(Intent.createChooser(
	                        sharingIntent, "Share"));
					popupMenu.dismiss();
				}
				
			}
		});
		
		/*
		 * Contact us holder
		 */
		contactUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("target_url", "staticpageapi.contactusPage");
				context.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		/*
		 * About US holder
		 */
		aboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("target_url", "staticpageapi.aboutusPage");
				context.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		/*
		 * Wish list holder
		 */
		wishlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SportsCorner.isNetConnected(context)){
					// Guests get a toast and SportsCorner.activityIntent instead, and the menu
					// stays open.
					if(SportsCorner.isUserLogged(context)){
						Intent intent = new Intent(context, Wishlist.class);
						context.startActivity(intent);
						popupMenu.dismiss();
					}else{
						SportsCorner.showToast(context, context.getString(R.string.user_should_logged), Toast.LENGTH_LONG);
						SportsCorner.activityIntent(context);
					}
				}else{
					SportsCorner.showNetworkError(context);
				}
			}
		});
		/*
		 * Trainer list holder
		 */
		trainerList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SportsCorner.isNetConnected(context)){
					Intent intent = new Intent(context, TrainersActivity.class);
					context.startActivity(intent);
					popupMenu.dismiss();
				}else{
					SportsCorner.showNetworkError(context);
				}
				
			}
		});
		/*
		 * My account holder
		 */
		RelativeLayout myAccount = (RelativeLayout) popupView.findViewById(R.id.my_account_holder);
		// Hidden by default; only a logged-in user gets it made visible with a click listener, so
		// guests cannot open the account screen.
		myAccount.setVisibility(View.GONE);
		if(SportsCorner.isUserLogged(context)){				

			myAccount.setVisibility(View.VISIBLE);
			myAccount.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyAccountActivity.class);
					context.startActivity(intent);
					popupMenu.dismiss();
				}
			});
		}
		/*
		 * Login and logout holder
		 */
		RelativeLayout loginHolder = (RelativeLayout) popupView.findViewById(R.id.login_holder);
		TextView loginText = (TextView) popupView.findViewById(R.id.login_text);
		String success = Utils.readPreferences(context, "success", null);
		// The user counts as signed in when the "success" preference contains "1"; signing out
		// below writes "0".
		if(success != null && success.contains("1")){
			String name = Utils.readPreferences(context, "firstname", null);
			loginText.setText(context.getString(R.string.sign_out_text_small));
			loginHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = new Dialog(context);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.logout_dialog);
					dialog.setCancelable(true);
					Button logout = (Button) dialog.findViewById(R.id.signOut);
					logout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							popupMenu.dismiss();
							
							// Signing out only overwrites the "success" preference; no other
							// stored value is changed here.
							Utils.savePreferences(context, "success", "0");
							SportsCorner.showToast(context, context.getString(R.string.success_logged_out), Toast.LENGTH_LONG);
							// On HomeActivity itself the user just stays on the current screen;
							// from any other activity the user is sent home.
							if(context.getClass() != HomeActivity.class){
								Intent homeIntent = new Intent(context, HomeActivity.class);
								// CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity
								// forward and finishes the activities above it; the current
								// activity is then finished as well.
								homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(homeIntent);
								context.finish();
							}
						}
					});
					Button logoutcancel = (Button) dialog
							.findViewById(R.id.signOutCancel);
					logoutcancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {							
							dialog.dismiss();
						}
					});
					dialog.show();

				}

			});
		}
		else{
			loginText.setText(context.getString(R.string.sign_in_text_small));
			loginHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SportsCorner.isNetConnected(context))
					{
						// The menu is dismissed before LoginActivity starts, so it is not left
						// open on return.
						popupMenu.dismiss();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
					else
					SportsCorner.showNetworkError(context);


				}
			});	
		}
		/*
		 * Show popup menu
		 */
		
		popupMenu = new PopupWindow(popupView, width/2,
				LayoutParams.WRAP_CONTENT);
		// A non-null background lets the PopupWindow close on outside touches and the back key on
		// older platform versions.
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setOutsideTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setContentView(popupView);
		// An x offset of the full screen width pushes the popup against the right edge, because
		// the window is kept on screen. The y offset puts it just below the header; for example, a
		// 120 px header and a 48 px status bar give y = 168.
		popupMenu.showAtLocation(header, Gravity.TOP, width, header.getHeight() + getStatusBarHeight(context));

		return popupMenu;
	}

}
