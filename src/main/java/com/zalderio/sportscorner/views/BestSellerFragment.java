/*
 * Shows the shared static BestSellersList as a tappable list, sorted by stock with the highest
 * first. Tapping a row opens ProductDetail with that row's product id and records the row's index.
 * The static onresult later writes the returned wishlist value into that row and refreshes the
 * adapter. Because the list, the adapter and the selected index are static, onresult relies on
 * updateView having built the adapter and on a row having been tapped.
 */
package com.zalderio.sportscorner.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalderio.sportscorner.ProductDetail;
import com.zalderio.sportscorner.SportsCorner;
import com.zalderio.sportscorner.adapters.ProductlistAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BestSellerFragment extends SherlockFragment {
    
    /**
     * The reference is final, but the contents can change and are shared by every instance;
     * updateView also reorders them in place.
     */
    public static final List<Map<String, String>> BestSellersList = new ArrayList<Map<String, String>>();
        
    private static final String ARG_POSITION = "position";
    static boolean IS_LOADED;
    static ProductlistAdapter productsAdapter;
    PullToRefreshListView lvProducts;
    RelativeLayout listViewHolder;
    static Dialog pDialog;
    String sessionId;
    ProgressWheel wheel;
    private int position;
    String strContentType;
    /**
     * Index into BestSellersList of the last tapped row; onresult uses it to find the item to
     * update.
     */
    private static int selectedPostion;
    boolean isLoading,tryAnotherTime = false;
    int pageCount = 1;
    
    /**
     * The position goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static BestSellerFragment newInstance(int position) {
        BestSellerFragment f = new BestSellerFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        IS_LOADED = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listViewHolder = (RelativeLayout) inflater.inflate(R.layout.listview, container, false);
        lvProducts = (PullToRefreshListView) listViewHolder.findViewById(R.id.list_content);
        // Pull-to-refresh is switched off, so the view acts as a plain list.
        lvProducts.setMode(PullToRefreshBase.Mode.DISABLED);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlphaAnimation clickAnimation = null;
                if (SportsCorner.isNetConnected(getActivity())) {
                    // The position counts the header row that the pull-to-refresh list adds, so
                    // subtracting 1 gives the list index; a tap on position 1 maps to index 0.
                    selectedPostion = position -1;
                    clickAnimation = new AlphaAnimation(1.0f, 0.3f);
                    view.startAnimation(clickAnimation);
                    TextView tvID = (TextView) view.findViewById(R.id.product_id);
                    Intent productDetail = new Intent(getActivity(), ProductDetail.class);
                    productDetail.putExtra("id", tvID.getText().toString().trim());
                    // onActivityResult here only calls super; the wishlist update is applied
                    // through the static onresult.
                    startActivityForResult(productDetail, 18);
                } else {
                    SportsCorner.showNetworkError(getActivity());
                }
            }
        });
        // The list stays hidden until updateView finds items to show.
        lvProducts.setVisibility(View.GONE);
        updateView();
        return listViewHolder;
    }
    
    private void updateView()
    {
        
        // Each map needs an integer "stock" string, or parseInt throws. With stocks 5 and 12,
        // compare returns 12 - 5 = 7 for the item with 5, so the item with 12 sorts first.
        Collections.sort(BestSellersList, new Comparator<Map<String, String>>() {

            @Override
            public int compare(Map<String, String> lhs, Map<String, String> rhs) {
                return Integer.parseInt(rhs.get("stock")) - Integer.parseInt(lhs.get("stock"));
            }
        });
        
        if(BestSellersList != null && BestSellersList.size()>0){
            lvProducts.setVisibility(View.VISIBLE);
            productsAdapter = new ProductlistAdapter(getActivity(), BestSellersList);
            lvProducts.setAdapter(productsAdapter);
        }else{
            lvProducts.setVisibility(View.GONE);
            TextView emptyView = (TextView) listViewHolder.findViewById(R.id.emptyView);
            // With no items, the empty-state text replaces the list.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public static void onresult(int requestCode, int resultCode, Intent data)
    {
        
        if (resultCode == Activity.RESULT_OK) {
            // Removing the item and inserting it again at the same index keeps the sorted order
            // while the item's wishlist entry is updated.
            Map<String, String> item = BestSellersList.remove(selectedPostion);
            item.put("wishlist", data.getStringExtra("wishlist"));
            BestSellersList.add(selectedPostion, item);
            productsAdapter.notifyDataSetChanged();           
        }
    }
}
