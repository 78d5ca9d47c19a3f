/*
 * Shows product reviews in a list from one map per review: title, date, author, text and a votes
 * value shown as the star rating. getView inflates the given layout for new rows, keeps the views
 * in a MyViewHolder set as the tag, and fills them from the map at the position. Any exception
 * while binding is logged and the row is still returned.
 */
package com.zalderio.sportscorner.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sportscorner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviewListAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's argument, which is held by
     * reference.
     */
    List<Map<String, String>> reviewsData = new ArrayList<Map<String, String>>();
    LayoutInflater layoutInflater;
    Activity activity;
    int Resource;
    /**
     * Reassigned on every getView call to the holder of the row being filled.
     */
    MyViewHolder mViewHolder;


    public ReviewListAdapter(Activity activity, int resourceId, List<Map<String, String>> reviews) {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resourceId;
        this.activity = activity;
        reviewsData = reviews;

    }

    @Override
    public int getCount() {
        return reviewsData.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell reviews apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try {
            if (v == null) {
                mViewHolder = new MyViewHolder();
                v = layoutInflater.inflate(Resource, null);
                mViewHolder.title = (TextView) v.findViewById(R.id.commentTitle);
                mViewHolder.date = (TextView) v.findViewById(R.id.dateText);
                mViewHolder.name = (TextView) v.findViewById(R.id.commentName);
                mViewHolder.description = (TextView) v.findViewById(R.id.commentDescription);
                mViewHolder.ratings = (RatingBar) v.findViewById(R.id.MyRating);
                v.setTag(mViewHolder);

            } else {
                mViewHolder = (MyViewHolder) v.getTag();
            }

            Map<String, String> review = reviewsData.get(position);
            mViewHolder.title.setText(review.get("review_title"));
            mViewHolder.date.setText(review.get("review_date"));
            // The author is prefixed with "by "; a missing author shows as "by null".
            mViewHolder.name.setText("by "+review.get("review_author"));
            mViewHolder.description.setText(review.get("review_detail"));



            // votes must parse as a float; for example, "4" gives a rating of 4.0. A missing or
            // non-numeric value throws into the catch after the text fields are already set.
            float rating = Float.parseFloat(review.get("votes"));
            mViewHolder.ratings.setRating(rating);
        } catch (Exception e) {
            Log.e("Exception:::", e.toString());
        }

        return v;

    }

    static class MyViewHolder {
        TextView title;
        TextView date;
        TextView name;
        TextView description;
        RatingBar ratings;
    }

}
