/*
 * Shows one product's detail screen: a background task fetches the product over a SOAP call,
 * parses it into shared fields (image URLs, the item map, reviews, stores, and per-color size
 * lists), and then binds them to the views on the main thread. User actions such as add to cart,
 * buy now and the wishlist toggle go out as JSON requests through JSONReader. Before each send,
 * currentCase records which request is outstanding, so getServerResponse knows how to read the
 * reply. Writing a review uses a second background task that posts the review and replaces the
 * shared review list. Reopening the all-reviews screen triggers a full reload after the shared
 * lists are cleared.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.adapters.ColorAdapter;
import com.zalderio.sportscorner.adapters.ProductImagesAdapter;
import com.zalderio.sportscorner.adapters.SizeAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.HorizontalListView;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Receives JSONReader replies through getServerResponse. Because only one currentCase is kept, a
 * later request overwrites which reply branch applies.
 */
public class ProductDetail extends Activity implements JSONReader.GetServerResponse
{
	TextView tvTitle, tvPrice, tvDesc, tvReviewTitle, tvNoOfReviews, tvBuyNow, tvStoreName;
	Button btnWishList;
	ImageView ivProductMain, ivVideoPlay;
	HorizontalListView listView;
	AQuery aQuery;
	RatingBar ratingBar;
	ProductImagesAdapter galleryAdapter;
	/**
	 * Index into imageUrl of the image shown in the main view. It is static, so every instance
	 * shares it. When a video exists, index 0 is the video thumbnail, not a product image.
	 */
	public static int CURRENT_IMAGE = 0;
	private ImageView ivMenu;
	PopupWindow popupMenu,popupMenuImage;
	String strProductID;
	private TextView sizeValue;
	Bundle bundle;
	Float ratingData;
	/**
	 * loadFailed is set by any exception while loading the product, and share and wishlist refuse
	 * to act while it is true. outOfStock and isBuyNow steer addToCart and the cart reply.
	 */
	boolean isVideoAvailable, outOfStock, isBuyNow, loadFailed, postFailed;
	ProgressWheel wheel;
	Dialog pDialog;
	HashMap<String, String> item;
	private JSONReader jsonReader;
	private Dialog dialog;
	DrawerLayout mDrawerLayout;
	/**
	 * Static list shared by every instance. It is cleared in initView and replaced whenever a load
	 * or review post returns a non-empty review array.
	 */
	public static final List<Map<String, String>> ReviewList = new ArrayList<Map<String, String>>();
	String strSessionId;
	String noOfReviews, reviewTitleText, reviewDescriptionText, overallRating, updateRating;
	RatingBar popupRating;
	/**
	 * currentCase must be assigned before jsonReader.sendRequest, because getServerResponse
	 * switches on it. success holds the review post's result, where 1 means posted.
	 */
	int currentCase,success;
	String barcode;
	String strStoreID;
	/**
	 * Empty strings are sent in the cart request for products that are not configurable. They are
	 * filled from the first color and size, or from the user's picks.
	 */
	String strColorAttrID = "", strColorValue = "", strSizeAttrID = "", strSizeValue = "";
	/**
	 * Gallery URLs in display order. When the product has a video, its thumbnail is inserted at
	 * index 0.
	 */
	ArrayList<String> imageUrl = new ArrayList<String>();
	String strProductType;
	List<Map<String, String>> storeList = new ArrayList<Map<String, String>>();
	/**
	 * One size list per color, at the same index as colorList, so sizeListManager.get(i) holds the
	 * sizes for colorList.get(i).
	 */
	List<List<Map<String, String>>> sizeListManager = new ArrayList<List<Map<String,String>>>();
	List<Map<String, String>> colorList = new ArrayList<Map<String, String>>();
	List<String> storeName = new ArrayList<String>();
	/**
	 * Cleared when the product is in stock but "buynow" is not "1". Buy now and addToCart then
	 * show a not-for-online-purchase message instead of sending.
	 */
	boolean appPurchase=true;
	/**
	 * Index of the selected color in colorList and sizeListManager. It is read by the size click
	 * handler.
	 */
	int colorPosition = 0;
	List<Map<String, String>> sizeList =null;
	SizeAdapter sizeAdapter = null;

