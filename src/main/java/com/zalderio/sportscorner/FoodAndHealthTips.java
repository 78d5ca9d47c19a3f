/*
 * Lists one trainer's food and health tips. onCreate attaches an adapter over the empty list and
 * reads trainer_id from the intent; only when it is present does it call foodAndHealthServiceCall,
 * which posts a trainerFoodTips request for page pageCount with a limit of 10. getServerResponse
 * appends each returned tip to trainerFoodList and rebinds the list, or shows an empty message
 * when nothing has been collected. The header cart icon opens Cart only for a logged-in user, and
 * Back closes the sliding drawer first.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.TrainersFoodAdapter;
import com.zalderio.sportscorner.utils.JSONReader;
import com.zalderio.sportscorner.views.MenuList;
import com.zalderio.sportscorner.views.SlidingDrawer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is used About FoodAndHealth Tips .
 * 
 */
public class FoodAndHealthTips extends Activity implements JSONReader.GetServerResponse {

    private PullToRefreshListView listView;
    private Bundle bundle;
    private String personId;
    private JSONReader jsonReader;
    private TrainersFoodAdapter trainerFoodAdapter;
    /**
     * Backs the adapter. Responses append to it and nothing here clears it, so tips from repeated
     * responses accumulate.
     */
    List<Map<String, String>> trainerFoodList = new ArrayList<Map<String, String>>();
    /**
     * Sent as the page number of the request; starts at 1.
     */
    int pageCount = 1;
    DrawerLayout mDrawerLayout; // DrawerLayout used for Holds left panel in Sliding drawer.
    private ImageView ivMenu; // Image View used for displaying MenuList
    PopupWindow popupMenu; // Assigning popupWindow for popUp the menu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.food_and_health);
        jsonReader = new JSONReader();
        listView = (PullToRefreshListView) findViewById(R.id.list_content);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        trainerFoodAdapter = new TrainersFoodAdapter(this, R.layout.trainers_food_row,
                trainerFoodList);
        // Bound while empty so the list already has an adapter before the reply arrives.
        listView.setAdapter(trainerFoodAdapter);
        mDrawerLayout = new SlidingDrawer().getDrawerLayout(FoodAndHealthTips.this, 0);
        bundle = this.getIntent().getExtras();
        // With no trainer_id extra no request is made, so the list stays empty and the empty-state
        // message never appears.
        if (bundle != null) {
            if (bundle.containsKey("trainer_id")) {
                personId = bundle.getString("trainer_id");
                foodAndHealthServiceCall();
            }
        }

        findViewById(R.id.search_icons).setVisibility(View.GONE);
        findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a logged-in user reaches Cart; others just get a toast.
                if (SportsCorner.isUserLogged(FoodAndHealthTips.this)) {
                    startActivity(new Intent(FoodAndHealthTips.this, Cart.class));
                } else {
                    SportsCorner.showToast(FoodAndHealthTips.this, getString(R.string.user_should_logged), Toast.LENGTH_LONG);
                }
            }
        });

        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint({ "NewApi", "InflateParams" })
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                popupMenu = menuList.getMenu(FoodAndHealthTips.this,
                        findViewById(R.id.header));
            }
        });
    }

    /**
     * This Method holds Check Network connectivity and set request parameter assign to jsonReader
     */
    private void foodAndHealthServiceCall() {
        // Offline, a network error is shown and no request is sent.
        if (SportsCorner.isNetConnected(FoodAndHealthTips.this)) {
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("action", "trainerFoodTips");
                reqObj.put("page", pageCount);
                reqObj.put("limit", "10");
                reqObj.put("trainer_id", personId);
                jsonReader.sendRequest(this, this, null, reqObj,
                        "trainerapi.trainerFoodTips", true);

            } catch (JSONException e) {
                Log.e("Exception:::", e.toString());
            }
        } else {
            SportsCorner.showNetworkError(this);
        }
    }

    @Override
    public void getServerResponse(String result) {
        // A null result leaves the screen as it is.
        Log.e("result", String.valueOf(result));
        if (result != null) {
            JSONObject jObj;
            try {
                jObj = new JSONObject(result);
                // Expects result.trainer_food_items. A missing key or bad JSON is logged, and tips
                // added before the failure are kept.
                JSONObject resultData = jObj.getJSONObject("result");
                JSONArray foodItems = resultData.getJSONArray("trainer_food_items");
                for (int index = 0; index < foodItems.length(); index++) {
                    JSONObject foodItem = foodItems.getJSONObject(index);
                    Map<String, String> valMap = new HashMap<String, String>();
                    valMap.put("tips_title", foodItem.getString("tips_title"));
                    valMap.put("tips_description", foodItem.getString("tips_description"));
                    // counts is the 1-based position within this response, so the first tip gets
                    // "1" and the third "3". It starts again at 1 for each response.
                    valMap.put("counts", "" + (index + 1));
                    trainerFoodList.add(valMap);
                }
            } catch (JSONException e) {
                Log.e("Exception:::", e.toString());
            }

            // A non-empty list, including tips kept from a failed parse, is rebound through a
            // fresh adapter. An empty one hides the list and shows the fixed message.
            if (trainerFoodAdapter != null && trainerFoodList.size() > 0) {
                trainerFoodAdapter = new TrainersFoodAdapter(this, R.layout.trainers_food_row,
                        trainerFoodList);
                listView.setAdapter(trainerFoodAdapter);
            } else {
                listView.setVisibility(View.GONE);
                TextView tvEmptyview = (TextView) findViewById(R.id.emptyView);
                tvEmptyview.setVisibility(View.VISIBLE);
                tvEmptyview.setText("No Food and Health Tips to display");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer, and only then leaves the screen.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

}
