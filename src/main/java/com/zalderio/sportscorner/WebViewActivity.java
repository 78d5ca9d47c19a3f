package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * <h1>WebViewActivity</h1>
 * 
 * @category Activity
 * @package com.zalderio.sportscorner
 **/
public class WebViewActivity extends Activity implements JSONReader.GetServerResponse {

	/** object for DrawerLayout. */
	DrawerLayout mDrawerLayout;

	/** object for PopupWindow. */
	PopupWindow popupMenu;

	/** object for JSONReader. */
	private JSONReader jsonReader;

	private String targetUrl;

	private WebView webView;

	private ImageView ivMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		jsonReader = new JSONReader();
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);

		// Hide the search and cart options
		findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
		// This screen has no search or cart, so their header icons are hidden. INVISIBLE keeps
		// their space in the header.
		findViewById(R.id.cart).setVisibility(View.INVISIBLE);

		// Get the target url from the intent
		targetUrl = getIntent().getExtras().getString("target_url");

		// Checking the target url is null or not
		if (targetUrl != null) {
			// webView is only assigned here. A response only arrives after a request sent from
			// this branch, so getServerResponse never sees it unset.
			webView = (WebView) findViewById(R.id.webView1);
			// Checking for network connection
			if (SportsCorner.isNetConnected(this)) {
				try {
					// creating the jsonobject for passing the parameters.
					JSONObject reqObj = new JSONObject();
					// The target_url extra is passed as the service name to call, and the request
					// object is empty.
					jsonReader.sendRequest(this, this, null, reqObj,
							targetUrl, true);
				} catch (Exception e) {
					Log.e("Exception:::", e.toString());
				}
			} else {
				SportsCorner.showNetworkError(this);
			}
		}
		// The menu is set up even when no target_url was given.
		initView();

	}

	/**
	 * Method for initialize the UI elements.
	 */
	private void initView() {
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v) {

				MenuList menuList = new MenuList();

				// PopUp Window
				popupMenu = menuList.getMenu(WebViewActivity.this, findViewById(R.id.header));

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the menu popup when the activity stops, so it is not left showing.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	// Closing the left sliding menu
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
			mDrawerLayout.closeDrawer(Gravity.START);
		else
			super.onBackPressed();
	}

	@Override
	public void getServerResponse(String result) {

		if (result != null) {
			String htmlText;
			try {
				JSONObject response = new JSONObject(result);
				// The response must contain a "content" key. If it is missing, the exception is
				// logged and the page stays blank.
				htmlText = response.getString("content");
			// display the html value in the webview.
				htmlText = "<html><body>" + htmlText + "</body></html>";
				webView.loadData(Html.fromHtml(htmlText).toString(),
						"text/html", "utf-8");
			} catch (Exception e) {
				Log.e("Exception:::", e.toString());
			}
		}
	}

	/**
	 * Convert Stream into String.
	 * 
	 * @param is
	 *            Input Stream Value
	 * @return string result.
	 */
	static String convertStreamToString(InputStream is) {
		// "\\A" matches only at the start of input, so next() returns the whole stream as one
		// token. An empty stream yields "".
		Scanner scanner = new Scanner(is).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

}