	/**
	 * Sets up the screen and starts the product load. execute runs onPreExecute at once, but
	 * onPostExecute runs later on the main thread, after onCreate has looked up the views it
	 * binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_detail);
		jsonReader = new JSONReader();
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		sizeValue = (TextView) findViewById(R.id.size_value);
		bundle = getIntent().getExtras();
		strProductID = getIntent().getStringExtra("id");
		new GetProductDetail().execute();
		tvTitle = (TextView) findViewById(R.id.title);
		tvPrice = (TextView) findViewById(R.id.price);
		tvDesc = (TextView) findViewById(R.id.desc);
		tvReviewTitle = (TextView) findViewById(R.id.reviews_title);
		tvNoOfReviews = (TextView) findViewById(R.id.no_of_reviews);
		ivProductMain = (ImageView) findViewById(R.id.product_main_image);
		tvBuyNow = (TextView) findViewById(R.id.buy_now);
		listView = (HorizontalListView) findViewById(R.id.product_images);
		aQuery = new AQuery(this);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Shows the tapped gallery image in the main view and records it as CURRENT_IMAGE,
				// so a later tap on the main image opens the matching item. The gallery is then
				// refreshed to reflect the new selection.
				aQuery.id(ivProductMain).image(imageUrl.get(position), true, true, 0, R.drawable.default_large,
						BitmapFactory.decodeResource(getResources(), R.drawable.default_large), 0);
				ProductDetail.CURRENT_IMAGE = position;
				galleryAdapter.notifyDataSetChanged();
				// The play overlay appears only at position 0 when a video exists, because that
				// slot holds the video thumbnail.
				if (isVideoAvailable && position == 0)
				{
					ivVideoPlay.setVisibility(View.VISIBLE);
				} else
				{
					ivVideoPlay.setVisibility(View.GONE);
				}
			}
		});
		// initView resets CURRENT_IMAGE to 0 and clears ReviewList, and it also hides both review
		// slots until the load fills them.
		initView();
	}

	/**
	 * Initialization for the components and other controls.
	 */
	private void initView()
	{
		// The drawer returned here is what onBackPressed checks and closes before finishing.
		mDrawerLayout = new SlidingDrawer().getDrawerLayout(this, 0);
		btnWishList = (Button) findViewById(R.id.wish_list);
		tvStoreName = (TextView) findViewById(R.id.storename);
		findViewById(R.id.search_icons).setVisibility(View.GONE);
		CURRENT_IMAGE = 0;
		ReviewList.clear();
		hideReviewOne();
		hideReviewTwo();
		ivVideoPlay = (ImageView) findViewById(R.id.play_btn);
		ivMenu = (ImageView) findViewById(R.id.menu);
		ivMenu.setOnClickListener(new OnClickListener()
		{
			@SuppressLint({ "NewApi", "InflateParams" })
			@Override
			public void onClick(View v)
			{
				MenuList menuList = new MenuList();
				popupMenu = menuList.getMenu(ProductDetail.this, findViewById(R.id.header));
			}
		});
		// Opening the cart needs a logged-in user. Otherwise a toast is shown and
		// SportsCorner.activityIntent is called.
		findViewById(R.id.cart).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (SportsCorner.isUserLogged(ProductDetail.this))
				{
					startActivity(new Intent(ProductDetail.this, Cart.class));
				} else
				{
					SportsCorner.showToast(ProductDetail.this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
					SportsCorner.activityIntent(ProductDetail.this);
				}
			}
		});
	}
	/**
	 * Handles clicks on the controls of the product detail screen.
	 */
	public void onclick(View clickedView)
	{
		switch (clickedView.getId())
		{
			
		case R.id.product_main_image:
			if (imageUrl.size() > 0)
			{
				 // With a video, slot 0 is the thumbnail, so tapping the main image there opens
				 // video_url with an mp4 type through ACTION_VIEW instead of the image viewer.
				 if (isVideoAvailable && CURRENT_IMAGE == 0)
				 {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(item.get("video_url")));
					intent.setDataAndType(Uri.parse(item.get("video_url")),"video/mp4");
					startActivity(intent);
				}
				 else
				 {
				Intent intent = new Intent(this, FullScreenActivity.class);
				// The full-screen viewer gets images only, so the thumbnail is dropped from a copy
				// and the index is shifted down by one. For example, [thumb, a, b] with
				// CURRENT_IMAGE 2 becomes [a, b] with index 1, which still points at b.
				if (isVideoAvailable)
				{
					ArrayList<String> imagesURL = new ArrayList<String>();
					imagesURL.addAll(imageUrl);
					imagesURL.remove(0);
					intent.putExtra("image_url", (CURRENT_IMAGE - 1));
					intent.putStringArrayListExtra("Url", imagesURL);
				} else
				{
					intent.putExtra("image_url", CURRENT_IMAGE);
					intent.putStringArrayListExtra("Url", imageUrl);
				}
				startActivity(intent);
			}
			}
			break;
		// The size and color pickers share one area: opening one hides the other's list and arrow.
		case R.id.size_holder:
			findViewById(R.id.size_arrow_up).setVisibility(View.VISIBLE);
			findViewById(R.id.size_list).setVisibility(View.VISIBLE);
			findViewById(R.id.color_arrow_up).setVisibility(View.INVISIBLE);
			findViewById(R.id.color_list).setVisibility(View.GONE);
			break;
		case R.id.color_holder:
			findViewById(R.id.size_arrow_up).setVisibility(View.INVISIBLE);
			findViewById(R.id.size_list).setVisibility(View.GONE);
			findViewById(R.id.color_arrow_up).setVisibility(View.VISIBLE);
			findViewById(R.id.color_list).setVisibility(View.VISIBLE);
			break;
		case R.id.add_cart:
			isBuyNow = false;
			addToCart();
			break;
		case R.id.buy_now:
			// Sold-out is detected from the button text, which onPostExecute sets to the sold_out
			// string when stock is not "1".
			if(tvBuyNow.getText().toString().contains(getString(R.string.sold_out)))
			{
				Toast.makeText(getApplicationContext(), "Out Of Stock", Toast.LENGTH_SHORT).show();
			}
			else if(appPurchase == false)
			{
				Toast.makeText(getApplicationContext(), "This Product is not available for Online Purchases.", Toast.LENGTH_SHORT).show();
			}
			else
			{
			isBuyNow = true;
			addToCart();
			}
			break;
		case R.id.share:
			// After a failed load, item may be null or missing keys, so share does nothing.
			if (loadFailed)
				break;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Gear Outlet");
			// Html.fromHtml turns the description markup into plain text for the shared message,
			// which carries name, formatted price and description on separate lines.
			intent.putExtra(Intent.EXTRA_TEXT, item.get("name") + "\n" + "Price: " + "QAR "
					+ SportsCorner.formatPrice(item.get("price")) + "\n" + Html.fromHtml(item.get("description")));
			startActivity(Intent.createChooser(intent, "Share"));
			break;
		case R.id.wish_list:
			if (loadFailed)
				break;
			if (SportsCorner.isUserLogged(this))
			{
				String strCurrentCase;
				// A wishlist value of "0" means not in the wishlist, so the request adds it. Any
				// other value sends a delete. getServerResponse flips the value on success, so the
				// next tap does the opposite.
				if (item.get("wishlist").equalsIgnoreCase("0"))
				{
					currentCase = Constants.CASE_ADD_WISHLIST;
					strCurrentCase = "addtowishlist";
				} else
				{
					currentCase = Constants.CASE_DELETE_WISHLIST;
					strCurrentCase = "deletewishlist";
				}
				if (SportsCorner.isNetConnected(this))
				{
					JSONObject reqObj = new JSONObject();
					try
					{
						reqObj.put("action", strCurrentCase);
						reqObj.put("product_id", strProductID);
						// This activity is passed as both context and callback, so the reply comes
						// back through getServerResponse.
						jsonReader.sendRequest(this, this, null, reqObj, "wishlistapi.indexAction", true);
					} catch (JSONException e1)
					{
						Log.e("Exception:::", e1.toString());
					}
				} else
				{
					SportsCorner.showNetworkError(this);
				}
			} else
			{
				SportsCorner.showToast(this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
				SportsCorner.activityIntent(this);
			}
			break;
		case R.id.store_dropdown:
			// storeName and storeList are filled in parallel, so the tapped row's position picks
			// the matching store id.
			if(storeList != null && storeList.size() > 0)
			{
			ArrayAdapter<String> storeAdapter = new ArrayAdapter<String>(this, R.layout.store_list_dialog_item, R.id.store_name, storeName);
			final Dialog storeDialog = new Dialog(this);
			storeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			storeDialog.setContentView(R.layout.store_list_dialog);
			storeDialog.setCancelable(true);
			ListView lvStoreList = (ListView) storeDialog.findViewById(R.id.store_list);
			lvStoreList.setAdapter(storeAdapter);
			lvStoreList.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					tvStoreName.setText(storeName.get(position));
						strStoreID = storeList.get(position).get("store_id");
					storeDialog.dismiss();
				}
			});
			storeDialog.show();
			}
			break;
		case R.id.view_store:
			if(storeList != null && storeList.size() > 0)
			{
			// strStoreID is the store picked in the dialog, or the first store as set by
			// onPostExecute.
			Intent storeDetail = new Intent(this, StoreDetail.class);
				storeDetail.putExtra("store_id", strStoreID);
			startActivity(storeDetail);
			}
			else
			{
				SportsCorner.showToast(this, getString(R.string.not_avail_stores), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.see_all_review:
			if (ReviewList.size() > 0)
			{
				Intent allReviews = new Intent(this, AllReviewsActivity.class);
				allReviews.putExtra("votes", overallRating);
				allReviews.putExtra("product_id", strProductID);
				// Started for a result: onActivityResult reloads the whole product when this
				// screen returns RESULT_OK.
				startActivityForResult(allReviews, Constants.REQ_CODE);
				
			} else
			{
				SportsCorner.showToast(this, getString(R.string.no_reviews), Toast.LENGTH_LONG);
			}
			break;
		case R.id.write_review:
			if (SportsCorner.isUserLogged(this))
			{
				ShowDialog();
			} else
			{
				SportsCorner.showToast(this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
				SportsCorner.activityIntent(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// GetProductDetail appends to imageUrl, colorList and sizeListManager rather than
		// replacing them. They are emptied first so a reload does not duplicate images, colors or
		// sizes, and colorPosition goes back to the first color.
		if (resultCode == RESULT_OK && requestCode == Constants.REQ_CODE)
		{
			imageUrl.clear();
			colorList.clear();
			sizeListManager.clear();
			colorPosition = 0;
			new GetProductDetail().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the dialog for writing a review of the product.
	 */
	private void ShowDialog()
	{
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_review_dialog);
		dialog.setCancelable(true);
		Button updateButton = (Button) dialog.findViewById(R.id.submit_review);
		final EditText reviewTitle = (EditText) dialog.findViewById(R.id.review_title);
		final EditText reviewDescription = (EditText) dialog.findViewById(R.id.review_description);
		popupRating = (RatingBar) dialog.findViewById(R.id.reviewallrating);
		updateButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reviewTitleText = reviewTitle.getText().toString().trim();
				reviewDescriptionText = reviewDescription.getText().toString().trim();
				ratingData = popupRating.getRating();
				// The star value becomes a string such as "3.5" for the request's rating field.
				updateRating = Float.toString(ratingData);
				if (TextUtils.isEmpty(reviewTitleText))
				{
					reviewTitle.setError(getString(R.string.reviewTitle_error));
					reviewTitle.requestFocus();
				} else if (TextUtils.isEmpty(reviewDescriptionText))
				{
					reviewDescription.setError(getString(R.string.reviewDescription_error));
					reviewDescription.requestFocus();
				} else
				{
					new writeReviewElement().execute();
				}
			}
		});
		ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Hides the review one available in the product detail section.
	 */
	public void hideReviewOne()
	{
		findViewById(R.id.review_title_1).setVisibility(View.GONE);
		findViewById(R.id.rating_bar_review_1).setVisibility(View.GONE);
		findViewById(R.id.date_user_1).setVisibility(View.GONE);
		findViewById(R.id.user_comment_1).setVisibility(View.GONE);
		findViewById(R.id.view_divider_review_1).setVisibility(View.GONE);
		findViewById(R.id.user_name_1).setVisibility(View.GONE);
	}

	/**
	 * Hides the review two available in the product detail section.
	 */
	public void hideReviewTwo()
	{
		findViewById(R.id.review_title_2).setVisibility(View.GONE);
		findViewById(R.id.rating_bar_review_2).setVisibility(View.GONE);
		findViewById(R.id.date_user_2).setVisibility(View.GONE);
		findViewById(R.id.user_comment_2).setVisibility(View.GONE);
		findViewById(R.id.view_divider_review_2).setVisibility(View.GONE);
		findViewById(R.id.user_name_2).setVisibility(View.GONE);
	}

	/**
	 * sets the review one values available in the product detail section.
	 */
	public void setReviewOne(String title, String rating, String user, String comment, String date)
	{
		findViewById(R.id.review_title_1).setVisibility(View.VISIBLE);
		findViewById(R.id.rating_bar_review_1).setVisibility(View.VISIBLE);
		findViewById(R.id.date_user_1).setVisibility(View.VISIBLE);
		findViewById(R.id.user_comment_1).setVisibility(View.VISIBLE);
		findViewById(R.id.view_divider_review_1).setVisibility(View.VISIBLE);
		findViewById(R.id.user_name_1).setVisibility(View.VISIBLE);
		TextView tvReviewTitleOne = (TextView) findViewById(R.id.review_title_1);
		RatingBar ratingBarone = (RatingBar) findViewById(R.id.rating_bar_review_1);
		ratingBarone.setRating(Float.parseFloat(rating));
		TextView tvDateOne = (TextView) findViewById(R.id.date_user_1);
		TextView tvUser = (TextView) findViewById(R.id.user_name_1);
		tvUser.setText(user);
		TextView tvCommentOne = (TextView) findViewById(R.id.user_comment_1);
		tvReviewTitleOne.setText(title);
		tvDateOne.setText(date + " by");
		tvCommentOne.setText(comment);
	}

	/**
	 * sets the review two values available in the product detail section.
	 */
	public void setReviewTwo(String title, String rating, String user, String comment, String date)
	{
		findViewById(R.id.review_title_2).setVisibility(View.VISIBLE);
		findViewById(R.id.rating_bar_review_2).setVisibility(View.VISIBLE);
		findViewById(R.id.date_user_2).setVisibility(View.VISIBLE);
		findViewById(R.id.user_comment_2).setVisibility(View.VISIBLE);
		findViewById(R.id.view_divider_review_2).setVisibility(View.VISIBLE);
		findViewById(R.id.user_name_2).setVisibility(View.VISIBLE);
		TextView tvReviewTitleTwo = (TextView) findViewById(R.id.review_title_2);
		RatingBar ratingBartwo = (RatingBar) findViewById(R.id.rating_bar_review_2);
		ratingBartwo.setRating(Float.parseFloat(rating));
		TextView tvDate = (TextView) findViewById(R.id.date_user_2);
		TextView tvCommentTwo = (TextView) findViewById(R.id.user_comment_2);
		TextView tvUser = (TextView) findViewById(R.id.user_name_2);
		tvUser.setText(user);
		tvReviewTitleTwo.setText(title);
		tvDate.setText(date + " by");
		tvCommentTwo.setText(comment);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes the header menu popup so it does not stay attached to a stopped activity.
		if (popupMenu != null)
			popupMenu.dismiss();
	}

	/**
	 * Shows at most two reviews from ReviewList. With none, the see-all control is dimmed to 0.4.
	 * With one, slot two is hidden. With two or more, both slots are filled and the count shows,
	 * for example "(5)".
	 */
	private void setReviews()
	{
		// Alpha is restored first, so a reload that now has reviews undoes an earlier dimming.
		findViewById(R.id.see_all_review).setAlpha(1);
		if (ReviewList.size() == 0)
		{
			tvReviewTitle.setText(getString(R.string.no_reviews));
			tvNoOfReviews.setVisibility(View.GONE);
			findViewById(R.id.see_all_review).setAlpha((float) 0.4);
			hideReviewOne();
			hideReviewTwo();
		} else if (ReviewList.size() == 1)
		{
			tvReviewTitle.setText(getString(R.string.reviews));
			tvNoOfReviews.setVisibility(View.VISIBLE);
			tvNoOfReviews.setText("(" + ReviewList.size() + ")");
			hideReviewTwo();
			Map<String, String> reviewItem = ReviewList.get(0);
			setReviewOne(reviewItem.get("review_title"), reviewItem.get("votes"), reviewItem.get("review_author"), reviewItem.get("review_detail"), reviewItem.get("review_date"));
		} else
		{
			tvReviewTitle.setText(getString(R.string.reviews));
			tvNoOfReviews.setVisibility(View.VISIBLE);
			tvNoOfReviews.setText("(" + ReviewList.size() + ")");
			Map<String, String> reviewItemOne = ReviewList.get(0);
			setReviewOne(reviewItemOne.get("review_title"), reviewItemOne.get("votes"), reviewItemOne.get("review_author"), reviewItemOne.get("review_detail"), reviewItemOne.get("review_date"));
			Map<String, String> reviewItemTwo = ReviewList.get(1);
			setReviewTwo(reviewItemTwo.get("review_title"), reviewItemTwo.get("votes"), reviewItemTwo.get("review_author"), reviewItemTwo.get("review_detail"), reviewItemTwo.get("review_date"));
		}
	}

	@Override
	public void onBackPressed()
	{
		// The back key closes an open side drawer first and only finishes the activity when the
		// drawer is shut.
		if (mDrawerLayout.isDrawerVisible(Gravity.START))
		{
			mDrawerLayout.closeDrawer(Gravity.START);
		} else
		{
			finish();
		}
	}

	/**
	 * Handles the response from the server for the current request.
	 */
	@Override
	public void getServerResponse(String result)
	{
		// Reads the reply for the request last marked in currentCase. Cases with no branch, such
		// as the barcode call, are ignored.
		switch (currentCase)
		{
		case Constants.CASE_ADD_WISHLIST:
			try
			{
				JSONObject response = new JSONObject(result);
				if (response.getInt("success") == 1)
				{
					SportsCorner.showToast(this, response.getString("message"), Toast.LENGTH_LONG);
					// Updating item keeps the next wishlist tap in step with the server. The
					// result intent carries the new flag back to the activity that opened this
					// screen.
					item.put("wishlist", "1");
					btnWishList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_wishlist_added, 0, 0);
					Intent wishlist = new Intent();
					wishlist.putExtra("wishlist", "1");
					setResult(RESULT_OK, wishlist);
				}
			} catch (Exception e)
			{
				Log.e("Exception:::", e.toString());
			}
			break;
		case Constants.CASE_DELETE_WISHLIST:
			try
			{
				JSONObject response = new JSONObject(result);
				if (response.getInt("success") == 1)
				{
					SportsCorner.showToast(this, response.getString("message"), Toast.LENGTH_LONG);
					item.put("wishlist", "0");
					btnWishList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_wishlist, 0, 0);
					Intent wishlist = new Intent();
					wishlist.putExtra("wishlist", "0");
					setResult(RESULT_OK, wishlist);
				}
			} catch (Exception e)
			{
				Log.e("Exception:::", e.toString());
			}
			break;
		// The server's message is shown without checking success. With buy now, the cart screen
		// opens afterward.
		case Constants.CASE_ADD_CART:
			try
			{
				JSONObject response = new JSONObject(result);
				SportsCorner.showToast(this, response.getString("message"), Toast.LENGTH_LONG);
				if(isBuyNow)
				{
					startActivity(new Intent(this, com.zalderio.sportscorner.Cart.class));
				}
			} 
			catch (Exception e)
			{
				Log.e("Exception:::", e.toString());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Adds the current products to the cart section.
	 */
	private void addToCart()
	{
		if (SportsCorner.isNetConnected(this))
		{
			if (SportsCorner.isUserLogged(this))
			{
				if (!outOfStock)
				{
					if(appPurchase)
					{
					currentCase = Constants.CASE_ADD_CART;
					JSONObject reqObj = new JSONObject();
					try
					{
						reqObj.put("action", "addtocart");
						reqObj.put("product_id", strProductID);
						reqObj.put("shoppingCartId", "");
						reqObj.put("qty", "1");
						reqObj.put("product_type", strProductType);
						reqObj.put("color_attr_id", strColorAttrID);
						reqObj.put("color_value", strColorValue);
						reqObj.put("size_attr_id", strSizeAttrID);
						reqObj.put("size_value", strSizeValue);
						jsonReader.sendRequest(ProductDetail.this, ProductDetail.this, null, reqObj, "cartapi.indexAction",
								true);
					} catch (JSONException e) {
						Log.e("Exception:::", e.toString());
					}
				}else
				{
					Toast.makeText(getApplicationContext(), "This Product is not available for Online Purchases.", Toast.LENGTH_SHORT).show();
				}
				} else
				{
					SportsCorner.showToast(this, getString(R.string.out_of_stock), Toast.LENGTH_LONG);
				}
			} else 
			{
				SportsCorner.showToast(this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
				SportsCorner.activityIntent(this);
			}
		} else
		{
			SportsCorner.showNetworkError(this);
		}
	}

	/**
	 * Sends the product id as a barcode to the server.
	 */
	private void barcodeFormatServiceCall()
	{
		if (SportsCorner.isNetConnected(this))
		{
			currentCase = Constants.BARCODE_SERVICE_CALL;
			JSONObject reqObj = new JSONObject();
			try
			{
				reqObj.put("barcode", strProductID);
				jsonReader.sendRequest(this, this, null, reqObj, "barcode.indexAction", true);
			} catch (JSONException e)
			{
				Log.e("Exception:::", e.toString());
			}
		} else
		{
			SportsCorner.showNetworkError(this);
		}
	}

	/**
	 * Gets all the data from web service api's.
	 * 
	 */
	class GetProductDetail extends AsyncTask<String, String, String>
	{
		/**
		 * Before starting background thread Show Progress Dialog.
		 */
		@Override
		protected void onPreExecute()
		{
			// Shows a spinner in a dialog that can't be dismissed by touch or back, so the screen
			// can't be used until onPostExecute closes it.
			wheel = new ProgressWheel(ProductDetail.this);

			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(ProductDetail.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			// Cleared on every run so a successful reload re-enables share and wishlist.
			loadFailed = false;
			super.onPreExecute();
		}

		/**
		 * getting All Products Details from url.
		 */
		protected String doInBackground(String... args)
		{
			try
			{
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = SoapSerializationEnvelope.XSD;
				env.enc = SoapSerializationEnvelope.ENC;
				String URL = Constants.API_URL;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// The session id is cached in preferences under "sessionid". It is fetched from
				// SESSION_ID_URL only when absent, and the result is stored even if parsing failed
				// and left it null.
				strSessionId = Utils.readPreferences(ProductDetail.this, "sessionid", null);
				if (strSessionId == null)
				{
					JSONParser parser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = parser.makeHttpRequest(Constants.SESSION_ID_URL, "GET", params);
					try
					{
						strSessionId = jobj.getString("sessionId");
					} catch (JSONException e)
					{
						strSessionId = null;
						Log.e("Exception:::", e.toString());
					}
					Utils.savePreferences(ProductDetail.this, "sessionid", strSessionId);
				}
				// Every SOAP "call" carries the session id, a resourcePath choosing the server
				// action, and an args property holding a JSON string.
				SoapObject request = new SoapObject("Magento", "call");
				request.addProperty("sessionId", strSessionId);
				JSONObject json = new JSONObject();
				String params = null;
				// Opened from a barcode scan, the "id" extra is sent as a barcode to the barcode
				// action. Otherwise it is sent as a product id.
				if (bundle != null && bundle.containsKey("Barcode"))
				{
					barcode = bundle.getString("Barcode");
					json.put("barcode", strProductID);
					request.addProperty("resourcePath", "barcode.barcodeAction");
				} else
				{
					request.addProperty("resourcePath", "productdetailapi.indexAction");
					json.put("product_id", strProductID);
				}

				if (SportsCorner.isUserLogged(ProductDetail.this))
				{
					json.put("customer_id", SportsCorner.getUserDetails(ProductDetail.this).get("customer_id"));
				} else
				{
					// Logged-out users send an empty customer_id rather than leaving the key out.
					json.put("customer_id", "");
				}
				params = json.toString();
				request.addProperty("args", params);
				env.setOutputSoapObject(request);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null)
				{
					JSONObject productDetailsData = new JSONObject(results.toString()).getJSONObject("results");
					item = new HashMap<String, String>();
					String checkid = productDetailsData.getString("id");
					// An id of the string "null" means nothing was found. The activity shows a
					// toast and finishes on the UI thread, and returns before filling item, so
					// item stays an empty map.
					if (checkid.equals("null"))
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								SportsCorner.showToast(ProductDetail.this, getString(R.string.invalid_id), Toast.LENGTH_LONG);
								finish();
							}
						});
						return null;
					}
					item.put("id", productDetailsData.getString("id"));
					// The server's id replaces strProductID, so a barcode lookup leaves later
					// cart, wishlist and review requests with the real product id.
					strProductID = item.get("id");
					item.put("name", productDetailsData.getString("name"));
					item.put("price", productDetailsData.getString("price"));
					item.put("description", productDetailsData.getString("description"));
					item.put("buynow", productDetailsData.getString("buynow"));
					item.put("video_imageurl", productDetailsData.getString("video_imageurl"));
					item.put("video_url", productDetailsData.getString("video_url"));
					item.put("overall_ratings", productDetailsData.getString("overall_ratings"));
					item.put("wishlist", productDetailsData.getString("wishlist"));
					item.put("stock", productDetailsData.getString("stock"));
					if (productDetailsData.has("images"))
					{
						JSONArray imageUrlArray = productDetailsData.getJSONArray("images");
						if (imageUrlArray.length() > 0)
						{
							for (int i = 0; i < imageUrlArray.length(); i++)
							{
								imageUrl.add(imageUrlArray.getJSONObject(i).getString("Url"));
							}
						}
					}
					// The video thumbnail goes to the front, and CURRENT_IMAGE starts at 1 so the
					// first real image is shown. For example, [a, b] becomes [thumb, a, b] with
					// index 1 showing a; a thumbnail alone stays at index 0.
					if (productDetailsData.has("video_imageurl"))
					{
						if (item.get("video_imageurl").trim().length() != 0)
						{
							imageUrl.add(0, item.get("video_imageurl"));
							isVideoAvailable = true;
							if (imageUrl.size() > 1)
							{
								CURRENT_IMAGE = 1;
							} else
							{
								CURRENT_IMAGE = 0;
							}
						}
					}
					// Each review's rating is the first element of its votes array, or "0" when
					// there are none. ReviewList is replaced only when the array is non-empty.
					JSONArray reviewsArray = productDetailsData.getJSONArray("review");
					if (reviewsArray.length() > 0)
					{
						ReviewList.clear();
						for (int i = 0; i < reviewsArray.length(); i++)
						{
							JSONObject item = reviewsArray.getJSONObject(i);
							Map<String, String> review = new HashMap<String, String>();
							review.put("review_title", item.getString("review_title"));
							review.put("review_author", item.getString("review_author"));
							review.put("review_detail", item.getString("review_detail"));
							review.put("review_date", item.getString("review_date"));
							if(item.has("votes") && item.getJSONArray("votes").length() > 0)
							{
								review.put("votes", item.getJSONArray("votes").get(0).toString());
							}
							else
							{
								review.put("votes", "0");
							}
							ReviewList.add(review);
						}
					}
					// storeList and storeName are rebuilt together, so their indices match.
					if (productDetailsData.has("store"))
					{
						JSONArray storesArray = productDetailsData.getJSONArray("store");
						if (storesArray.length() > 0)
						{
							storeList.clear();
							storeName.clear();
							for (int i = 0; i < storesArray.length(); i++)
							{
								JSONObject item = storesArray.getJSONObject(i);
								Map<String, String> store = new HashMap<String, String>();
								store.put("store_id", item.getString("id"));
								store.put("name", item.getString("name"));
								storeList.add(store);
								storeName.add(item.getString("name"));
							}
						}
					}
					strProductType = productDetailsData.getString("product_type");
					// Configurable products list color option keys in config_colors, each looked
					// up in config.options. Each color's sizes become one list appended to
					// sizeListManager in the same order as colorList. For example, ["red","blue"]
					// puts red's sizes at index 0.
					if (strProductType.equalsIgnoreCase("configurable"))
					{
						JSONObject jobjConfig = productDetailsData.getJSONObject("values").getJSONObject("config");
						strColorAttrID = jobjConfig.getString("color");
						JSONObject jobjOptions = jobjConfig.getJSONObject("options");
						JSONArray jaryConfigColors = productDetailsData.getJSONArray("config_colors");
						for (int i = 0; i < jaryConfigColors.length(); i++)
						{
							String strColorName = jaryConfigColors.getString(i);
							JSONObject item = jobjOptions.getJSONObject(strColorName);
							Map<String, String> colorItem = new HashMap<String, String>();
							colorItem.put("id", item.getString("id"));
							colorItem.put("color_code", item.getString("color_code"));
							colorList.add(colorItem);
							JSONObject jobjSizeItem = item.getJSONObject("size");
							String strSizeId = jobjSizeItem.getString("id");
							JSONArray jaryOption = jobjSizeItem.getJSONArray("values");
							List<Map<String, String>> sizeList = new ArrayList<Map<String, String>>();
							for (int j = 0; j < jaryOption.length(); j++)
							{
								JSONObject jobjSizeValue = jaryOption.getJSONObject(j);
								Map<String, String> sizeItem = new HashMap<String, String>();
								// Every size entry carries the size attribute id from its color,
								// which addToCart sends as size_attr_id.
								sizeItem.put("size_id", strSizeId);
								sizeItem.put("id", jobjSizeValue.getString("id"));
								sizeItem.put("code", jobjSizeValue.getString("code"));
								sizeList.add(sizeItem);
							}
							sizeListManager.add(sizeList);
						}
					}
				}
			} catch (Exception e1)
			{
				// Any network, SOAP or missing-key error ends parsing. Data parsed up to that
				// point stays in the fields, and onPostExecute shows a network error.
				loadFailed = true;
				e1.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog.
		 **/
		protected void onPostExecute(String result)
		{
			// Closes the spinner before binding. Every binding step runs inside one try, so a
			// missing key stops the remaining steps.
			wheel.stopSpinning();
			pDialog.dismiss();
			if (loadFailed)
			{
				SportsCorner.showNetworkError(ProductDetail.this);
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						galleryAdapter = new ProductImagesAdapter(ProductDetail.this, imageUrl, isVideoAvailable, 1);
						listView.setAdapter(galleryAdapter);
						if (imageUrl.size() > 0)
						{
							// Loads the entry at CURRENT_IMAGE into the main view with the bundled
							// default image as placeholder.
							aQuery.id(ivProductMain).image(imageUrl.get(CURRENT_IMAGE), true, true, 0, R.drawable.default_large,
									BitmapFactory.decodeResource(getResources(), R.drawable.default_large), 0);
							if (imageUrl.size() == 1 && isVideoAvailable)
							{
								ivVideoPlay.setVisibility(View.VISIBLE);
							}
						}
						// A stock value of "1" with buynow not "1" dims buy now and clears
						// appPurchase. Any other stock value marks the product sold out and sets
						// outOfStock, which blocks addToCart.
						if(item.get("stock").equalsIgnoreCase("1"))
						{
							if(!item.get("buynow").equalsIgnoreCase("1"))
							{
								tvBuyNow.setAlpha((float) 0.4);
								appPurchase=false;								
							}
						}
						else
						{
							tvBuyNow.setText(getString(R.string.sold_out));
							tvBuyNow.setAlpha((float) 0.4);
							outOfStock = true;
						}
						tvPrice.setText("QAR " + SportsCorner.formatPrice(item.get("price")));
						tvTitle.setText(item.get("name"));
						tvDesc.setText(Html.fromHtml(item.get("description")));
						overallRating = item.get("overall_ratings");
						ratingBar.setRating(Float.parseFloat(overallRating));
						int wishlist = Integer.parseInt(item.get("wishlist"));
						if (wishlist == 1)
						{
							btnWishList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_wishlist_added, 0, 0);
						} else
						{
							btnWishList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_wishlist, 0, 0);
						}
						// The first store becomes the default for view store. With no stores, the
						// store controls are dimmed.
						if(storeName.size()>0)
						{
							strStoreID = storeList.get(0).get("store_id");
							tvStoreName.setText(storeName.get(0));
						}
						else
						{
							tvStoreName.setText(getString(R.string.not_available));
							tvStoreName.setAlpha((float) 0.4);
							findViewById(R.id.view_store).setAlpha((float) 0.4);
							findViewById(R.id.store_dropdown).setAlpha((float) 0.4);
						}
						setReviews();
						final HorizontalListView lvColor = (HorizontalListView) findViewById(R.id.color_list);
						final HorizontalListView lvSize = (HorizontalListView) findViewById(R.id.size_list);
						if (colorList.size() > 0)
						{
							findViewById(R.id.config_holder).setVisibility(View.VISIBLE);
							findViewById(R.id.size_arrow_up).setVisibility(View.INVISIBLE);
							final View selectedColor = findViewById(R.id.selected_color);
							String colorCode = colorList.get(0).get("color_code");
							// The server may send codes without the leading "#", for example
							// "ff0000" becomes "#ff0000", and Color.parseColor needs the "#".
							if (!colorCode.contains("#"))
							{
								colorCode = "#" + colorCode;
							}
							selectedColor.setBackgroundColor(Color.parseColor(colorCode));
							final ColorAdapter colAdapter = new ColorAdapter(ProductDetail.this, colorList);
							lvColor.setAdapter(colAdapter);
							strColorValue = colorList.get(0).get("id");
							lvColor.setOnItemClickListener(new OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
								{
									// Picking a color resets the size selection to the first
									// entry, swaps in that color's sizes, and selects that first
									// size for the cart request. At least one size per color is
									// assumed.
									SizeAdapter.SIZE_SELECTED = 0;
									colorPosition = position;
									strColorValue = colorList.get(position).get("id");
									String colorCode = colorList.get(position).get("color_code");
									if (!colorCode.contains("#"))
									{
										colorCode = "#" + colorCode;
									}
									selectedColor.setBackgroundColor(Color.parseColor(colorCode));
									ColorAdapter.COLOR_SELECTED = position;
									colAdapter.notifyDataSetChanged();
									sizeAdapter.swapItems(sizeListManager.get(position));
									String sizeProduct = sizeListManager.get(position).get(0).get("code");
									strSizeAttrID = sizeListManager.get(colorPosition).get(0).get("size_id");
									strSizeValue = sizeListManager.get(colorPosition).get(0).get("id");
									sizeValue.setText(getString(R.string.select_size) + " " + "(" + sizeProduct + ")");
								}
							});
							// The size list is built for colorPosition, which is 0 on a fresh
							// load, and its first size is preselected.
							if(sizeListManager.size()>0)
							{
							sizeList = sizeListManager.get(colorPosition);
							sizeAdapter = new SizeAdapter(ProductDetail.this, sizeList);
							lvSize.setAdapter(sizeAdapter);
							strSizeAttrID = sizeListManager.get(colorPosition).get(0).get("size_id");
							strSizeValue = sizeListManager.get(colorPosition).get(0).get("id");
							String sizeProduct = sizeListManager.get(colorPosition).get(0).get("code");
							sizeValue.setText(getString(R.string.select_size) + " " + "(" + sizeProduct + ")");
							lvSize.setOnItemClickListener(new OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id)
								{
									// Indexing goes through colorPosition, so the size comes from
									// the list of the currently selected color.
									SizeAdapter.SIZE_SELECTED = position;
									sizeAdapter.notifyDataSetChanged();
									strSizeAttrID = sizeListManager.get(colorPosition).get(position).get("size_id");
									strSizeValue = sizeListManager.get(colorPosition).get(position).get("id");
									String sizeProduct = sizeListManager.get(colorPosition).get(position).get("code");
									sizeValue.setText(getString(R.string.select_size) + " " + "(" + sizeProduct + ")");
								}
							});
							}
						}
					} catch (Exception e)
					{
						Log.e("Exception:::", e.toString());
					}
				}
			});
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the review typed in ShowDialog, then reads back the product's overall rating and
	 * current reviews to refresh the screen.
	 */
	class writeReviewElement extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... args)
		{
			try
			{
				SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				env.dotNet = false;
				env.xsd = SoapSerializationEnvelope.XSD;
				env.enc = SoapSerializationEnvelope.ENC;
				String URL = Constants.API_URL;
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// Uses the same cached session id logic as GetProductDetail.
				strSessionId = Utils.readPreferences(ProductDetail.this, "sessionid", null);
				if (strSessionId == null)
				{
					JSONParser parser = new JSONParser();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jobj = parser.makeHttpRequest(Constants.SESSION_ID_URL, "GET", params);
					try
					{
						strSessionId = jobj.getString("sessionId");
					} catch (JSONException e)
					{
						strSessionId = null;
						Log.e("Exception:::", e.toString());
					}
					Utils.savePreferences(ProductDetail.this, "sessionid", strSessionId);
				}
				SoapObject request = new SoapObject("Magento", "call");
				request.addProperty("sessionId", strSessionId);
				request.addProperty("resourcePath", "reviewapi.indexAction");
				Map<String, String> userDetails = SportsCorner.getUserDetails(ProductDetail.this);
				String params = null;
				JSONObject json = new JSONObject();
				// The payload carries the review text, the rating string and the customer's id and
				// first name from the stored user details, plus fixed paging and status values.
				json.put("page", "1");
				json.put("limit", "10");
				json.put("product_id", strProductID);
				json.put("review_title", reviewTitleText);
				json.put("review_description", reviewDescriptionText);
				json.put("customerId", userDetails.get("customer_id"));
				json.put("customer_name", userDetails.get("firstname"));
				json.put("rating", updateRating);
				json.put("review_status", "1");
				params = json.toString();
				request.addProperty("args", params);
				env.setOutputSoapObject(request);
				androidHttpTransport.call("", env);
				Object results = env.getResponse();
				if (results.toString() != null)
				{
					// success is what decides whether onPostExecute refreshes the rating and
					// review slots.
					success = new JSONObject(results.toString()).getInt("success");
				}
				overallRating = new JSONObject(results.toString()).getString("overall_ratings");
				JSONArray reviewsArray = new JSONObject(results.toString()).getJSONArray("review");
				if (reviewsArray.length() > 0)
				{
					ReviewList.clear();
					for (int i = 0; i < reviewsArray.length(); i++)
					{
						JSONObject item = reviewsArray.getJSONObject(i);
						Map<String, String> review = new HashMap<String, String>();
						review.put("review_title", item.getString("review_title"));
						review.put("review_author", item.getString("review_author"));
						review.put("review_detail", item.getString("review_detail"));
						review.put("review_date", item.getString("review_date"));
						if(item.has("votes") && item.getJSONArray("votes").length() > 0)
						{
							review.put("votes", item.getJSONArray("votes").get(0).toString());
						}
						else
						{
							review.put("votes", "0");
						}
						ReviewList.add(review);
					}
				}
			} catch (Exception e)
			{
				postFailed = true;
				Log.e("Exception:::", e.toString());
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			wheel = new ProgressWheel(ProductDetail.this);
			wheel.setCircleRadius(100);
			wheel.setBarWidth(8);
			wheel.setBarColor(getResources().getColor(R.color.blue));
			wheel.spin();
			pDialog = new Dialog(ProductDetail.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pDialog.setCancelable(false);
			pDialog.setContentView(wheel);
			pDialog.show();
			// Both flags are reset on each post, so an earlier result does not leak into this one.
			success = 0;
			postFailed = false;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The review form closes whatever the outcome. A network error is shown when posting
			// failed, and rating and reviews refresh only when success is 1.
			dialog.dismiss();
			wheel.stopSpinning();
			pDialog.dismiss();
			if (postFailed)
			{
				SportsCorner.showNetworkError(ProductDetail.this);
			}
			if (success == 1)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						SportsCorner.showToast(ProductDetail.this, getString(R.string.review_posted), Toast.LENGTH_LONG);
						ratingBar.setRating(Float.parseFloat(overallRating));
						setReviews();
					}
				});
			}
		}
	}
}
