/*
 * Lists trainer food tips, one row per map holding tips_title, tips_description and counts.
 * getView inflates or reuses a row through a ViewHolder tag, shows the title and count, and sets a
 * click listener on the row layout. A tap opens TrainersFoodDetails with the title and description
 * as extras. The description is never shown in the list itself; it is only carried to that screen.
 */
package com.zalderio.sportscorner.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderio.sportscorner.TrainersFoodDetails;
import com.sportscorner.R;

import java.util.List;
import java.util.Map;

public class TrainersFoodAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String, String>> trainersFoodList;
    ViewHolder viewHolder;
    private int resource;
    private LayoutInflater layoutInflater;
    
    public TrainersFoodAdapter(Activity activity, int resource,List<Map<String, String>> trainersFoodList) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.trainersFoodList=trainersFoodList;
        this.activity = activity;

    }

    public int getCount() {
        return trainersFoodList.size();
    }

    public Object getItem(int position) {
        return trainersFoodList.get(position);

    }

    /**
     * Ids equal positions.
     */
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
       
        // Binding errors are caught and logged, so one bad entry leaves its row partly filled
        // instead of stopping the list.
        try{
            if (v == null) {
                viewHolder = new ViewHolder();
                v = layoutInflater.inflate(resource, null);


                viewHolder.trainerFoodTitle = (TextView) v.findViewById(R.id.trainer_food_title);
                viewHolder.foodLayout = (RelativeLayout) v.findViewById(R.id.foodLayout);
                viewHolder.foodCount = (TextView) v.findViewById(R.id.food_count);
                

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

			Map<String, String> aHMfoodListData = trainersFoodList.get(position);

            viewHolder.trainerFoodTitle.setText(aHMfoodListData.get("tips_title"));
			final String foodStrTitle = aHMfoodListData.get("tips_title");
			final String foodStrDescription = aHMfoodListData.get("tips_description");
			// The counts value is shown exactly as the map holds it, with no number formatting.
			String tipNumber = aHMfoodListData.get("counts");
			viewHolder.foodCount.setText(tipNumber);
			// The listener is replaced on every bind, so a recycled row opens the tip it currently
			// shows. The final locals above fix the values captured for this row.
			viewHolder.foodLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, TrainersFoodDetails.class);
					intent.putExtra("tips_title",foodStrTitle);
					intent.putExtra("tips_description",foodStrDescription);
					
					activity.startActivity(intent);
				}
			});
         
            }catch (Exception e){
                Log.e("Exception:::", e.toString());
        }
        return v;
    }


    public static class ViewHolder {
        private TextView trainerFoodTitle,foodCount;
        private RelativeLayout foodLayout;
       
    }


    public class Holder {
        TextView tv;
        ImageView img;
    }


}
