/*
 * Lists the reviews of one product and lets a logged-in user post a new one. The list is not
 * fetched here: the adapter is bound to the static ProductDetail.ReviewList, and the overall
 * rating comes in the "votes" intent extra. Posting opens a dialog whose fields are copied into
 * activity fields. writeReviewElement then sends them in one SOAP call whose reply also carries
 * reviews. Those reviews replace the shared list's contents in place, so the adapter and the
 * opening screen see the same data. A session id is kept in preferences and fetched only when none
 * is stored.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.ReviewListAdapter;
import com.zalderio.sportscorner.utils.JSONParser;
import com.zalderio.sportscorner.utils.Constants;
import com.zalderio.sportscorner.utils.Utils;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.ProgressWheel;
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

public class AllReviewsActivity extends Activity {
    private RatingBar ratingBar;

    private TextView reviewCount;

    private ListView reviewList;

    /**
     * Raw "votes" extra. It must parse as a float, or onCreate throws when it sets the rating bar.
     */
    private String overallRating;

    private Button writeReview;

    private Dialog reviewDialog;

    /**
     * Comes from the "product_id" extra and is sent with the review so the server can attach it to
     * that product.
     */
    private String productId;

    private EditText reviewTitle;

    private EditText reviewDescription;

    private String reviewTitleText;

    private String reviewDescriptionText;

    /**
     * Text form of ratingData as sent in the request; a rating of 3.5 becomes "3.5".
     */
    private String updateRating;

    Dialog pDialog;

    ProgressWheel wheel;

    /**
     * Set by the background task from the reply's "success" field and reset to 0 before each post.
     * Only the value 1 triggers the confirmation and the list rebuild.
     */
    int success;

    /**
     * True when any step of the post threw. It is reset in onPreExecute so one failure does not
     * carry over to the next attempt.
     */
    boolean postFailed;

    private ReviewListAdapter reviewAdapter;

    private float ratingData;

    PopupWindow popupMenu;

    private ImageView ivMenu;

    /**
     * Shared through the preferences key "sessionid", so an id fetched here is reused by any
     * screen that reads that key, such as the brand grid.
     */
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.review_all);
        overallRating = getIntent().getStringExtra("votes");
        productId = getIntent().getStringExtra("product_id");
        reviewCount = (TextView) findViewById(R.id.reviewcount);
        ratingBar = (RatingBar) findViewById(R.id.reviewallrating);
        ratingBar.setRating(Float.parseFloat(overallRating));
        reviewList = (ListView) findViewById(R.id.review_list);
        writeReview = (Button) findViewById(R.id.write_review);
        writeReview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a customer id and name from SportsCorner.getUserDetails, so guests
                // are sent to the login flow instead of seeing the dialog.
                if (SportsCorner.isUserLogged(AllReviewsActivity.this)) {
                    ShowDialog();
                } else {
                    SportsCorner.showToast(AllReviewsActivity.this,
                            getString(R.string.user_should_logged), Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(AllReviewsActivity.this);
                }
            }

            /**
             * Display dialog box for writing a review
             */
            private void ShowDialog() {
                // A new dialog is built on every click and the fields below are repointed at its
                // views. reviewDialog therefore always refers to the latest dialog, which
                // onPostExecute dismisses.
                reviewDialog = new Dialog(AllReviewsActivity.this);
                reviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                reviewDialog.setContentView(R.layout.custom_review_dialog);
                reviewDialog.setCancelable(true);

                Button updateButton = (Button) reviewDialog.findViewById(R.id.submit_review);
                reviewTitle = (EditText) reviewDialog.findViewById(R.id.review_title);
                reviewDescription = (EditText) reviewDialog.findViewById(R.id.review_description);
                // Reassigns the activity's ratingBar field to the dialog's bar so the submit
                // handler reads the stars the user chose. After this the header bar is no longer
                // reachable through the field.
                ratingBar = (RatingBar) reviewDialog.findViewById(R.id.reviewallrating);
                updateButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Values are copied into fields before the task starts because
                        // doInBackground takes no parameters and reads them from its own thread.
                        reviewTitleText = reviewTitle.getText().toString();
                        reviewDescriptionText = reviewDescription.getText().toString();
                        ratingData = ratingBar.getRating();
                        updateRating = Float.toString(ratingData);

                        // The title is checked first, so when both are empty only the title shows
                        // an error. The rating is not checked, so zero stars is sent as "0.0".
                        if (TextUtils.isEmpty(reviewTitleText)) {
                            reviewTitle.setError(getString(R.string.reviewTitle_error));
                            reviewTitle.requestFocus();
                        } else if (TextUtils.isEmpty(reviewDescriptionText)) {
                            reviewDescription
                                    .setError(getString(R.string.reviewDescription_error));
                            reviewDescription.requestFocus();
                        } else {
                            // Each valid tap starts a new task. The progress dialog shown in
                            // onPreExecute cannot be cancelled, which blocks the dialog while the
                            // post runs.
                            new writeReviewElement().execute();
                        }

                    }
                });

                ImageView closeButton = (ImageView) reviewDialog.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reviewDialog.dismiss();
                    }
                });
                reviewDialog.show();

            }
        });

        // Count shown in parentheses; for example, 4 reviews give "(4)".
        reviewCount.setText("(" + ProductDetail.ReviewList.size() + ")");
        reviewAdapter = new ReviewListAdapter(this, R.layout.review_all_row,
                ProductDetail.ReviewList);
        reviewList.setAdapter(reviewAdapter);

        initView();

    }

    /**
     * Initialize the view.
     */
    private void initView() {
        // Search is hidden on this screen, so only the menu and cart stay active in the shared
        // header.
        findViewById(R.id.search_icons).setVisibility(View.GONE);
        ivMenu = (ImageView) findViewById(R.id.menu);

        ivMenu.setOnClickListener(new OnClickListener() {
            @SuppressLint({
                    "NewApi", "InflateParams"
            })
            @Override
            public void onClick(View v) {
                MenuList menuList = new MenuList();

                // Kept in a field so onStop can dismiss it when the screen leaves view.
                popupMenu = menuList.getMenu(AllReviewsActivity.this, findViewById(R.id.header));

            }
        });

        findViewById(R.id.cart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SportsCorner.isUserLogged(AllReviewsActivity.this)) {
                    Intent cartIntent = new Intent(AllReviewsActivity.this, Cart.class);
                    startActivity(cartIntent);
                } else {
                    SportsCorner.showToast(AllReviewsActivity.this,
                            getString(R.string.user_should_logged), Toast.LENGTH_LONG);
                    SportsCorner.activityIntent(AllReviewsActivity.this);
                }
            }
        });

    }

    @Override
    protected void onStop() {

        super.onStop();
        if (popupMenu != null) {

            popupMenu.dismiss();

        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen. setResult is called only after a successful post, so
        // otherwise the caller gets the default result.
        finish();
    }
   // Asynctask Class used to add the review data
    class writeReviewElement extends AsyncTask<String, String, String> {

        /**
         * Reviews from the reply, collected off the UI thread and copied into the shared list only
         * in onPostExecute.
         */
        List<Map<String, String>> reviews = new ArrayList<Map<String, String>>();

        @Override
        protected String doInBackground(String... args) {
            try {
                // SOAP 1.1 envelope with plain XSD types and the standard encoding namespace. The
                // payload itself is a JSON string in the "args" property.
                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                env.dotNet = false;
                env.xsd = SoapSerializationEnvelope.XSD;
                env.enc = SoapSerializationEnvelope.ENC;

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.API_URL);

                // When the preference is missing, a GET to SESSION_ID_URL fetches an id. The
                // result is saved whether or not the JSON held a "sessionId", so a failed parse
                // stores null.
                sessionId = Utils.readPreferences(AllReviewsActivity.this, "sessionid", null);
                if (sessionId == null) {
                    JSONParser jsonParser = new JSONParser();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    JSONObject jobj = jsonParser.makeHttpRequest(Constants.SESSION_ID_URL, "GET",
                            params);
                    try {
                     // Calling The methods for retriving the session id
                        sessionId = jobj.getString("sessionId");
                    } catch (JSONException e) {
                        sessionId = null;
                        Log.e("Exception:::", e.toString());
                    }

                    Utils.savePreferences(AllReviewsActivity.this, "sessionid", sessionId);
                }

                // The generic "call" operation dispatches on resourcePath. Here it names the
                // review endpoint, and the arguments are passed as JSON.
                SoapObject request = new SoapObject("Magento", "call");
                request.addProperty("sessionId", sessionId);
                request.addProperty("resourcePath", "reviewapi.indexAction");

                Map<String, String> userDetails = SportsCorner
                        .getUserDetails(AllReviewsActivity.this);

                JSONObject json = new JSONObject();
                // Besides the new review, the arguments ask for page 1 with a limit of 10 and
                // status "1". The reviews in the reply are what replace the list.
                json.put("page", "1");
                json.put("limit", "10");
                json.put("product_id", productId);
                json.put("review_title", reviewTitleText);
                json.put("review_description", reviewDescriptionText);
                // Customer id and first name come from the stored login details. If a key is
                // absent, JSONObject.put with a null value removes the mapping, so that field is
                // left out.
                json.put("customerId", userDetails.get("customer_id"));
                json.put("customer_name", userDetails.get("firstname"));
                json.put("rating", updateRating);
                json.put("review_status", "1");

                String params = json.toString();
                request.addProperty("args", params);
                env.setOutputSoapObject(request);
                androidHttpTransport.call("", env);

                Object results = env.getResponse();

                if (results.toString() != null) {
                    // Parsing The Data
                    JSONObject sucessObj = new JSONObject(results.toString());
                    // success is read before the review array is parsed. A reply with "success": 1
                    // but no "review" array therefore sets postFailed and still shows the posted
                    // toast.
                    success = sucessObj.getInt("success");
                }

                JSONObject reviewObj = new JSONObject(results.toString());
                JSONArray reviewJsonArray = reviewObj.getJSONArray("review");

                if (reviewJsonArray.length() > 0) {
                    for (int i = 0; i < reviewJsonArray.length(); i++) {
                        JSONObject review = reviewJsonArray.getJSONObject(i);

                        Map<String, String> itemMap = new HashMap<String, String>();
                        itemMap.put("review_title", review.getString("review_title"));
                        itemMap.put("review_author", review.getString("review_author"));
                        itemMap.put("review_detail", review.getString("review_detail"));
                        itemMap.put("review_date", review.getString("review_date"));

                        // Only the first entry of "votes" is kept as the row's rating; a missing
                        // or empty array gives "0".
                        if (review.has("votes") && review.getJSONArray("votes").length() > 0) {
                            JSONArray votesJsonArray = review.getJSONArray("votes");
                            itemMap.put("votes", votesJsonArray.get(0).toString());
                        } else {
                            itemMap.put("votes", "0");
                        }
                        reviews.add(itemMap);
                    }
                }

            } catch (Exception e) {
                // Any network error, SOAP fault or missing JSON key ends here. Reviews parsed
                // before the failure stay in the local list but are never applied, because
                // onPostExecute checks postFailed first.
                postFailed = true;
                Log.e("Exception:::", e.toString());
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            wheel = new ProgressWheel(AllReviewsActivity.this);
            wheel.setCircleRadius(100);
            wheel.setBarWidth(8);
            wheel.setBarColor(getResources().getColor(R.color.blue));
            wheel.spin();
            pDialog = new Dialog(AllReviewsActivity.this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setCancelable(false);
            pDialog.setContentView(wheel);
            pDialog.show();
            // Reset on the UI thread before the background work starts, so each post begins from a
            // clean state.
            success = 0;
            postFailed = false;
            super.onPreExecute();
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The write dialog closes whether or not the post succeeded, so a failed post discards
            // the typed text.
            reviewDialog.dismiss();
            wheel.stopSpinning();
            pDialog.dismiss();
            if (postFailed) {
                SportsCorner.showNetworkError(AllReviewsActivity.this);
            } else if (reviews.size() > 0) {
                ProductDetail.ReviewList.clear();
                ProductDetail.ReviewList.addAll(reviews);
                reviewAdapter.notifyDataSetChanged();
            }
            if (success == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SportsCorner.showToast(AllReviewsActivity.this,
                                getString(R.string.review_posted), Toast.LENGTH_LONG);
                        reviewCount.setText("(" + ProductDetail.ReviewList.size() + ")");
                        // On success the count is redrawn and a fresh adapter is bound to the same
                        // list. RESULT_OK tells the opening screen that a review was added.
                        reviewAdapter = new ReviewListAdapter(AllReviewsActivity.this,
                                R.layout.review_all_row, ProductDetail.ReviewList);
                        reviewList.setAdapter(reviewAdapter);
                        setResult(RESULT_OK);

                    }
                });

            }

        }

    }

}
