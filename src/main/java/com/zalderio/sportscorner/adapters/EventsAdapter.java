/*
 * Binds event rows: the name, an image loaded through AQuery, a star for favourite status, and a
 * two-line day/month label built from the event_date string. getView stores the current row's
 * holder in the viewHolder field, and dateConversion writes the label through that field. The date
 * therefore has to be converted after that row's holder is set. Any exception while binding is
 * logged, and the row is returned as far as it got.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.sportscorner.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private int resource;
	private List<Map<String, String>> eventLists;
	private Activity activity;
	private AQuery aquery;
	private String dayDates;
	private String convertedMonth;
	/**
	 * Shared between getView and dateConversion; points at the holder of the row being bound.
	 */
	ViewHolder viewHolder;
	

	public EventsAdapter(Activity activity, int resource,
			List<Map<String, String>> eventLists) {

		layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.eventLists = eventLists;
		this.activity = activity;
		aquery = new AQuery(activity);
	}

	@Override
	public int getCount() {
		return eventLists.size();
	}

	@Override
	public Object getItem(int position) {
		return eventLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		try {

			if (convertView == null) {

				viewHolder = new ViewHolder();
				v = layoutInflater.inflate(resource, null);
				viewHolder.eventDescription = (TextView) v
						.findViewById(R.id.events_description);
				viewHolder.eventImage = (ImageView) v
						.findViewById(R.id.events_image);
				viewHolder.eventDate = (TextView) v.findViewById(R.id.eventdate);
				viewHolder.favouriteIcon = (ImageView) v.findViewById(R.id.favourite_icon);
				
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			Map<String, String> item = eventLists.get(position);

			// setting Descriptions
			viewHolder.eventDescription.setText(item.get("event_name"));
			String eventDateText = item.get("event_date");
			
			
			// The star is set only when event_favourite is present: 1 gives the yellow star, any
			// other number the blue one. Without the key, the icon stays as the layout or recycled
			// row had it.
			if(item.containsKey("event_favourite")) {
				int favourite = Integer.parseInt(item.get("event_favourite"));
				if(favourite==1) {
					viewHolder.favouriteIcon.setImageResource(R.drawable.yellow_star);
				} else {
					viewHolder.favouriteIcon.setImageResource(R.drawable.star_blue_icon);
				}
			}

			Drawable defdrawable = this.activity.getResources().getDrawable(
					R.drawable.default_large);
			// The large default image's width sets AQuery's target width, while default_thumb is
			// the fallback.
			int defWidth = defdrawable.getIntrinsicWidth();
			// load the event image asynchronously into the image view
			aquery.id(viewHolder.eventImage).image(item.get("event_image"),
					true, true, defWidth, R.drawable.default_thumb);

			// date conversion from string to Date format
			dateConversion(eventDateText);

		} catch (Exception e) {
			Log.e("Exception:::", e.toString());
		}
		return v;

	}

	// date conversion from string to Date format & calendar format
	private String dateConversion(String dateText) {

		// Expects day-month-year separated by dashes. On a parse failure the label is not set and
		// keeps any earlier text from a recycled row.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(dateText);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);
			dayDates = dayMonthLabel(calendar);
			viewHolder.eventDate.setText(dayDates);
		} catch (ParseException e) {
            Log.e("Exception:::", e.toString());
		}
		// Returns the input unchanged; the label is set only as a side effect.
		return dateText;
		
	}

	// date and month format
	private String dayMonthLabel(Calendar calIntance) {

		// Calendar.MONTH is zero-based, matching the index into DateFormatSymbols.getMonths().
		int dayOfMonth = calIntance.get(Calendar.DATE);
		int finalMonth = calIntance.get(Calendar.MONTH);

		convertedMonth = getMonthForInt(finalMonth);
		String firstThreeLetter = convertedMonth.substring(0, 3);

		// Label is the day number, a newline, then the first three letters of the default-locale
		// month name in upper case.
		return dayOfMonth + "\n" + firstThreeLetter.toUpperCase();

	}

	// month name for integer
	private static String getMonthForInt(int m) {
		// An index outside 0–11 yields "invalid", which dayMonthLabel would shorten to INV.
		String month = "invalid";
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		if (m >= 0 && m <= 11) {
			month = months[m];
		}
		return month;
	}

	// View holder
	public static class ViewHolder {

		private TextView eventDescription;
		private ImageView eventImage;
		private TextView eventDate;
		private ImageView favouriteIcon;

		
	}

	public class Holder {
		TextView tv;
		ImageView img;
	}

}
