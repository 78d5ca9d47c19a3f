/*
 * Lists individual trainers, each map giving a name, experience, an image URL and a rating.
 * getView reuses rows through a ViewHolder tag, sets the two text fields, loads the rounded
 * trainer image with AQuery and then sets the rating bar. All binding happens inside one try block
 * whose catch logs the error, so a failure skips only the steps after it.
 */
package com.zalderio.sportscorner.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalderio.sportcorner.widget.RoundedImageView;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class TrainersPersonAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, String>> trainersPersonList;
    ViewHolder viewHolder;
    private int resource;
    private LayoutInflater layoutInflater;
    /**
     * A single AQuery tied to the activity, shared by all rows for image loading.
     */
    private AQuery aquery ;

    public TrainersPersonAdapter(Activity activity, int resource,List<Map<String, String>> trainersPersonList) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.trainersPersonList=trainersPersonList;
        this.activity = activity;
        aquery = new AQuery(activity);
    }

    public int getCount() {
        return trainersPersonList.size();
    }

    public Object getItem(int position) {
        return trainersPersonList.get(position);

    }
    
    /**
     * The position serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
       
        try{
            if (v == null) {
                viewHolder = new ViewHolder();
                v = layoutInflater.inflate(resource, null);


                // Lookups are cached once per inflated row. The image view is cast to
                // RoundedImageView, so the layout's trainer_image must be of that type or the
                // catch below logs a ClassCastException.
                viewHolder.trainerPersonName = (TextView) v.findViewById(R.id.trainer_person_title);
                viewHolder.trainerExperience = (TextView) v.findViewById(R.id.experience);
                viewHolder.trainerImage = (RoundedImageView) v.findViewById(R.id.trainer_image);
                viewHolder.ratings = (RatingBar) v.findViewById(R.id.rating_bar);
                
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

			Map<String, String> trainerData = trainersPersonList.get(position);

			// The rating is read here but only parsed at the end, after the text and image have
			// been set.
			String strRating =  trainerData.get("trainer_rating");
            viewHolder.trainerExperience.setText(trainerData.get("trainer_experience"));
            viewHolder.trainerPersonName.setText(trainerData.get("trainer_title")); // Trainer name.
			
			Drawable defaultImage = activity.getResources().getDrawable(R.drawable.default_large);
	        // The target width comes from default_large's intrinsic width, while default_thumb is
	        // the fallback shown if the image cannot be loaded.
	        int width = defaultImage.getIntrinsicWidth();
	        aquery.id(viewHolder.trainerImage).image(
	                 trainerData.get("trainer_image"), true, true, width, R.drawable.default_thumb);
			// This parse runs last, as it throws on a null or non-numeric rating; the catch below
			// then leaves only the stars as they were. For example, "4.5" fills four and a half stars.
			viewHolder.ratings.setRating(Float.parseFloat(strRating));

            
    
            }catch (Exception e){
                Log.e("Exception:::", e.toString());
        }
        return v;
    }


    public static class ViewHolder {
        private TextView trainerPersonName, trainerExperience;
        private RoundedImageView trainerImage;
        private RatingBar ratings;
    }


    public class Holder {
        TextView tv;
        ImageView img;
    }

}
