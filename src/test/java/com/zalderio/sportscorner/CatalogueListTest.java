/*
 * Tests the product lists of a category, its sort dialog and filter screen, search, the brands
 * grid and offer lists, by opening each screen and reading the product ids its adapter gives.
 * Shared static helpers do the work: settle waits until every AsyncTask and dialog is done and the
 * main looper is idle, rows reads every adapter row, and pull triggers the end-of-list load
 * through PullToRefreshBase internals by reflection. A filter is set by openFilter, then tick or
 * prices, then apply, which hands RESULT_OK back to the list as the platform would. Every test
 * ends its waits with settle before reading rows.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;
import com.zalderio.sportscorner.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Product lists of a category, sort, filter, search, brands and offers. */
public class CatalogueListTest extends ShopTestBase {

	/** Waits until the server answers are in: no task running, no progress (or sort) dialog showing. */
	static void settle() {
		// AsyncTask's shared pool is cast so its active count and queue can be read.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Tasks and dialogs are checked together, so the wait cannot end between a load finishing
		// on its thread and its dialog closing.
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Idling the main looper runs posted results before the caller reads views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The product ids the list rows show, top down. */
	static List<String> rows(Activity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_content)).getRefreshableView();
		List<String> ids = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Builds each position afresh with getView and no recycled view, so rows scrolled out of
		// sight count too; header and footer positions are skipped.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.product_id)).getText().toString());
		}
		return ids;
	}

	/**
	 * A pull at the end of the list as the library ends it (refreshing, the screen's listener), until
	 * the screen completes it. The list keeps its adapter (so its scroll), and what the adapter holds
	 * changes only when the answer reaches the main thread, not while the list is shown.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(View view) throws Exception {
		PullToRefreshBase list = (PullToRefreshBase) view;
		// setState is private, so it is reached by reflection and called with REFRESHING as the
		// library calls it at the end of a pull.
		Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		state.setAccessible(true);
		listener.setAccessible(true);
		// Counts down once the pull's task has run its work on the pool thread.
		CountDownLatch worked = new CountDownLatch(1);
		// The wrapping executor is in place only while onRefresh starts its task and is reset
		// right after, so later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(task -> AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			task.run();
			worked.countDown();
		}));
		Adapter shown = ((AdapterView<?>) list.getRefreshableView()).getAdapter();
		// The count taken before the pull must still hold after the background work, because the
		// adapter's data may change only on the main thread.
		int count = shown.getCount();
		state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] { true });
		((PullToRefreshBase.OnRefreshListener) listener.get(list)).onRefresh(list);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(worked.await(15, TimeUnit.SECONDS));
		assertEquals(count, shown.getCount());
		// Waits for the screen to end the refresh once the answer is handled.
		waitFor(() -> !list.isRefreshing());
		// The same adapter instance must remain, so the list keeps its scroll.
		assertSame(shown, ((AdapterView<?>) list.getRefreshableView()).getAdapter());
	}

	/** A pull that fails is told, and the next pull asks the same page again. */
	static void failedPullThenPull(Activity screen, View list) throws Exception {
		// staleSession makes the first pull fail, and networkError checks that the screen reports
		// it.
		staleSession();
		pull(list);
		networkError(screen);
		// Clearing the saved sessionid before the second pull lets it load; callers then check
		// that the failed page arrived.
		Utils.savePreferences(RuntimeEnvironment.getApplication(), "sessionid", null);
		pull(list);
	}

	static void pull(Activity activity, int rowsAfter) throws Exception {
		// Pulls the screen's list_content and then checks the total number of rows.
		pull(activity.findViewById(R.id.list_content));
		assertEquals(rowsAfter, rows(activity).size());
	}

	static ProductList category(String id) {
		// ProductList takes the category id and a name from its extras; settle waits for the first
		// page.
		ProductList list = open(ProductList.class, new Intent().putExtra("id", id).putExtra("name", "Category " + id));
		settle();
		return list;
	}

	/** Opens the filter from the list; the filter screen shows its brand tab. */
	static ProductFilter openFilter(ProductList list) {
		// Tapping the filter holder starts ProductFilter, which is then built from that intent.
		list.findViewById(R.id.filter_holder).performClick();
		ProductFilter filter = open(ProductFilter.class, nextStarted(list));
		settle();
		return filter;
	}

	/** Ticks the row with this title on the filter tab. */
	static void tick(ProductFilter filter, int tab, String title) {
		// Tapping the tab fills list_content with that tab's options.
		filter.findViewById(tab).performClick();
		ListView options = (ListView) filter.findViewById(R.id.list_content);
		// Rows are built afresh with getView, so a title is found even when it isn't laid out; the
		// first match is ticked.
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			View row = options.getAdapter().getView(i, null, options);
			if (((TextView) row.findViewById(R.id.filter_title)).getText().toString().equals(title)) {
				row.findViewById(R.id.checkBoxSelector).performClick();
				return;
			}
		}
		throw new AssertionError("no filter row " + title);
	}

	/** Apply: the filter closes with RESULT_OK and the list reloads with the selection. */
	static void apply(ProductList list, ProductFilter filter) {
		// Apply must finish the filter; the result goes back with the filter's own intent as the
		// request and no data.
		filter.findViewById(R.id.apply).performClick();
		assertTrue(filter.isFinishing());
		shadowOf(list).receiveResult(filter.getIntent(), Activity.RESULT_OK, null);
		settle();
	}

	static void prices(ProductFilter filter, String min, String max) {
		// Switches to the price tab so the min and max entries are the ones written.
		filter.findViewById(R.id.filter_price).performClick();
		((EditText) filter.findViewById(R.id.minEntry)).setText(min);
		((EditText) filter.findViewById(R.id.maxEntry)).setText(max);
	}

	@Test
	public void categoryListsItsProductsAndThePullLoadsTheNextPage() throws Exception {
		// Category 4 has twelve products, ten on the first page.
		ProductList list = category("4");
		// A to Z, ten a page, the sold out one last
		assertEquals(Arrays.asList("104", "110", "105", "111", "107", "113", "103", "109", "114", "108"), rows(list));
		// The second page adds two rows, and the sold out 108 stays last at index 11.
		pull(list, 12);
		assertTrue(rows(list).containsAll(Arrays.asList("106", "112")));
		assertEquals("108", rows(list).get(11));
	}

	@Test
	public void eachSortOrdersTheCategory() {
		ProductList list = category("4");
		int[] choices = { R.id.des_to_asc, R.id.low_to_high, R.id.high_to_low, R.id.popularity, R.id.asc_to_des };
		// The last choice, asc_to_des, must bring back the order of the first load.
		String[][] expected = { { "112", "106", "114", "109", "103", "113", "107", "111", "105", "108" },
				{ "109", "110", "111", "112", "113", "103", "114", "104", "105", "106" },
				{ "107", "106", "105", "104", "114", "103", "113", "112", "111", "108" },
				{ "104", "111", "103", "110", "109", "107", "114", "106", "113", "108" },
				{ "104", "110", "105", "111", "107", "113", "103", "109", "114", "108" } };
		for (int i = 0; i < choices.length; i++) {
			// The sort dialog is opened again for each choice, and the list is read after its
			// reload.
			list.findViewById(R.id.sort_holder).performClick();
			ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
			settle();
			assertEquals(Arrays.asList(expected[i]), rows(list));
		}
	}

	@Test
	public void filterByBrandAndStockThenClearAll() {
		ProductList list = category("4");
		ProductFilter filter = openFilter(list);
		// Brand and stock are ticked together, and only 114 meets both.
		tick(filter, R.id.filter_brand, "Stridex");
		tick(filter, R.id.filter_available, "Exclude out of stocks");
		apply(list, filter);
		assertEquals(Arrays.asList("114"), rows(list));

		filter = openFilter(list);
		// Clear all, then apply, brings back the unfiltered first page of ten.
		filter.findViewById(R.id.clear_all).performClick();
		settle();
		apply(list, filter);
		assertEquals(10, rows(list).size());
	}

	@Test
	public void filterByColourWithinAPriceRangeAndBySize() {
		ProductList list = category("4");
		ProductFilter filter = openFilter(list);
		// Red combined with a 100 to 300 price range.
		tick(filter, R.id.filter_color, "Red");
		prices(filter, "100", "300");
		apply(list, filter);
		assertEquals(Arrays.asList("104", "110", "114"), rows(list));

		list = category("6");
		filter = openFilter(list);
		// A category with sizes, filtered to the One size option.
		tick(filter, R.id.filter_size, "One size");
		apply(list, filter);
		assertEquals(Arrays.asList("115"), rows(list));
	}

	@Test
	public void aCancelledFilterLeavesTheAppliedOneInTheNextLoads() {
		ProductList list = category("4");
		ProductFilter filter = openFilter(list);
		tick(filter, R.id.filter_brand, "Stridex");
		prices(filter, "100", "300");
		apply(list, filter);
		assertEquals(Arrays.asList("114"), rows(list));

		filter = openFilter(list);
		// Unticks Stridex and enters a reversed range; apply refuses it, and back leaves the
		// screen without a result.
		tick(filter, R.id.filter_brand, "Stridex");
		prices(filter, "300", "200");
		filter.findViewById(R.id.apply).performClick();
		filter.onBackPressed();
		// A sort reloads the list, and the reload must still use the first applied filter.
		list.findViewById(R.id.sort_holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.des_to_asc).performClick();
		settle();
		assertEquals(Arrays.asList("114"), rows(list));
	}

	@Test
	public void aFilterThatCannotLoadSaysSo() {
		ProductList list = category("4");
		// With staleSession called first, the filter screen's own load is the one expected to
		// fail.
		staleSession();
		list.findViewById(R.id.filter_holder).performClick();
		networkError(open(ProductFilter.class, nextStarted(list)));
	}

	@Test
	public void priceRangeOutsideTheCategoryOrReversedIsRefused() {
		ProductList list = category("4");
		ProductFilter filter = openFilter(list);
		// The refusal shows min_gr_min followed by the category's bounds, 82 and 445.
		String range = filter.getString(R.string.min_gr_min) + "QAR 82 & 445";
		// 500 lies above the upper bound and 50 below the lower one; 300 to 200 is reversed and
		// gets min_max instead.
		String[][] refused = { { "100", "500", range }, { "50", "400", range },
				{ "300", "200", filter.getString(R.string.min_max) } };
		for (String[] bad : refused) {
			prices(filter, bad[0], bad[1]);
			filter.findViewById(R.id.apply).performClick();
			assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
			// A refused range leaves the filter screen open.
			assertFalse(filter.isFinishing());
		}
		// 100 to 200 lies within 82 to 445 and is accepted.
		prices(filter, "100", "200");
		apply(list, filter);
		assertEquals(Arrays.asList("110", "111", "112"), rows(list));
	}

	@Test
	public void filterOfACategoryWithoutColoursOrSizesOffersNone() {
		// The filter of category 4 is opened first, so that of 17 must not keep its colours and
		// sizes.
		openFilter(category("4"));
		ProductFilter filter = openFilter(category("17"));
		filter.findViewById(R.id.filter_color).performClick();
		assertEquals(0, ((ListView) filter.findViewById(R.id.list_content)).getAdapter().getCount());
		filter.findViewById(R.id.filter_size).performClick();
		assertEquals(0, ((ListView) filter.findViewById(R.id.list_content)).getAdapter().getCount());
	}

	@Test
	public void aNewCategoryListIgnoresTheFilterOfTheLastOne() {
		ProductList list = category("4");
		ProductFilter filter = openFilter(list);
		tick(filter, R.id.filter_brand, "Stridex");
		apply(list, filter);
		assertEquals(2, rows(list).size());
		// A newly opened list of the same category shows its full first page of ten rows, not the
		// filtered two.
		assertEquals(10, rows(category("4")).size());
	}

	@Test
	public void searchResultsPageByPage() throws Exception {
		// Searches "footwear" with an empty category_id: ten rows, then sixteen after the pull.
		SearchActivity search = open(SearchActivity.class,
				new Intent().putExtra("search_text", "footwear").putExtra("category_id", ""));
		settle();
		assertEquals(10, rows(search).size());
		pull(search, 16);
	}

	@Test
	public void aSearchWithoutHitsShowsNoRowsAndTheNextSearchShowsItsOwn() {
		ProductList list = category("4");
		// The search icon opens the search view, and submitting the query starts SearchActivity
		// with it.
		list.findViewById(R.id.search_icons).performClick();
		((SearchView) list.findViewById(R.id.search)).setQuery("Spike", true);
		SearchActivity search = open(SearchActivity.class, nextStarted(list));
		settle();
		assertEquals(Arrays.asList("105", "111", "114", "108"), rows(search));

		((SearchView) search.findViewById(R.id.search)).setQuery("Zzyzx", true);
		settle();
		assertEquals(0, rows(search).size());
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());

		((SearchView) search.findViewById(R.id.search)).setQuery("Spike 111", true);
		settle();
		assertEquals(Arrays.asList("111"), rows(search));
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_content).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void brandsGridPagesAndABrandOpensItsProducts() throws Exception {
		BrandActivity brands = open(BrandActivity.class, new Intent());
		settle();
		PullToRefreshGridView grid = (PullToRefreshGridView) brands.findViewById(R.id.gridview);
		GridView tiles = grid.getRefreshableView();
		// Fifteen tiles on the first page, eighteen after the pull.
		assertEquals(15, tiles.getAdapter().getCount());
		pull(grid);
		assertEquals(18, tiles.getAdapter().getCount());

		// Tile 0 is built afresh; tapping its layout opens SearchActivity listing that brand's
		// products.
		View stridex = tiles.getAdapter().getView(0, null, tiles);
		assertEquals("STRIDEX", ((TextView) stridex.findViewById(R.id.brand_name)).getText().toString());
		stridex.findViewById(R.id.brand_layout).performClick();
		SearchActivity products = open(SearchActivity.class, nextStarted(brands));
		settle();
		assertEquals(Arrays.asList("120", "138", "132", "114", "102", "126", "144", "108"), rows(products));
	}

	@Test
	public void brandsLeftWhileLoadingCloseTheirProgress() {
		// create alone starts the load and shows its progress dialog; destroy while loading must
		// close it.
		ActivityController<BrandActivity> brands = Robolectric.buildActivity(BrandActivity.class).create();
		Dialog progress = ShadowDialog.getLatestDialog();
		brands.destroy();
		assertFalse(progress.isShowing());
		// Waits for the task started by create, so it ends within this test.
		settle();
	}

	@Test
	public void aFailedPageIsToldAndTheNextPullAsksItAgain() throws Exception {
		ProductList list = category("4");
		// Each kind of list must get its second page after a failed pull: 12, 16, 18 and 12 items.
		failedPullThenPull(list, list.findViewById(R.id.list_content));
		assertEquals(12, rows(list).size());

		SearchActivity search = open(SearchActivity.class,
				new Intent().putExtra("search_text", "footwear").putExtra("category_id", ""));
		settle();
		failedPullThenPull(search, search.findViewById(R.id.list_content));
		assertEquals(16, rows(search).size());

		BrandActivity brands = open(BrandActivity.class, new Intent());
		settle();
		PullToRefreshGridView grid = (PullToRefreshGridView) brands.findViewById(R.id.gridview);
		failedPullThenPull(brands, grid);
		assertEquals(18, grid.getRefreshableView().getAdapter().getCount());

		OffersList offer = open(OffersList.class, new Intent().putExtra("id", "2"));
		settle();
		failedPullThenPull(offer, offer.findViewById(R.id.list_content));
		assertEquals(12, rows(offer).size());
	}

	@Test
	public void offerProductsPageByPage() throws Exception {
		// Offer 2 shows ten rows, 135 tenth; the pull adds 143 and 144.
		OffersList offer = open(OffersList.class, new Intent().putExtra("id", "2"));
		settle();
		assertEquals(10, rows(offer).size());
		assertEquals("135", rows(offer).get(9));
		pull(offer, 12);
		assertTrue(rows(offer).containsAll(Arrays.asList("143", "144")));
	}
}
