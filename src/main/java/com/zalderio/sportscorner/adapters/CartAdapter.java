/*
 * Shows each cart line with its image, unit price, quantity and line total, and lets the user
 * raise or lower a quantity or delete a line, sending each change to the cart service and updating
 * the totals on screen. getView binds a row and tags its delete icon with "productId@position".
 * setClickListeners reads that tag to find the product and the row's slot in the quantity list.
 * Requests go through the jsonReader field with this adapter as callback, and currentCase, set
 * just before sending, tells getServerResponse which reply to expect. The grand total lives in the
 * static Cart.price, and mcontext must be a Cart activity because replies call its setShipping.
 */
package com.zalderio.sportscorner.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.Cart;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.utils.JSONReader;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter implements JSONReader.GetServerResponse {

	private Context mcontext;
	/**
	 * Rows as string maps, kept index-aligned with quantity; both lists are shrunk at the same
	 * index when a delete succeeds.
	 */
	private List<Map<String, String>> aListCartData;
	/**
	 * Static, so each new adapter replaces the inflater used by every instance.
	 */
	private static LayoutInflater inflater = null;
	AQuery aquery;
	/**
	 * Selects the reply branch in getServerResponse: 22 for a quantity update, 24 for a delete.
	 * The last action set wins if requests overlap.
	 */
	int currentCase;
	private JSONReader jsonReader;
	String strShoppingCartID;
	TextView tvGrandTotal, tvNoOfProducts;
	/**
	 * Both this and amtToDelete are captured when a delete is confirmed and applied only if the
	 * server reports success.
	 */
	int deletedPosition = 0;
	double amtToDelete = 0;
	/**
	 * Quantities as strings, one per row. getView reads them, and the + and - buttons rewrite
	 * them.
	 */
	List<String> quantity;

	public CartAdapter(Context context, List<Map<String, String>> datas,
			String shoppingcartid, TextView grandTotal, double total,
			TextView noOfProducts, List<String> qty) {
		// Keeps references to the caller's lists and TextViews, so row changes made here appear in
		// the caller's data and header.
		aListCartData = datas;
		mcontext = context;
		strShoppingCartID = shoppingcartid;
		aquery = new AQuery(context);
		tvGrandTotal = grandTotal;
		tvNoOfProducts = noOfProducts;
		quantity = qty;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return aListCartData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Uses the holder pattern, but listeners are reattached on every bind so they capture the map
	 * of the row currently shown.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		listViewHolder cartHolder;

		if (convertView == null) {
			viewItem = inflater.inflate(R.layout.cart_item, null);

			jsonReader = new JSONReader();
			cartHolder = new listViewHolder();
			cartHolder.tvTitle = (TextView) viewItem
					.findViewById(R.id.product_title);
			cartHolder.tvPrice = (TextView) viewItem.findViewById(R.id.price);
			cartHolder.ivLogo = (ImageView) viewItem
					.findViewById(R.id.product_image);
			cartHolder.tvBrand = (TextView) viewItem.findViewById(R.id.brand);
			cartHolder.tvId = (TextView) viewItem.findViewById(R.id.product_id);
			cartHolder.tvQuantity = (TextView) viewItem
					.findViewById(R.id.qty_count);
			cartHolder.ivDelete = (ImageView) viewItem
					.findViewById(R.id.delete);
			cartHolder.tvQuantInc = (TextView) viewItem
					.findViewById(R.id.qty_inc);
			cartHolder.tvQuantDec = (TextView) viewItem
					.findViewById(R.id.qty_dec);
			cartHolder.tvTotalPrice = (TextView) viewItem
					.findViewById(R.id.total_price);
			cartHolder.tvSize = (TextView) viewItem.findViewById(R.id.size);
			cartHolder.tvColor = (TextView) viewItem.findViewById(R.id.color);
			viewItem.setTag(cartHolder);
		} else {
			cartHolder = (listViewHolder) viewItem.getTag();
		}
		Map<String, String> item = aListCartData.get(position);

		// The intrinsic width of the default thumbnail becomes AQuery's target width, and the same
		// drawable is the fallback image.
		Drawable defImgSize = mcontext.getResources().getDrawable(
				R.drawable.default_thumb);
		int imgWid = defImgSize.getIntrinsicWidth();

		aquery.id(cartHolder.ivLogo).image(item.get("image"), true, true,
				imgWid, R.drawable.default_thumb);

		cartHolder.tvTitle.setText(item.get("product_name"));
		cartHolder.tvPrice.setText("QAR "
				+ SportsCorner.formatPrice(item.get("price")));
		cartHolder.tvBrand.setText(item.get("brand"));
		cartHolder.tvQuantity.setText(quantity.get(position));
		cartHolder.tvId.setText(item.get("product_id"));

		// total price
		double totPrice = Double.parseDouble(item.get("price"))
				* Integer.parseInt(quantity.get(position));
		// Line total is unit price times quantity; for example, price "25.5" with quantity "3"
		// gives 76.5 before formatPrice.
		cartHolder.tvTotalPrice.setText("QAR "
				+ SportsCorner.formatPrice(totPrice + ""));

		// set tag for image holder
		cartHolder.ivDelete
				.setTag(item.get("product_id") + "@" + position);

		// set listeners
		setClickListeners(cartHolder.ivDelete, item, cartHolder.tvQuantity,
				cartHolder.tvQuantInc, cartHolder.tvQuantDec,
				cartHolder.tvTotalPrice);
        // Size and colour appear only when both are non-empty; INVISIBLE keeps their space so the
        // row layout does not shift.
        if (item.get("size").length() > 0 && item.get("color").length() > 0) {
            cartHolder.tvSize.setVisibility(View.VISIBLE);
            cartHolder.tvColor.setVisibility(View.VISIBLE);
            cartHolder.tvSize.setText("Size: " + item.get("size"));
            cartHolder.tvColor.setText("Color: " + item.get("color"));
        } else {
            cartHolder.tvSize.setVisibility(View.INVISIBLE);
            cartHolder.tvColor.setVisibility(View.INVISIBLE);
        }

		return viewItem;
	}

	// to hold UI objects
	public class listViewHolder {
		TextView tvTitle, tvPrice, tvBrand, tvId, tvColor, tvSize;
		ImageView ivLogo, ivDelete;
		RelativeLayout relOutOfSTock;
		TextView tvQuantity, tvQuantInc, tvQuantDec, tvTotalPrice;
	}

	// set click listeners
	private void setClickListeners(ImageView ivDeleteItem, final Map<String, String> map,
			final TextView tvQuant, TextView tvInc, TextView tvDec,
			final TextView tvTotalPrice) {
		// Delete asks for confirmation in a dialog that reuses the logout layout, with its message
		// swapped for the delete text.
		ivDeleteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				final Dialog dialog = new Dialog(mcontext);
				((Activity) mcontext).getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.logout_dialog);
				dialog.setCancelable(true);

				// confirming deletion
				Button confirmButton = (Button) dialog.findViewById(R.id.signOut);
				TextView message = (TextView) dialog
						.findViewById(R.id.logout_msg);
				message.setText(mcontext.getString(R.string.delete_cart));

				confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set before sending so the reply is routed to the delete branch.
						currentCase = 24;
						dialog.dismiss();

						// tag of the delete icon holds "productId@position"
						String[] tagParts = view.getTag().toString().trim()
								.split("@");

						// requesting web service
						if (SportsCorner.isNetConnected(mcontext)) {
							JSONObject reqObj = new JSONObject();
							try {
								// Row index from the tag; on success getServerResponse removes
								// this index from both lists.
								deletedPosition = Integer
										.parseInt(tagParts[1].trim());
								reqObj.put("action", "delete_cart");
								reqObj.put("product_id", tagParts[0].trim());
								reqObj.put("shoppingCartId", strShoppingCartID);
								reqObj.put("qty", "1");
								reqObj.put("product_type", map.get("type"));
								reqObj.put("color_attr_id", map.get("color_attr_id"));
								reqObj.put("color_value", map.get("color_value"));
								reqObj.put("size_attr_id", map.get("size_attr_id"));
								reqObj.put("size_value", map.get("size_value"));

								// The reply arrives later through getServerResponse.
								jsonReader.sendRequest(mcontext, CartAdapter.this, null,
										reqObj,
										"cartapi.indexAction",
										true);

								int qty = Integer.parseInt(tvQuant.getText()
										.toString());
								// Amount to subtract from Cart.price on success, taken from the
								// quantity now shown: price 20 at quantity 2 gives 40.
								amtToDelete = Double.parseDouble(map.get(
										"price"))
										* qty;
							} catch (JSONException e) {
								Log.e("Exception:::", e.toString());
							}
						} else
							SportsCorner.showNetworkError(mcontext);

					}
				});

				// canceling
				Button cancelButton = (Button) dialog
						.findViewById(R.id.signOutCancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Updates the screen and Cart.price first, then sends the new absolute quantity. With no
		// network the local change stays and only an error is shown. Example: price 10, quantity 2
		// to 3, line total 30, grand total plus 10.
		tvInc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] tagParts = ivDeleteItem.getTag().toString().trim().split("@");
				currentCase = 22;
				int qty = Integer.parseInt(tvQuant.getText().toString());
				qty++;
				tvQuant.setText("" + qty);
				// Writes back into the list slot named by the tag, so a later rebind of this row
				// shows the new quantity.
				quantity.set(Integer.parseInt(tagParts[1]), qty + "");

				double totPrice = Double.parseDouble(map
						.get("price")) * qty;
				tvTotalPrice.setText("QAR "
						+ SportsCorner.formatPrice(totPrice + ""));

				// total price calculation
				Cart.price += Double.parseDouble(map.get("price"));
				tvGrandTotal
						.setText("QAR "
								+ SportsCorner.formatPrice(Cart.price + ""));

				updateQty(map, ivDeleteItem, qty + "");
			}
		});

		tvDec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentCase = 22;
				int qty = Integer.parseInt(tvQuant.getText().toString());

				// Quantity never drops below 1 here; removing the line goes through the delete
				// icon.
				if (qty > 1) {
					qty--;
					tvQuant.setText("" + qty);
					String[] tagParts = ivDeleteItem.getTag().toString().trim()
							.split("@");
					quantity.set(Integer.parseInt(tagParts[1]), qty + "");

					double totPrice = Double.parseDouble(map
							.get("price")) * qty;
					tvTotalPrice.setText("QAR "
							+ SportsCorner.formatPrice(totPrice + ""));

					// total price calculation
					Cart.price -= Double.parseDouble(map.get("price"));
					tvGrandTotal
							.setText("QAR "
									+ SportsCorner
											.formatPrice(Cart.price + ""));

					updateQty(map, ivDeleteItem, qty + "");
				}
			}
		});
	}

	// for server response
	public void getServerResponse(String getResponse) {
		try {

			// Dispatches on the last action set. Any parse error, including a missing key, is only
			// logged, and the remaining steps are skipped.
			switch (currentCase) {

			case 22:
				// reading and parsing shipping details

				JSONObject Response = new JSONObject(getResponse);
				// Both counts come from the shipping_methods object and go to the Cart activity to
				// recompute shipping.
				int qty = Response.getJSONObject("shipping_methods").getInt(
						"totalQty");
				int chargeQty = Response.getJSONObject("shipping_methods")
						.getInt("shippingQty");
				((Cart) mcontext).setShipping(qty, chargeQty);
				break;
			case 24:
				// delete response
				JSONObject oResponse = new JSONObject(getResponse);
				// The message is toasted whether or not the delete succeeded.
				SportsCorner.showToast(mcontext,
						oResponse.getString("message"), Toast.LENGTH_LONG);
				if (oResponse.getInt("success") == 1) {

					// shipping details
					int qty1 = oResponse.getJSONObject("shipping_methods")
							.getInt("totalQty");
					int chargeQty1 = oResponse.getJSONObject("shipping_methods")
							.getInt("shippingQty");
					((Cart) mcontext).setShipping(qty1, chargeQty1);

					Cart.price -= amtToDelete;
					tvGrandTotal.setText("QAR "
							+ SportsCorner.formatPrice(Cart.price + ""));

					// Removing at the same index keeps both lists aligned. notifyDataSetChanged
					// rebinds rows, so position tags are rewritten.
					quantity.remove(deletedPosition);
					aListCartData.remove(deletedPosition);
					tvNoOfProducts.setText("" + aListCartData.size());
					notifyDataSetChanged();
					// Once the last line is gone, the hosting activity closes.
					if (aListCartData.size() == 0)
						((Activity) mcontext).finish();

				}
				break;
			}
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
	}

	// update quantity API
	private void updateQty(Map<String, String> map, ImageView deleteItem, String qty) {
		// Sends update_cart with the same product and variant fields as the delete request, but
		// qty is the new total quantity rather than a fixed "1".
		if (SportsCorner.isNetConnected(mcontext)) {
			JSONObject reqObj = new JSONObject();
			try {
				reqObj.put("action", "update_cart");
				reqObj.put("product_id", deleteItem.getTag().toString().trim()
						.split("@")[0]);
				reqObj.put("shoppingCartId", strShoppingCartID);
				reqObj.put("qty", qty);
				reqObj.put("product_type", map.get("type"));
				reqObj.put("color_attr_id", map.get("color_attr_id"));
				reqObj.put("color_value", map.get("color_value"));
				reqObj.put("size_attr_id", map.get("size_attr_id"));
				reqObj.put("size_value", map.get("size_value"));

				jsonReader.sendRequest(mcontext, this, null, reqObj,
						"cartapi.indexAction", true);
			} catch (JSONException e) {
				Log.e("Exception:::", e.toString());
			}
		} else
			SportsCorner.showNetworkError(mcontext);
	}

}
