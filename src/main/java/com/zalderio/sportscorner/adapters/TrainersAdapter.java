/*
 * Shows trainer categories as rows, each map supplying a name, an id and two image URLs. getView
 * builds or reuses a row through a ViewHolder tag, sets the name, loads the main image and icon
 * with AQuery, and attaches a click listener to the row's frame. Tapping the frame starts
 * TrainersPersonList, passing the category's id and name as extras under the same keys the map
 * uses. The layout passed to the constructor must contain the four ids looked up here.
 */
package com.zalderio.sportscorner.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportscorner.TrainersPersonList;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class TrainersAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, String>> categoryList;
    /**
     * Holds the row currently being bound. It is reassigned on every getView call, so it only has
     * meaning within that call.
     */
    ViewHolder viewHolder;
    private int resource;
    private LayoutInflater layoutInflater;
    private AQuery aquery;

    public TrainersAdapter(Activity activity, int resource,List<Map<String, String>> categoryList) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.categoryList=categoryList;
        this.activity = activity;
        aquery=new AQuery(activity);

    }

    public int getCount() {
        return categoryList.size();
    }

    public Object getItem(int position) {
        return categoryList.get(position);

    }

    /**
     * The position doubles as the id, so ids follow list order.
     */
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
       
        // Any exception while binding is logged rather than thrown, and the row is returned with
        // whatever was set before the failure.
        try{
            if (v == null) {
                viewHolder = new ViewHolder();
                v = layoutInflater.inflate(resource, null);


                viewHolder.categoryName = (TextView) v.findViewById(R.id.trainers_description);
                viewHolder.categoryImage = (ImageView) v.findViewById(R.id.trainers_image);
                viewHolder.categoryIcon = (ImageView) v.findViewById(R.id.trainers_icon);
                viewHolder.frameHolder=(FrameLayout)v.findViewById(R.id.event_holder);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

			Map<String, String> categoryData = categoryList.get(position);

            viewHolder.categoryName.setText(categoryData.get("trainer_category_name"));
			// These values are copied into final locals so the anonymous listener captures this
			// row's values. The listener is replaced on every bind, so a recycled row opens the
			// category it currently shows, not the one it first showed.
			final String trainerCategoryID = categoryData.get("trainer_category_id");
			final String trainerCategoryName = categoryData.get("trainer_category_name");
			viewHolder.frameHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TrainersPersonList.class);
					intent.putExtra("trainer_category_id",trainerCategoryID);
					intent.putExtra("trainer_category_name",trainerCategoryName);
					
					activity.startActivity(intent);
				}
			});
			
	         // Each image is scaled to its own placeholder's intrinsic width. The main image uses
	         // default_large and the icon uses default_thump, and each placeholder is also the
	         // fallback when loading fails.
	         Drawable defaultImage = activity.getResources().getDrawable(R.drawable.default_large);
	         int width = defaultImage.getIntrinsicWidth();
	         aquery.id(viewHolder.categoryImage).image(
	                 categoryData.get("trainer_category_image"), true, true, width, R.drawable.default_large);
	         
	         Drawable defaultIcon = activity.getResources().getDrawable(R.drawable.default_thump);
	         int iconWidth = defaultIcon.getIntrinsicWidth();
	         aquery.id(viewHolder.categoryIcon).image(
	                 categoryData.get("trainer_category_subimg"), true, true, iconWidth, R.drawable.default_thump);
    
            }catch (Exception e){
                Log.e("Exception:::", e.toString());
        }
        return v;
    }


    public static class ViewHolder {
        private TextView categoryName;
        private ImageView categoryImage,categoryIcon;
        private FrameLayout frameHolder;

    }


    public class Holder {
        TextView tv;
        ImageView img;
    }


}
