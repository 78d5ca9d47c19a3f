/*
 * Builds the left navigation drawer for whichever Activity calls getDrawerLayout and wires its
 * clicks. Four fixed buttons start other screens, the indicator image toggles the drawer and
 * animates an arrow drawable as it slides, and an expandable list shows categories read from
 * string arrays. setChildGroupData must run before the adapter is built, because it fills the
 * static title, icon and category-id maps that the adapter and the child click listener look up by
 * group and child position. The expandState array is written by the group click listener and read
 * by the adapter to choose each group's arrow image.
 */
package com.zalderio.sportscorner.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.SimpleDrawerListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderio.sportscorner.BrandActivity;
import com.zalderio.sportscorner.EventsActivity;
import com.zalderio.sportscorner.HomeActivity;
import com.zalderio.sportscorner.ProductList;
import com.zalderio.sportscorner.ScannerActivity;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.StoreList;
import com.zalderio.sportscorner.drawerlayout.DrawerArrowDrawable;
import com.zalderio.sportscorner.utils.Utils;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Displays the left navigation drawer.
 */

public class SlidingDrawer {

  /** Holds expand state of the sliding drawer. */
  int[] expandState = new int[6];
  /** Images for left navigation. */
  int[] imageID = {

      R.drawable.men_icon,
      R.drawable.women_icon,
      R.drawable.kids_icon,
      R.drawable.sports_icon,
      R.drawable.brand_icon
  };

  /** Declaration for Expandable adapter for sliding drawer. */
  static ExpandableAdapter adapter;

  /** Images for left navigation child. */
  static Map<String, Integer> childIcons;

  /** Declaration for parent data. */
  static String[] parentData;

  /** Child titles for each parent title. */
  static Map<String, List<String>> childdata;

  /** Category list of items. */
  static Map<String, String> categoryID;

  /** Declaration for general array. */
  static String[] genChildArray;

  /** Declaration for sports array. */
  static String[] sportsChildArray;

  /** Declaration for Filppy state. */
  static boolean flipped;

  /** Declaration for Float offset. */
  static float offset;

