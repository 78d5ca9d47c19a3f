/*
 * Shows the user's wishlist and lets each entry be removed after confirmation. getView binds the
 * product name, price, brand, id, image and added date, and stores "productId@position" in the
 * delete icon's tag. Tapping the icon opens a confirmation dialog. Confirming records the position
 * in deletedPosition and sends a deletewishlist request, with this adapter as the response
 * callback. getServerResponse then removes that entry on success and refreshes the list; if the
 * list is then empty, it shows a message and finishes the activity. The constructor's context must
 * be an Activity, since both the delete path and the response handler cast it to one.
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
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.utils.JSONReader;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistAdapter extends BaseAdapter implements JSONReader.GetServerResponse {
	private Context mcontext;
	/**
	 * Static, so all instances share the inflater set by the most recent constructor call.
	 */
	private static LayoutInflater inflater = null;
	private List<Map<String, String>> aListWishlistData;
	AQuery aquery;
	/**
	 * Position of the most recently confirmed deletion. The confirm handler writes it before
	 * sending the request, and getServerResponse reads it to know which entry to remove.
	 */
	int deletedPosition = 0;
	private JSONReader jsonReader;

	public WishlistAdapter(Context context, List<Map<String, String>> data) {
		aListWishlistData = data;
		mcontext = context;
		aquery = new AQuery(mcontext);
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get arraylist size.
	 * 
	 * @return arraylist size.
	 */
	@Override
	public int getCount() {
		return aListWishlistData.size();
	}

	/**
	 * No item is returned.
	 * 
	 * @return null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * No item id is returned.
	 * 
	 * @return always 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** Get Listview.
	 * 
	 * @return viewItem view.
	 */
	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		listViewHolder holder;

		if (convertView == null) {
			viewItem = inflater.inflate(R.layout.wishlist_item, null);
			// A new JSONReader is assigned each time a row is inflated. The confirm handler uses
			// whichever instance the field holds when it runs.
			jsonReader = new JSONReader();
			holder = new listViewHolder();

			holder.tvTitle = (TextView) viewItem
					.findViewById(R.id.product_title);
			holder.tvPrice = (TextView) viewItem.findViewById(R.id.price);
			holder.ivLogo = (ImageView) viewItem
					.findViewById(R.id.product_image);
			holder.tvBrand = (TextView) viewItem.findViewById(R.id.brand);
			holder.tvId = (TextView) viewItem.findViewById(R.id.product_id);
			holder.tvAddedDate = (TextView) viewItem.findViewById(R.id.added_date);
			holder.ivDelete = (ImageView) viewItem.findViewById(R.id.delete);
			
			// Store viewholder to the view object.
			viewItem.setTag(holder);
		} else {
			holder = (listViewHolder) viewItem.getTag();
		}

		// Temp Hash Map.
		Map<String, String> aHMproductListData = aListWishlistData.get(position);
		Drawable defaultThumb = mcontext.getResources().getDrawable(R.drawable.default_thumb);
		int width = defaultThumb.getIntrinsicWidth();
		aquery.id(holder.ivLogo).image(
				aHMproductListData.get("image"), true, true, width, R.drawable.default_thumb);
		holder.tvTitle.setText(aHMproductListData.get("product_name"));
		holder.tvPrice.setText("QAR " + SportsCorner.formatPrice(aHMproductListData.get("price")));
		holder.tvBrand.setText(aHMproductListData.get("brand"));
		holder.tvId.setText(aHMproductListData.get("product_id"));
		// The position is fixed into the tag at bind time, for example "57@3" for product 57 in
		// row 3. Because a successful delete calls notifyDataSetChanged, rows are rebound and
		// their tags pick up the shifted positions.
		holder.ivDelete.setTag(aHMproductListData.get("product_id") + "@" + position);
		holder.tvAddedDate.setText("Added: " + aHMproductListData.get("added_date"));
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The dialog reuses the logout layout with its message replaced. Its signOut
                // button acts as the delete confirmation and signOutCancel as the cancel.
                final Dialog dialog = new Dialog(mcontext);
                ((Activity) mcontext).getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.logout_dialog);
                dialog.setCancelable(true);

                Button confirmButton = (Button) dialog
                        .findViewById(R.id.signOut);
                TextView message = (TextView) dialog
                        .findViewById(R.id.logout_msg);
                message.setText(mcontext
                        .getString(R.string.delete_wishlist));
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Tag holds "productId@position".
                        String[] tagParts = view.getTag().toString().trim().split("@");
                        // Without a connection, no request is sent, deletedPosition is left
                        // unchanged and a network error is shown instead.
                        if (SportsCorner.isNetConnected(mcontext)) {
                            JSONObject reqObj = new JSONObject();
                            try {
                            	deletedPosition = Integer.parseInt(tagParts[1].trim());
                                reqObj.put("action", "deletewishlist");
                                reqObj.put("product_id", tagParts[0].trim());
                                // This adapter is passed as the GetServerResponse callback, so the
                                // reply comes back through getServerResponse below.
                                jsonReader.sendRequest(
                                        mcontext,
                                        WishlistAdapter.this,
                                        null,
                                        reqObj,
                                        "wishlistapi.indexAction",
                                        true);
                            } catch (JSONException e) {
                                Log.e("Exception:::",
                                        e.toString());
                            }
                        } else {
                            SportsCorner.showNetworkError(mcontext);
                        }
                    }
                });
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
		return viewItem;
	}

	// ViewHolder.
	public class listViewHolder {
		RelativeLayout relOutOfSTock;
		TextView tvTitle, tvPrice, tvBrand, tvId, tvAddedDate;
		ImageView ivLogo, ivDelete;

	}

	/**
	 * Only a response whose success equals 1 removes anything. Any other value leaves the list as
	 * it is, and malformed JSON or a missing success key is caught and logged.
	 */
	@Override
	public void getServerResponse(String response) {
		try {
			JSONObject jobject = new JSONObject(response);
			int success = jobject.getInt("success");
			if (success == 1) {
				// The entry is removed by the stored index rather than by product id, so
				// deletedPosition must still match the entry's place in the list when the reply
				// arrives.
				aListWishlistData.remove(deletedPosition);
				notifyDataSetChanged();
				// Finishing the activity when the last entry goes means an empty wishlist screen
				// is never left open, and the toast tells the user why it closed.
				if(aListWishlistData.size() == 0) {
					SportsCorner.showToast(mcontext,mcontext.getString(R.string.no_wishlist), Toast.LENGTH_LONG);
					((Activity) mcontext).finish();
				}
			}
		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
		
	}

}
