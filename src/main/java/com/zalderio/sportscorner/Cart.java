/*
 * Shows the signed-in user's shopping cart. onCreate posts a cart_products request, and
 * getServerResponse then fills the product list, sets up the shipping radio buttons and shows the
 * grand total, or shows an empty-cart message. The static price field holds the running grand
 * total, and a shipping change adjusts it by taking off the old charge and adding the new one.
 * CURRENT_CASE records which request is pending, so the single callback can tell the cart response
 * (26) from the order response (28). Checkout needs a delivery address picked in AddressList,
 * whose result fills the address views and supplies the id sent with create_order.
 */
package com.zalderio.sportscorner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderio.sportscorner.adapters.CartAdapter;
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
 * This Class is used to Show Cart Screen .
 * 
 */
public class Cart extends Activity implements JSONReader.GetServerResponse {

    /**
     * Cart rows list; initView turns pull-to-refresh off and fixes its height to about half the
     * screen.
     */
    PullToRefreshListView lvCart;
    CartAdapter cartAdapter;
    private JSONReader jsonReader;
    private ImageView ivMenu;
    /**
     * strShoppingCartID comes from the cart response and is sent back with create_order.
     * strAddressId is set from the AddressList result and must be non-empty before checkout will
     * send an order.
     */
    String strShoppingCartID, strAddressId; // Variable used for ShoppingCartID and AddressId
    TextView tvName, tvStreet, tvCity, tvPhoneNumber; // TextViews used for Set Address Info
    /**
     * Order matters: onActivityResult fills these views from the first four entries of the
     * returned address array, in name, street, city, phone order.
     */
    List<TextView> aryTextView = new ArrayList<TextView>(); // Using ArrayList for AddressInfo
    /**
     * Static, so one grand total is shared by every Cart instance and by whatever reads it. It is
     * reset to 0 before the items are summed, and the selected shipping charge is then added to
     * it.
     */
    public static double price = 0.0; // Assigning price=0.0
    RadioGroup rgrpSelectShipping; // RadioGroup used for radiobutton
    /**
     * Shipping methods from the cart response, in server order. Entry i describes radio button i,
     * which the check listener relies on when it turns a button's position into a cost.
     */
    List<Map<String, String>> shippingCharges = new ArrayList<Map<String, String>>(); // Using
                                                                                      // Arraylist
                                                                                      // for
                                                                                      // ShipingCharges
    double currentShipping = 0.0; // Assigning value for CurrentShipping
    /**
     * Holds one quantity string per cart item, appended in response order and handed to
     * CartAdapter.
     */
    List<String> quantity = new ArrayList<String>(); // Using Arraylist for Quantity
    TextView tvNoOfProducts, tvGrandTotal, tvShippingCharges; // TextView for NoOfProducts,
                                                              // GrandTotal, ShippingCharges
    DrawerLayout mDrawerLayout; // DrawerLayout used for Holds left panel in Sliding drawer.
    /**
     * Set just before each request: 26 for the cart load and 28 for order creation.
     * getServerResponse ignores any other value.
     */
    int CURRENT_CASE; // Request currently awaiting a server response
    PopupWindow popupMenu; // Assigning popupWindow for popUp the menu

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wishlist_cart);
        jsonReader = new JSONReader();
        initView();
        // The cart is requested only when online; otherwise a network error is shown and the list
        // stays empty.
        if (SportsCorner.isNetConnected(Cart.this)) {
            CURRENT_CASE = 26;
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("action", "cart_products");
                // The first load sends an empty shoppingCartId, and the real id comes back in the
                // response.
                reqObj.put("shoppingCartId", "");
                jsonReader.sendRequest(Cart.this, this, null, reqObj, "cartapi.indexAction", true);
            } catch (JSONException e) {
                Log.e("Exception:::", e.toString());
            }
        } else {
            SportsCorner.showNetworkError(Cart.this);
        }
    }

    /**
     * Init all views.
     * */
    private void initView() {
        rgrpSelectShipping = (RadioGroup) findViewById(R.id.shipping_group);
        rgrpSelectShipping.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button's position so the same index can be read from
                // shippingCharges.
                RadioButton checkedRadioButton = (RadioButton) rgrpSelectShipping.findViewById(checkedId);
                int indexPosition = rgrpSelectShipping.indexOfChild(checkedRadioButton);
                double shippingCharge = Double.parseDouble(shippingCharges.get(indexPosition)
                        .get("shipping_cost"));

                tvShippingCharges.setText("QAR "
                        + SportsCorner.formatPrice("" + shippingCharge));

                // Removes the charge applied earlier before adding the new one, so switching
                // methods never stacks charges. Example: with items worth 200, choosing 15 gives
                // 215; switching to 30 then gives 215 - 15 + 30 = 230.
                price = (price - currentShipping) + shippingCharge;
                currentShipping = shippingCharge;
                tvGrandTotal.setText("QAR " + SportsCorner.formatPrice("" + price));
            }
        });
        tvShippingCharges = (TextView) findViewById(R.id.shipping_charges);
        // Kept so onBackPressed can close the left drawer before leaving the screen.
        mDrawerLayout = new SlidingDrawer().getDrawerLayout(Cart.this, 0);
        ivMenu = (ImageView) findViewById(R.id.menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {


            @Override
            @SuppressLint({ "NewApi", "InflateParams" })
            public void onClick(View v) {
                MenuList menuList = new MenuList();
                popupMenu = menuList.getMenu(Cart.this, findViewById(R.id.header));
            }
        });
        // Search and cart header icons are hidden on this screen.
        findViewById(R.id.search_icons).setVisibility(View.INVISIBLE);
        findViewById(R.id.cart).setVisibility(View.INVISIBLE);
        tvName = (TextView) findViewById(R.id.delivery_name);
        tvStreet = (TextView) findViewById(R.id.delivery_street);
        tvCity = (TextView) findViewById(R.id.delivery_city);
        tvPhoneNumber = (TextView) findViewById(R.id.delivery_phone);
        aryTextView.add(tvName);
        aryTextView.add(tvStreet);
        aryTextView.add(tvCity);
        aryTextView.add(tvPhoneNumber);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        lvCart = (PullToRefreshListView) findViewById(R.id.list_content);
        lvCart.setMode(PullToRefreshBase.Mode.DISABLED);
        // Fixes the list height to half the screen height minus 150 pixels; on a 1920-pixel-tall
        // display that is 960 - 150 = 810.
        lvCart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height /2 - 150));
        tvNoOfProducts = (TextView) findViewById(R.id.no_of_products);
        tvGrandTotal = (TextView) findViewById(R.id.grand_total);
    }

    @Override
    public void getServerResponse(String result) {
        // Dispatches on the request last sent, because the cart and order calls both report
        // through this one callback.
        switch (CURRENT_CASE) {
            case 26:
                try {
                    JSONObject response = new JSONObject(result);
                    List<Map<String, String>> cartData = null;
                    // When success isn't 1, cartData stays null and the empty-cart view is shown
                    // below.
                    if (response.getInt("success")==1) {
                        strShoppingCartID = response.getString("shoppingCartId");
                        JSONArray cartList = response.getJSONArray("results");
                        cartData = new ArrayList<Map<String, String>>();
                        // Resets the total before summing, so a reload doesn't add onto the
                        // previous amount.
                        price = 0.0;
                        for (int i = 0; i < cartList.length(); i++) {
                            JSONObject itemJson = cartList.getJSONObject(i);
                            Map<String, String> item = new HashMap<String, String>();
                            item.put("product_id", itemJson.getString("product_id"));
                            item.put("product_name", itemJson.getString("product_name").trim());
                            item.put("image", itemJson.getString("image"));
                            item.put("brand", itemJson.getString("brand"));
                            item.put("price", itemJson.getString("price"));
                            item.put("type", itemJson.getString("type"));
                            item.put("qty", itemJson.getString("qty"));
                            quantity.add(itemJson.getString("qty"));
                            item.put("qtyInStock", itemJson.getString("qtyInStock"));
                            item.put("stock", itemJson.getString("stock"));
                            // Adds unit price times quantity; items priced 50 x 2 and 30 x 1 give
                            // 100 + 30 = 130. A non-numeric price or qty throws and falls through
                            // to the empty-cart handler.
                            price = price
                                    + Double.parseDouble(itemJson.getString("price"))
                                            * Integer.parseInt(itemJson.getString("qty"));
                            String strSizeAttrID = "";
                            String strSizeValue = "";
                            String strColorAttrID = "";
                            String strColorValue = "";
                            String strSize = "";
                            String strColor = "";
                            // Only configurable products with a values array get options, read as
                            // size from entry 0 and color from entry 1. Every other product keeps
                            // empty strings for all six option keys.
                            if (itemJson.getString("type").equalsIgnoreCase("configurable")) {
                                if (itemJson.has("values")) {
                                    JSONArray values = itemJson.getJSONArray("values");
                                    strSizeAttrID = values.getJSONObject(0).getString("attr_id");
                                    strSizeValue = values.getJSONObject(0)
                                            .getString("attr_value_id");
                                    strSize = values.getJSONObject(0).getString("value");
                                    strColorAttrID = values.getJSONObject(1).getString("attr_id");
                                    strColorValue = values.getJSONObject(1).getString(
                                            "attr_value_id");
                                    strColor = values.getJSONObject(1).getString("value");
                                }
                            }
                            item.put("size", strSize);
                            item.put("color", strColor);
                            item.put("size_attr_id", strSizeAttrID);
                            item.put("size_value", strSizeValue);
                            item.put("color_attr_id", strColorAttrID);
                            item.put("color_value", strColorValue);
                            cartData.add(item);
                        }
                        // A successful response must carry shipping_methods with results, totalQty
                        // and shippingQty; if any is missing, the exception handler shows the
                        // empty-cart state.
                        JSONObject jobjShippingResults = response.getJSONObject("shipping_methods");
                        JSONArray jaryShippingResults = jobjShippingResults
                                .getJSONArray("results");
                        for (int i = 0; i < jaryShippingResults.length(); i++) {
                            JSONObject item = jaryShippingResults.getJSONObject(i);
                            Map<String, String> shippingItem = new HashMap<String, String>();
                            // Appending "" turns numbers and strings alike into text, so
                            // shipping_cost can later go through Double.parseDouble.
                            shippingItem.put("shipping_code", item.get("shipping_code") + "");
                            shippingItem.put("shipping_label", item.get("shipping_label") + "");
                            shippingItem.put("shipping_cost", item.get("shipping_cost") + "");
                            shippingCharges.add(shippingItem);
                        }
                        int totalQty = response.getJSONObject("shipping_methods")
                                .getInt("totalQty");
                        int shippingQty = response.getJSONObject("shipping_methods").getInt(
                                "shippingQty");
                        // Runs before the total is displayed. Selecting the default method checks
                        // a radio button, which fires the group listener and adds that charge to
                        // price, so the adapter and grand total below get the amount including
                        // shipping.
                        setShippingMethods(shippingCharges, totalQty, shippingQty);
                    }
                    // The else branch also covers a successful response that lists no items.
                    if (cartData != null && cartData.size() > 0) {
                        cartAdapter = new CartAdapter(Cart.this, cartData, strShoppingCartID,
                                tvGrandTotal, price, tvNoOfProducts, quantity);
                        lvCart.setAdapter(cartAdapter);
                        tvNoOfProducts.setText("" + cartData.size());
                        tvGrandTotal.setText("QAR " + SportsCorner.formatPrice("" + price));
                        findViewById(R.id.cart_scroll).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.empty_parent).setVisibility(View.VISIBLE);
                        lvCart.setVisibility(View.GONE);
                        TextView tvEmptyview = (TextView) findViewById(R.id.emptyCart);
                        tvEmptyview.setVisibility(View.VISIBLE);
                        tvEmptyview.setText(getString(R.string.no_cart));
                    }
                } catch (Exception e) {
                     // Any parse failure or missing key leads to the same empty-cart state as a
                     // cart with no items.
                     e.printStackTrace();
                    findViewById(R.id.empty_parent).setVisibility(View.VISIBLE);
                    lvCart.setVisibility(View.GONE);
                    TextView tvEmptyview = (TextView) findViewById(R.id.emptyCart);
                    tvEmptyview.setVisibility(View.VISIBLE);
                    tvEmptyview.setText(getString(R.string.no_cart));
                }
                break;
            case 28:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On a success message, ContinueShopping opens with the order result stored
                    // under the confirmation sentence, which that screen uses as its extra key.
                    if (jsonObject.getString("message").equalsIgnoreCase("success")) {
                        Intent intent = new Intent(Cart.this, ContinueShopping.class);
                        intent.putExtra("Your Order has been placed Successfully.",
                                jsonObject.getString("result"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("Exception:::", e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Onclick method holds click action for this screen.
     * */
    public void onclick(View clickedView) {
        // Handles taps on the address header and the checkout button, which are routed here by
        // view id.
        switch (clickedView.getId()) {
            case R.id.address_title_holder:
                Intent intentAddressList = new Intent(this, AddressList.class);
                // Request code 20 is the only one onActivityResult accepts as a chosen address.
                startActivityForResult(intentAddressList, 20);
                break;
            case R.id.checkout:
                // Without a chosen address no order is sent; the user is prompted and taken to
                // AddressList instead.
                if (!TextUtils.isEmpty(strAddressId)) {
                    CURRENT_CASE = 28;
                    JSONObject reqObj = new JSONObject();
                    try {
                        reqObj.put("action", "create_order");
                        reqObj.put("shoppingCartId", strShoppingCartID);
                        // Sends the checked button's tag, which setShippingMethods set to that
                        // method's shipping_code.
                        reqObj.put("shipping_method", ((RadioButton) rgrpSelectShipping.findViewById(rgrpSelectShipping.getCheckedRadioButtonId())).getTag());
                        reqObj.put("customer_address_id", strAddressId);
                        jsonReader.sendRequest(Cart.this, this, null, reqObj, "orderapi.indexAction", true);
                    } catch (JSONException e) {
                        Log.e("Exception:::", e.toString());
                    }
                }else{
                    SportsCorner.showToast(this, getString(R.string.select_delivery_address), Toast.LENGTH_LONG);
                    Intent intentAddressList1 = new Intent(this, AddressList.class);
                    startActivityForResult(intentAddressList1, 20);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Get the result of address list screen
     */ 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only an OK result for request 20 is used; other results leave the address views
            // unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == 20) {
                // Expects a JSON array of at least five strings: the four display fields, then the
                // address id as the last entry. A missing extra or malformed JSON is logged and
                // otherwise ignored.
                JSONArray jaryValues = new JSONArray(data.getStringExtra("values"));
                for (int i = 0; i < aryTextView.size(); i++) {
                    aryTextView.get(i).setText(jaryValues.getString(i));
                }
                findViewById(R.id.delivery_address).setVisibility(View.VISIBLE);
                // Example: for [name, street, city, phone, "42"], the last index is 4, so the id
                // is "42".
                strAddressId = jaryValues.getString(jaryValues.length() - 1);
            }
        } catch (Exception e) {
            Log.e("Exception:::", e.toString());
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer; only the next press leaves the screen.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the available shipping methods on the radio buttons.
     *
     * @param shippingCharges
     * @param totalQty
     * @param shippingQty
     */
    public void setShippingMethods(List<Map<String, String>> shippingCharges, int totalQty, int shippingQty) {
        // Button i gets method i, so the group needs at least as many RadioButton children as
        // there are methods. The label shows name and cost, and the tag stores the code sent at
        // checkout.
        for (int i = 0; i < shippingCharges.size(); i++) {
            Map<String, String> method = shippingCharges.get(i);
            String methodType = method.get("shipping_code");
            RadioButton radioButton = (RadioButton) rgrpSelectShipping.getChildAt(i);
            radioButton.setText(method.get("shipping_label") + " (" + "QAR "
                    + method.get("shipping_cost") + ")");
            radioButton.setTag(methodType);
            radioButton.setVisibility(View.VISIBLE);
        }
        // Applies the quantity rule to decide which method is checked.
        setShipping(totalQty, shippingQty);
    }

    @Override
    protected void onResume() {

        // While Deleting all items from AddressList screen.
        if (AddressList.addressList.isEmpty()) {
            strAddressId = "";
            findViewById(R.id.delivery_address).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(strAddressId)) {
            findViewById(R.id.delivery_address).setVisibility(View.GONE);
            for (int i = 0; i < AddressList.addressList.size(); i++) {
                if (AddressList.addressList.get(i).get("customer_address_id").equalsIgnoreCase(strAddressId)) {
                    findViewById(R.id.delivery_address).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        super.onResume();
    }

    /**
     * Method which use to enabled and disabled Shipping
     *
     * @param shippingTag
     */
    private void changeShipping(String shippingTag) {

        // Only the button whose tag matches is enabled, coloured blue and checked. Every other
        // button is disabled, recoloured and unchecked, so the user can't pick another method.
        for (int i=0; i<rgrpSelectShipping.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) rgrpSelectShipping.getChildAt(i);
            if (radioButton.getTag() != null && radioButton.getTag().toString().equalsIgnoreCase(shippingTag)) {
                radioButton.setEnabled(true);
                radioButton.setTextColor(getResources().getColor(R.color.blue));
                radioButton.setChecked(true);
            } else {
                radioButton.setEnabled(false);
                radioButton.setTextColor(Color.parseColor("#5900A8E1"));
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * Selects the shipping method allowed for the cart quantity.
     *
     * @param totalQty
     * @param shippingQty
     */
    public void setShipping(int totalQty, int shippingQty) {

        // With a single method, each child button is compared with the method at the same index,
        // and only a match is enabled and checked; the quantity rule is skipped.
        if(shippingCharges.size() == 1) {
            for (int i=0; i<rgrpSelectShipping.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) rgrpSelectShipping.getChildAt(i);
                if (radioButton.getTag() != null && radioButton.getTag().toString().equalsIgnoreCase(shippingCharges.get(i).get("shipping_code"))) {
                    radioButton.setEnabled(true);
                    radioButton.setTextColor(getResources().getColor(R.color.blue));
                    radioButton.setChecked(true);
                } else {
                    radioButton.setEnabled(false);
                    radioButton.setTextColor(Color.parseColor("#5900A8E1"));
                    radioButton.setChecked(false);
                }
            }
            return;
        }

        // Below the threshold flatrate_flatrate is forced, otherwise excellence_excellence. For
        // example, totalQty 3 with shippingQty 5 picks flatrate_flatrate, and 5 with 5 picks
        // excellence_excellence.
        if (totalQty < shippingQty) {
            changeShipping("flatrate_flatrate");
        } else {
            changeShipping("excellence_excellence");
        }
    }
}