  /**
   * Looks up the drawer views in the activity's layout, attaches all listeners and the adapter,
   * and returns the same DrawerLayout it found. header picks the highlighted button: 0 Home, 1
   * Events, 2 Stores, 3 in-store offers; any other value highlights none.
   */
  @SuppressWarnings("deprecation")
  public DrawerLayout getDrawerLayout(final Activity activity, int header) {

    final DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    final RelativeLayout drawerContainer =
        (RelativeLayout) mDrawerLayout.findViewById(R.id.drawer_container);
    AnimatedExpandableListView mDrawerList =
        (AnimatedExpandableListView) drawerContainer.findViewById(R.id.left_drawer);

    Button btnHome = (Button) drawerContainer.findViewById(R.id.home);
    btnHome.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the back stack and drops
        // the activities above it, and the current activity is finished as well. Tapping Home
        // while already on HomeActivity does nothing, and the drawer is not closed.
        if (activity.getClass() != HomeActivity.class) {

          Intent intent = new Intent(activity, HomeActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          activity.startActivity(intent);
          activity.finish();
        }
      }
    });

    Button btnEvents = (Button) drawerContainer.findViewById(R.id.events);
    btnEvents.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // The drawer is closed before navigating so it is not still open when the user returns to
        // this screen.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
          mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        // Events needs a connection. Without one, only the network error is shown and no activity
        // starts.
        if (SportsCorner.isNetConnected(activity)) {

          if (activity.getClass() != EventsActivity.class) {
            Intent intent = new Intent(activity, EventsActivity.class);
            activity.startActivity(intent);
          }
        } else {
          SportsCorner.showNetworkError(activity);
        }

      }
    });
    Button btnStores = (Button) drawerContainer.findViewById(R.id.stores);
    btnStores.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
          mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        if (activity.getClass() != StoreList.class) {
          Intent intent = new Intent(activity, StoreList.class);
          activity.startActivity(intent);
        }
      }
    });

    Button btnInstoreOffers = (Button) drawerContainer.findViewById(R.id.instore);
    btnInstoreOffers.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
          mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        // Unlike the other buttons, there is no same-class check, so each tap starts a new
        // ScannerActivity.
        Intent intent = new Intent(activity, ScannerActivity.class);
        activity.startActivity(intent);
      }
    });
    
    switch(header){
    case 0:
      btnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_white, 0, 0);
      btnHome.setTextColor(Color.WHITE);
      break;
    case 1:
      btnEvents.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.event_white, 0, 0);
      btnEvents.setTextColor(Color.WHITE);
      break;
    case 2:
      btnStores.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_store_white, 0, 0);
      btnStores.setTextColor(Color.WHITE);
      break;
    case 3:
      btnInstoreOffers.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.qr_white, 0, 0);
      btnInstoreOffers.setTextColor(Color.WHITE);
      break;
    }

    // getDrawable(int) is the deprecated overload that the method-level SuppressWarnings covers.
    mDrawerList.setGroupIndicator(activity.getResources().getDrawable(R.drawable.indicator));
    final ImageView drawerIndicator =
        (ImageView) activity.findViewById(R.id.drawer_indicator);
    Resources resources = activity.getResources();

    final DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(resources);
    drawerArrowDrawable.setStrokeColor(Color.WHITE);
    drawerIndicator.setImageDrawable(drawerArrowDrawable);
    // The indicator arrow tracks the slide. Between the two thresholds, flipped keeps its last
    // value and only the parameter changes. For example, 0.5 keeps the previous flip and sets
    // parameter 0.5.
    mDrawerLayout.setDrawerListener(new SimpleDrawerListener() {

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

        offset = slideOffset;
        // Near fully open (0.995 or more), the arrow flips and the soft keyboard is hidden. This
        // can repeat on several slide events past the threshold.
        if (slideOffset >= .995) {
          flipped = true;
          SportsCorner.hideSoftKeyboard(activity);
          drawerArrowDrawable.setFlip(flipped);
        } else if (slideOffset <= .005) {
          flipped = false;
          drawerArrowDrawable.setFlip(flipped);
        }

        drawerArrowDrawable.setParameter(offset);
      }
    });

    drawerIndicator.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        // Toggles the drawer, so the indicator works as both open and close.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
          mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
          mDrawerLayout.openDrawer(GravityCompat.START);
        }
      }
    });

    // set a custom shadow that overlays the main content when the drawer opens
    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    // set up the drawer's list view with items and click listener

    setChildGroupData(activity);

    // Turns the parent titles and their child title lists into GroupItems in the same order as
    // parentData. A parent mapped to null (the fifth one) gets a group with an empty child list.
    List<GroupItem> items = new ArrayList<GroupItem>();
    for (int i = 0; i < parentData.length; i++) {
      GroupItem item = new GroupItem();

      item.title = parentData[i];

      List<String> childData = childdata.get(parentData[i]);

      if (childData != null) {
        for (int j = 0; j < childData.size(); j++) {
          ChildItem child = new ChildItem();
          child.title = childdata.get(parentData[i]).get(j);
          item.items.add(child);
        }
      }

      items.add(item);
    }

    // The adapter is stored in a static field, so each call replaces the one created by the
    // previous caller.
    adapter = new ExpandableAdapter(activity);
    adapter.setData(items);

    mDrawerList.setAdapter(adapter);

    mDrawerList.setOnGroupClickListener(new OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
          long id) {
        // Group 4 has no children and opens BrandActivity instead. It still falls through to the
        // toggle below, so its expandState entry flips on each tap.
        if (groupPosition == 4) {
          if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
          }
          Intent brandIntent = new Intent(activity, BrandActivity.class);
          activity.startActivity(brandIntent);
        }

        // expandState is updated alongside the animated expand or collapse so that getGroupView
        // later draws the up or down arrow. Returning true stops ExpandableListView from running
        // its own, non-animated toggle.
        if (mDrawerList.isGroupExpanded(groupPosition)) {
          expandState[groupPosition] = 0;
          mDrawerList.collapseGroupWithAnimation(groupPosition);
        } else {
          mDrawerList.expandGroupWithAnimation(groupPosition);
          expandState[groupPosition] = 1;
        }

        return true;
      }

    });

    /**
     * Communication method from Expandable Sliding drawer on child click.
     * */

    mDrawerList.setOnChildClickListener(new OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupposition,
          int childposition, long id) {

        // The drawer is closed by its view and then again by gravity if it is still visible.
        mDrawerLayout.closeDrawer(drawerContainer);
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
          mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        // The child position alone chooses size_type: 0 apparels, 1 shoes, 2 accessories. Sports
        // children 0 to 2 write these same values, and positions 3 to 7 leave the stored
        // preference unchanged.
        switch (childposition) {

          case 0:
            Utils.savePreferences(activity, "size_type", "apparels");

            break;

          case 1:
            Utils.savePreferences(activity, "size_type", "shoes");

            break;
          case 2:
            Utils.savePreferences(activity, "size_type", "accessories");

            break;
        }

        // When already on ProductList, the current instance is finished so the new one replaces it
        // rather than stacking.
        if (activity.getClass() == ProductList.class) {
          activity.finish();
        }

        Intent i = new Intent(activity, ProductList.class);
        // The category key is the group digit followed by the child digit. For example, group 1,
        // child 2 gives "12", which maps to "10". The name extra joins the parent and child titles
        // with " - ". Returning false leaves the click unconsumed.
        i.putExtra("id", categoryID.get(groupposition + "" + childposition));
        i.putExtra("name",
            parentData[groupposition] + " - "
                + childdata.get(parentData[groupposition]).get(childposition));
        i.putExtra("category_id", groupposition);
        activity.startActivity(i);
        return false;
      }

    });

    return mDrawerLayout;
  }

  /**
   * Get child and group view data from the Strings.xml parser. And assigned keys for group and
   * childs.
   * 
   * */
  private static void setChildGroupData(Activity activity) {

    // parentData needs at least five entries, since indices 0 to 4 are read below.
    parentData = activity.getResources().getStringArray(R.array.parent);

    childdata = new HashMap<String, List<String>>();

    // The first three parents share identical child lists. Each generalizedChild call rereads the
    // same array and also sets genChildArray, which the icon keys below depend on.
    childdata.put(parentData[0], generalizedChild(activity));
    childdata.put(parentData[1], generalizedChild(activity));
    childdata.put(parentData[2], generalizedChild(activity));
    childdata.put(parentData[3], sportsChild(activity));
    // A null child list marks the fifth parent as a plain link, which the group click listener
    // handles as position 4.
    childdata.put(parentData[4], null);

    childIcons = new HashMap<String, Integer>();

    // Icon keys are the child title followed by the group index, matching how getRealChildView
    // builds them. For example, the first genchild title plus "1" gives women_clothing. The
    // genchild array needs at least 3 entries and the sportschild array at least 8.
    childIcons.put(genChildArray[0] + "0", R.drawable.men_clothing);
    childIcons.put(genChildArray[1] + "0", R.drawable.men_footwear);
    childIcons.put(genChildArray[2] + "0", R.drawable.men_accessories);
    childIcons.put(genChildArray[0] + "1", R.drawable.women_clothing);
    childIcons.put(genChildArray[1] + "1", R.drawable.women_footwear);
    childIcons.put(genChildArray[2] + "1", R.drawable.women_accessories);
    childIcons.put(genChildArray[0] + "2", R.drawable.kid_clothing);
    childIcons.put(genChildArray[1] + "2", R.drawable.kid_footwear);
    childIcons.put(genChildArray[2] + "2", R.drawable.kid_accessories);
    childIcons.put(sportsChildArray[0] + "3", R.drawable.badminton);
    childIcons.put(sportsChildArray[1] + "3", R.drawable.baseket);
    childIcons.put(sportsChildArray[2] + "3", R.drawable.foot_ball);
    childIcons.put(sportsChildArray[3] + "3", R.drawable.gym);
    childIcons.put(sportsChildArray[4] + "3", R.drawable.running);
    childIcons.put(sportsChildArray[5] + "3", R.drawable.swim);
    childIcons.put(sportsChildArray[6] + "3", R.drawable.tennis);
    childIcons.put(sportsChildArray[7] + "3", R.drawable.volleyball);

    categoryID = new HashMap<String, String>();

    // Keys follow the same "group digit + child digit" scheme as the child click listener.
    // Positions above 9 would produce ambiguous keys, so both counts stay single-digit here.
    categoryID.put("00", "5");
    categoryID.put("01", "4");
    categoryID.put("02", "6");
    categoryID.put("10", "9");
    categoryID.put("11", "8");
    categoryID.put("12", "10");
    categoryID.put("20", "13");
    categoryID.put("21", "12");
    categoryID.put("22", "14");
    categoryID.put("30", "17");
    categoryID.put("31", "18");
    categoryID.put("32", "21");
    categoryID.put("33", "23");
    categoryID.put("34", "19");
    categoryID.put("35", "22");
    categoryID.put("36", "20");
    categoryID.put("37", "30");

  }

  /**
   * get child data for general clothes.
   * 
   * @param activity the object of an Activity Class.
   * */
  private static List<String> generalizedChild(Activity activity) {

    // Besides returning a fresh list copy, this stores the raw array in genChildArray as a side
    // effect.
    List<String> genChild = new ArrayList<String>();

    genChildArray = activity.getResources().getStringArray(R.array.genchild);

    for (int i = 0; i < genChildArray.length; i++) {
      genChild.add(genChildArray[i]);
    }
    return genChild;

  }

  /**
   * get child data for sports.
   * 
   * @param activity the object of an Activity Class.
   * */
  private static List<String> sportsChild(Activity activity) {

    List<String> sportsChild = new ArrayList<String>();

    // Also stores the raw array in sportsChildArray, which setChildGroupData reads right after for
    // the icon keys.
    sportsChildArray = activity.getResources().getStringArray(R.array.sportschild);

    for (int i = 0; i < sportsChildArray.length; i++) {
      sportsChild.add(sportsChildArray[i]);
    }
    return sportsChild;

  }

  /**
   * 
   * Expandable adapter for the navigation drawer, by overriding
   * {@code AnimatedExpandableListAdapter}.
   */
  private class ExpandableAdapter
      extends
      AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Created once from the activity and reused for every group and child row.
     */
    private LayoutInflater inflater;

    /**
     * This must be set through setData before the list asks for counts, since every accessor
     * dereferences it.
     */
    private List<GroupItem> items;

    /**
     * Kept only to fetch the arrow drawables in getGroupView.
     */
    private Context context;

    public ExpandableAdapter(Activity activity) {

      inflater = LayoutInflater.from(activity);
      this.context=activity;
    }

    public void setData(List<GroupItem> items) {

      this.items = items;
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {

      return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

      // The child position serves as its id, which hasStableIds relies on staying fixed per
      // position.
      return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {

      ChildHolder holder;
      ChildItem item = getChild(groupPosition, childPosition);
      // A recycled row already carries its ChildHolder in the tag, so views are looked up only
      // when a row is first inflated.
      if (convertView == null) {

        holder = new ChildHolder();
        convertView = inflater.inflate(R.layout.drawer_list_child, parent, false);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);

        convertView.setTag(holder);
      } else {
        holder = (ChildHolder) convertView.getTag();
      }

      holder.title.setText(item.title);
      // The Integer from childIcons is unboxed, so every child title needs an entry keyed with its
      // group index.
      holder.icon.setImageResource(childIcons.get(item.title + groupPosition));

      return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
      // A group built from a null child list reports 0 here, so it has no child rows.
      return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
      return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {

      GroupHolder holder;
      GroupItem item = getGroup(groupPosition);
      if (convertView == null) {
        holder = new GroupHolder();
        convertView = inflater.inflate(R.layout.drawer_list_items, parent, false);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.ivArrow = (ImageView) convertView.findViewById(R.id.expandableIcon);
        holder.ivIcon = (ImageView) convertView.findViewById(R.id.icon);

        convertView.setTag(holder);
      } else {
        // Recycled group rows reuse the tagged holder, and every field is reset below because the
        // row may have shown another group.
        holder = (GroupHolder) convertView.getTag();
      }

      holder.title.setText(item.title);

      // The arrow comes from expandState, not from the isExpanded argument, so it reflects what
      // the click listener last recorded.
      if (expandState[groupPosition] == 1) {

        holder.ivArrow.setImageDrawable(context.getResources()
            .getDrawable(R.drawable.catalogsub_arrow_up));

      } else {
        holder.ivArrow.setImageDrawable(context.getResources()
            .getDrawable(R.drawable.catalogsub_arrow_down));
      }
      // The last group, the brand link, hides its arrow because it has no children to expand.
      if (items.size() == groupPosition + 1) {

        holder.ivArrow.setVisibility(View.INVISIBLE);
      } else {

        holder.ivArrow.setVisibility(View.VISIBLE);
      }

      // imageID has five entries, so this indexes correctly only while there are at most five
      // groups.
      holder.ivIcon.setImageResource(imageID[groupPosition]);

      return convertView;
    }

    @Override
    public boolean hasStableIds() {

      // Stable ids hold because each id equals its position and the item list is not changed after
      // setData.
      return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

      return true;
    }
  }

  /**
   * Each groups in sliding drawer.
   * 
   */
  private static class GroupItem {

    String title;

    /**
     * Starts as an empty list so that groups without children never have a null list.
     */
    List<ChildItem> items = new ArrayList<ChildItem>();
  }

  /**
   * Each child in sliding drawer.
   * 
   */
  private static class ChildItem {

    String title;

  }

  /**
   * Holder for group item.
   * 
   */
  private static class GroupHolder {

    TextView title;

    ImageView ivArrow;

    ImageView ivIcon;
  }

  /**
   * Child holder.
   * 
   */
  private static class ChildHolder {

    TextView title;

    ImageView icon;
  }

}
