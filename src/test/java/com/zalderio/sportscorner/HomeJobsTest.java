/*
 * Checks HomeActivity's navigation: the home tabs' rows, the drawer and its category tree, the
 * popup menu and the header's search and cart, each by the intent the tap starts. Every test first
 * runs the splash and opens the HomeActivity intent it starts, so home gets its lists the same way
 * a real start does. tabList shows a ViewPager tab and finds the list on that page; clickRow taps
 * a row and returns the intent it started; slide drives the drawer animation by hand; menuRow
 * reopens the popup menu before each row is taken.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;
import com.zalderio.sportscorner.views.NewArrivalsFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tabs, the drawer, the menu popup and the header's search and cart. */
public class HomeJobsTest extends ShopTestBase {

	/**
	 * Set again before each test by openHome, so no test sees another's screen.
	 */
	HomeActivity home;

	@Before
	public void openHome() {
		SportsCornerSplash splash = Robolectric.buildActivity(SportsCornerSplash.class).setup().get();
		home = open(HomeActivity.class, nextStarted(splash));
	}

	private ListView tabList(int tab, int id) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The tab is shown without smooth scrolling, and the always-true wait below lets the pager
		// lay out its pages.
		pager.setCurrentItem(tab, false);
		waitFor(() -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pager children are not in tab order, so the page is found by its left edge: tab 1 in
			// a 480-pixel-wide pager starts at 480.
			if (page.getLeft() == tab * pager.getWidth()) {
				View list = page.findViewById(id);
				// The offers tab holds a plain ListView, while the other tabs wrap theirs in a
				// PullToRefreshListView whose inner list is returned.
				return list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
			}
		}
		throw new AssertionError("tab " + tab + " not shown");
	}

	private Intent clickRow(ListView list, int position) {
		// The child index is the position minus the first visible position, because getChildAt
		// counts only laid-out rows.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return nextStarted(home);
	}

	@Test
	public void tabsOpenProductsAndOffersAndTheWishlistChangeComesBack() {
		Intent offer = clickRow(tabList(0, R.id.list_view), 0);
		assertEquals(OffersList.class.getName(), offer.getComponent().getClassName());
		assertEquals("1", offer.getStringExtra("id"));

		ListView arrivals = tabList(1, R.id.list_content);
		Intent product = clickRow(arrivals, 1);
		assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
		String id = product.getStringExtra("id");
		int row = -1;
		// The product's row is looked up by id in the static new-arrivals list. The last match
		// wins, and row stays -1 if no row has that id.
		for (int i = 0; i < NewArrivalsFragment.NewArrivalsList.size(); i++) {
			row = id.equals(NewArrivalsFragment.NewArrivalsList.get(i).get("id")) ? i : row;
		}
		assertEquals("0", NewArrivalsFragment.NewArrivalsList.get(row).get("wishlist"));
		// Handing home a result with wishlist "1" is what updates the matching row in the static
		// list.
		shadowOf(home).receiveResult(product, Activity.RESULT_OK, new Intent().putExtra("wishlist", "1"));
		assertEquals("1", NewArrivalsFragment.NewArrivalsList.get(row).get("wishlist"));
	}

	/** Taps the drawer indicator, then runs the frames that slide the drawer (nothing draws here). */
	private void slide(DrawerLayout drawer) {
		home.findViewById(R.id.drawer_indicator).performClick();
		// 40 frames of 16 ms, about 640 ms, each followed by computeScroll, move the drawer to its
		// end position in place of drawing.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	@Test
	public void drawerOpensAndItsButtonsAndCategoriesOpenTheirScreens() {
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// The indicator toggles the drawer, so a second slide closes it again.
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		// buttons and screens are parallel arrays, so each button is matched with the screen at
		// the same index.
		int[] buttons = { R.id.events, R.id.stores, R.id.instore };
		Class<?>[] screens = { EventsActivity.class, StoreList.class, ScannerActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}

		ExpandableListView categories = (ExpandableListView) home.findViewById(R.id.left_drawer);
		// Tapping group 1 expands it, and idling lets the expansion run.
		categories.performItemClick(categories.getChildAt(1), 1, 0); // Women
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(categories.isGroupExpanded(1));
		// With only group 1 expanded, flat positions are group 0 at 0, group 1 at 1 and its
		// children at 2, 3 and 4, so 4 is its third child.
		categories.performItemClick(null, 4, 0); // Women - Accessories: the third child
		Intent list = nextStarted(home);
		assertEquals(ProductList.class.getName(), list.getComponent().getClassName());
		assertEquals("10", list.getStringExtra("id"));
		assertEquals("Women - Accessories", list.getStringExtra("name"));
		// Opening this category also stores "accessories" as the size_type preference.
		assertEquals("accessories", com.zalderio.sportscorner.utils.Utils.readPreferences(home, "size_type", null));

		categories.performItemClick(categories.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(categories.isGroupExpanded(1));
		// After collapsing, every position is a group, so 4 is the fifth group, Brands.
		categories.performItemClick(null, 4, 0); // Brands
		assertEquals(BrandActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	private View menuRow(int id) {
		home.findViewById(R.id.menu).performClick();
		// Each call opens the menu again and uses the popup home keeps, so the row comes from the
		// current popup.
		PopupWindow popup = home.popupMenu;
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void menuOpensTheStaticPagesWithTheServersContent() {
		menuRow(R.id.aboutus_holder).performClick();
		Intent page = nextStarted(home);
		WebViewActivity web = open(WebViewActivity.class, page);
		WebView view = (WebView) web.findViewById(R.id.webView1);
		// The page's HTML arrives from the server, so the test waits until the WebView has loaded
		// data.
		waitFor(() -> shadowOf(view).getLastLoadData() != null);
		assertTrue(shadowOf(view).getLastLoadData().data.contains("sells sports wear and gear"));
		web.findViewById(R.id.home).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(web).getComponent().getClassName());
		// The home button starts HomeActivity and also finishes the web page.
		assertTrue(web.isFinishing());

		menuRow(R.id.share_holder).performClick();
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(home).getAction());
		menuRow(R.id.trainers_holder).performClick();
		assertEquals(TrainersActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void menuRowsNeedASignedInUserAndSignOutAsksFirst() throws Exception {
		// Signed out, the My Account row is hidden and wishlist sends the user to LoginActivity
		// with a toast.
		assertEquals(View.GONE, menuRow(R.id.my_account_holder).getVisibility());
		menuRow(R.id.wishlist_holder).performClick();
		assertEquals(home.getString(R.string.user_should_logged), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		menuRow(R.id.login_holder).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		signIn("menu@example.com");
		menuRow(R.id.my_account_holder).performClick();
		assertEquals(MyAccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		View login = menuRow(R.id.login_holder);
		// Once a user is signed in, the login row shows the sign-out text, and tapping it asks for
		// confirmation before signing out.
		assertEquals(home.getString(R.string.sign_out_text_small),
				((TextView) login.findViewById(R.id.login_text)).getText().toString());
		login.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.signOut).performClick();
		assertFalse(SportsCorner.isUserLogged(home));
	}

	@Test
	public void headerSearchOpensResultsAndCartNeedsSignIn() throws Exception {
		home.findViewById(R.id.search_icons).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.head).getVisibility());
		((SearchView) home.findViewById(R.id.search)).setQuery("runner", true);
		// Submitting the header search starts SearchActivity with the query in search_text.
		Intent search = nextStarted(home);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("runner", search.getStringExtra("search_text"));

		home.findViewById(R.id.cart).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		signIn("cart@example.com");
		home.findViewById(R.id.cart).performClick();
		assertEquals(Cart.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
