/*
 * Drives the cart, checkout, wishlist and order screens under Robolectric against a shop server
 * whose data the tests seed and read through ShopServer's static CARTS, ADDRESSES and wishlist
 * stores, and through SOAP calls built the way the app builds them. Each test signs a customer in,
 * seeds the server under that customer id, opens a screen, taps its views and then checks both the
 * screen and the server's state. Answers arrive asynchronously, so every check on a changed screen
 * is preceded by waitFor from ShopTestBase. Rows are found among the list's laid-out children by
 * the product_id text each row carries.
 */
package com.zalderio.sportscorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sportscorner.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Cart, checkout, wishlist and orders through their screens against the stand-in. */
@Config(qualifiers = "w480dp-h1600dp")
public class CartOrdersTest extends ShopTestBase {

	/** The lines with their options and totals; below 5 items only the flat rate applies. */
	@Test
	public void cartShowsLinesTotalsAndTheShippingTheQuantityAllows() throws Exception {
		// The id signIn gives is the key of this customer's cart, addresses and wishlist on the
		// server.
		String customer = signIn("lines@cart.test");
		// Two lines with different products, colours and sizes, so each row check can only pass on
		// its own line.
		cart(customer, line("101", 2, "c2", "Blue", "M"), line("111", 1, "c3", "Black", "8"));
		Cart cart = openCart();

		// no_of_products counts lines, not units: 2 here although 3 items are in the cart.
		assertEquals("2", text(cart, R.id.no_of_products));
		View shirt = row(cart, "101");
		assertEquals("Northfield Polo Shirt 101", text(shirt, R.id.product_title));
		// The unit price times the quantity gives the line total: 2 × 186.50 = 373.00.
		assertEquals("QAR 186.50", text(shirt, R.id.price));
		assertEquals("2", text(shirt, R.id.qty_count));
		assertEquals("QAR 373.00", text(shirt, R.id.total_price));
		assertEquals("Size: M", text(shirt, R.id.size));
		assertEquals("Color: Black", text(row(cart, "111"), R.id.color));
		// 373.00 + 156.50 + 15.00 flat rate
		assertEquals("QAR 544.50", text(cart, R.id.grand_total));
		// 3 items is below 5, so the flat rate is charged and the free option stays unchecked and
		// disabled.
		assertEquals("QAR 15.00", text(cart, R.id.shipping_charges));
		// Children 0 and 1 of shipping_group are the flat and free options, in layout order.
		RadioButton flat = shipping(cart, 0), free = shipping(cart, 1);
		assertEquals("Flat rate (QAR 15.00)", flat.getText().toString());
		assertTrue(flat.isChecked() && flat.isEnabled());
		assertFalse(free.isChecked() || free.isEnabled());
	}

	/** + and - change the line and the totals here and on the server; delete; the last one closes the cart. */
	@Test
	public void quantityChangesAndDeletesReachTheServer() throws Exception {
		String customer = signIn("quantity@cart.test");
		cart(customer, line("101", 1, "c2", "Blue", "M"), line("109", 1, "c5", "Green", "8"));
		Cart cart = openCart();

		// The wait needs both the server's second line at qty 2 and the progress dialog gone, so
		// the totals are read only after the app has its answer.
		click(row(cart, "109"), R.id.qty_inc);
		waitFor(() -> qty(customer, 1) == 2 && answered());
		// Product 109 costs 82.50, so 2 × 82.50 = 165.00 and the grand total is 186.50 + 165.00 +
		// 15.00 = 366.50.
		assertEquals("QAR 165.00", text(row(cart, "109"), R.id.total_price));
		assertEquals("QAR 366.50", text(cart, R.id.grand_total));
		click(row(cart, "109"), R.id.qty_dec);
		waitFor(() -> qty(customer, 1) == 1 && answered());
		// A minus at quantity 1 is expected to leave the line at 1, which is why no wait follows;
		// the total is 186.50 + 82.50 + 15.00 = 284.00.
		click(row(cart, "109"), R.id.qty_dec);
		assertEquals("1", text(row(cart, "109"), R.id.qty_count));
		assertEquals("QAR 284.00", text(cart, R.id.grand_total));

		// Deleting 101 leaves 109 as the server's only line at index 0, and the total drops to
		// 82.50 + 15.00 = 97.50.
		delete(row(cart, "101"));
		waitFor(() -> count(lines(cart)) == 1);
		assertEquals("Product removed from your cart.", toast());
		assertEquals("109", ShopServer.CARTS.get(customer).getJSONObject(0).getString("product_id"));
		assertEquals("1", text(cart, R.id.no_of_products));
		assertEquals("QAR 97.50", text(cart, R.id.grand_total));
		// Removing the last line is expected to finish the cart screen; the server keeps an empty
		// array for the customer rather than dropping the entry.
		delete(row(cart, "109"));
		waitFor(cart::isFinishing);
		assertEquals(0, ShopServer.CARTS.get(customer).length());
	}

	/** Checkout asks for an address, the one picked is used, the order is placed, continue goes home. */
	@Test
	public void checkoutWithAChosenAddressPlacesTheOrder() throws Exception {
		String customer = signIn("checkout@cart.test");
		// Two addresses, so taking the second one proves that the pick is used and not the first
		// address by default.
		ShopServer.ADDRESSES.put(customer, new JSONArray().put(address("31", "Home", "Corniche Street 4"))
				.put(address("32", "Office", "Salwa Road 18")));
		cart(customer, line("105", 2, "c1", "Red", "9"));
		Cart cart = openCart();

		// Without a chosen address the first checkout only prompts: a toast, and the address list
		// started for a result with request code 20.
		cart.findViewById(R.id.checkout).performClick();
		assertEquals(cart.getString(R.string.select_delivery_address), toast());
		IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(20, pick.requestCode);
		// Cleared so that the next started activity read later is the order confirmation, not this
		// address list.
		shadowOf(cart).clearNextStartedActivities();
		ActivityController<AddressList> controller = Robolectric.buildActivity(AddressList.class, pick.intent);
		// Gives the address screen a calling activity, as one started for a result has, before
		// setup creates it.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(cart, Cart.class));
		AddressList addresses = controller.setup().get();
		ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// Position 2 is the second address, because position 0 is the list header.
		list.performItemClick(list.getChildAt(2), 2, 0); // the header row is 0
		assertTrue(addresses.isFinishing());
		// Hands the address screen's result code and intent to the cart under the original
		// request, as onActivityResult would receive them.
		shadowOf(cart).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("Tess Office", text(cart, R.id.delivery_name));
		assertEquals("Salwa Road 18", text(cart, R.id.delivery_street));

		// With an address set, the second checkout places the order and starts the confirmation;
		// the order id sits under the extra whose key is the success message.
		cart.findViewById(R.id.checkout).performClick();
		Intent placed = nextStarted(cart);
		String orderId = placed.getStringExtra("Your Order has been placed Successfully.");
		// 2 x 334.50 + 15.00 flat rate
		assertEquals("684.00", order(customer, orderId).getString("total_amount"));
		// Placing the order empties the customer's cart on the server.
		assertEquals(0, ShopServer.CARTS.get(customer).length());

		// The confirmation shows the order id; continue must start HomeActivity with
		// FLAG_ACTIVITY_CLEAR_TOP and finish itself.
		ContinueShopping done = open(ContinueShopping.class, placed);
		assertEquals("Order ID : " + orderId, text(done, R.id.order_placed_text));
		done.findViewById(R.id.continue_shopping_button).performClick();
		Intent home = shadowOf(done).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(done.isFinishing());
	}

	/** Wishlist rows open their product; deleting removes them on the server; the last one closes the screen. */
	@Test
	public void wishlistListsOpensAndDeletes() throws Exception {
		String customer = signIn("wishlist@cart.test");
		// One item goes in through the app's addtowishlist SOAP action and the other straight into
		// the server's set, so both kinds of entry are listed.
		call("wishlistapi.indexAction", new JSONObject().put("action", "addtowishlist").put("product_id", "118")
				.put("customer_id", customer));
		ShopServer.wishlist(customer).add("140");
		Wishlist wishlist = open(Wishlist.class, new Intent(RuntimeEnvironment.getApplication(), Wishlist.class));
		ListView list = ((PullToRefreshListView) wishlist.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		View row = row(list, "118");
		assertEquals("Tidal Sport Polo Shirt 118", text(row, R.id.product_title));
		// The added date is today's date in yyyy-MM-dd form.
		assertEquals("Added: " + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()),
				text(row, R.id.added_date));

		View other = row(list, "140");
		// Tapping a row opens ProductDetail with the product id in the extra "id".
		list.performItemClick(other, list.getPositionForView(other), 0);
		Intent product = shadowOf(wishlist).getNextStartedActivity();
		assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("140", product.getStringExtra("id"));

		// row still refers to the row of 118; deleting it leaves only 140 on the server.
		delete(row);
		waitFor(() -> count(list) == 1);
		assertEquals("[140]", ShopServer.wishlist(customer).toString());
		delete(row(list, "140"));
		// Deleting the last entry finishes the screen with the no_wishlist toast and empties the
		// server's set.
		waitFor(wishlist::isFinishing);
		assertEquals(wishlist.getString(R.string.no_wishlist), toast());
		assertTrue(ShopServer.wishlist(customer).isEmpty());
	}

	/** My orders, then one order's details with its items. */
	@Test
	public void myOrdersOpenAnOrdersDetails() throws Exception {
		String customer = signIn("orders@cart.test");
		// Each placeOrder replaces the cart first, so the second order holds only its own lines:
		// 101 twice and 131 without options.
		String first = placeOrder(customer, line("119", 1, "c5", "Green", "7")),
				second = placeOrder(customer, line("101", 2, "c2", "Blue", "L"), line("131", 1, "", "", ""));
		MyOrderList orders = open(MyOrderList.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderList.class));
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// newest first
		View row = list.getChildAt(1);
		// Child 0 of the list is its header, so child 1 is the newest order, the second one
		// placed.
		assertEquals(second, text(row, R.id.my_orders_info_number));
		assertEquals(first, text(list.getChildAt(2), R.id.my_orders_info_number));
		assertEquals("pending", text(row, R.id.status_result));
		// The item count sums units: 2 + 1 = 3 over the order's two lines.
		assertEquals("3", text(row, R.id.order_item_count));
		// The order date is today in dd-MM-yyyy form.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()), text(row, R.id.order_date_result));

		// Tapping the information block starts MyOrderDetails with the order id in the extra
		// "order_id".
		row.findViewById(R.id.order_information_layout).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(second, detail.getStringExtra("order_id"));
		MyOrderDetails details = open(MyOrderDetails.class, detail);
		ListView items = ((PullToRefreshListView) details.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> count(items) == 2);
		assertEquals(second, text(details, R.id.order_number));
		assertEquals("pending", text(details, R.id.delivered_text));
		// 2 x 186.50 + 96.50 + 15.00
		assertEquals("QAR 484.50", text(details, R.id.total_amout_value));
		// The first item row is child 1, after the header.
		View shirt = items.getChildAt(1);
		assertEquals("Northfield Polo Shirt 101", text(shirt, R.id.product_title));
		assertEquals("Quantity : 2", text(shirt, R.id.items));
		assertEquals("Size : L", text(shirt, R.id.size));
		assertEquals("Color : Blue", text(shirt, R.id.color));
		// Product 131 was ordered with an empty colour, so its colour view is gone.
		assertEquals(View.GONE, items.getChildAt(2).findViewById(R.id.color).getVisibility());
	}

	/** From 5 items on the free delivery replaces the flat rate, and back below 5; totals follow. */
	@Test
	public void shippingFollowsTheQuantity() throws Exception {
		String customer = signIn("ship@cart.test");
		// Product 119 costs 52.50, so 4 units give 4 × 52.50 + 15.00 = 225.00 under the flat rate.
		cart(customer, line("119", 4, "c5", "Green", "7"));
		Cart cart = openCart();
		assertEquals("QAR 225.00", text(cart, R.id.grand_total));

		// The fifth unit switches to free delivery: 5 × 52.50 + 0.00 = 262.50, with the flat
		// option unchecked and disabled.
		click(row(cart, "119"), R.id.qty_inc);
		waitFor(() -> shipping(cart, 1).isChecked());
		assertFalse(shipping(cart, 0).isChecked() || shipping(cart, 0).isEnabled());
		assertEquals("QAR 0.00", text(cart, R.id.shipping_charges));
		assertEquals("QAR 262.50", text(cart, R.id.grand_total));

		// Back to 4 units the flat rate returns, and so does the total of 225.00.
		click(row(cart, "119"), R.id.qty_dec);
		waitFor(() -> shipping(cart, 0).isChecked());
		assertEquals("QAR 225.00", text(cart, R.id.grand_total));
	}

	/** An empty cart shows its message; an order empties the cart it came from. */
	@Test
	public void emptyCartShowsTheMessage() throws Exception {
		String customer = signIn("empty@cart.test");
		// Ordering the seeded lines consumes the cart, so the cart screen opens on an empty cart.
		placeOrder(customer, line("101", 1, "c2", "Blue", "S"));
		Cart cart = open(Cart.class, new Intent(RuntimeEnvironment.getApplication(), Cart.class));
		// Waits for the empty message instead of using openCart, whose wait for cart_scroll would
		// never end on an empty cart.
		waitFor(() -> cart.findViewById(R.id.emptyCart).getVisibility() == View.VISIBLE);
		assertEquals(cart.getString(R.string.no_cart), text(cart, R.id.emptyCart));
		assertEquals(View.GONE, cart.findViewById(R.id.cart_scroll).getVisibility());
	}

	/** An item without options shows no size or colour, not those of the item before it. */
	@Test
	public void orderItemsKeepTheirOwnOptions() throws Exception {
		String customer = signIn("options@cart.test");
		// 102 with size XL, then 115 with empty options, so the second row must hide size and
		// colour rather than keep those of the first.
		String id = placeOrder(customer, line("102", 1, "c4", "White", "XL"), line("115", 1, "", "", ""));
		MyOrderDetails details = open(MyOrderDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderDetails.class).putExtra("order_id", id));
		ListView items = ((PullToRefreshListView) details.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> count(items) == 2);
		assertEquals("Size : XL", text(items.getChildAt(1), R.id.size));
		assertEquals(View.GONE, items.getChildAt(2).findViewById(R.id.size).getVisibility());
		assertEquals(View.GONE, items.getChildAt(2).findViewById(R.id.color).getVisibility());
		// the row of the item without options, reused for the item with them, shows them again
		View reused = items.getAdapter().getView(1, items.getChildAt(2), items);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.color).getVisibility());
	}

	/**
	 * Builds a cart line as the server stores it; the size string fills both size_value and size,
	 * and empty strings give an item without options.
	 */
	private static JSONObject line(String product, int qty, String colorId, String colorName, String size) throws Exception {
		return new JSONObject().put("product_id", product).put("qty", qty).put("color_value", colorId)
				.put("color", colorName).put("size_value", size).put("size", size);
	}

	/**
	 * The first name is the same for every address, so the shown delivery name tells addresses
	 * apart by lastname alone.
	 */
	private static JSONObject address(String id, String lastname, String street) throws Exception {
		return new JSONObject().put("customer_address_id", id).put("firstname", "Tess").put("lastname", lastname)
				.put("street", street).put("city", "Doha").put("telephone", "44001234");
	}

	/**
	 * Replaces the customer's whole cart on the server; the indices qty reads follow the order of
	 * these lines.
	 */
	private static void cart(String customer, JSONObject... lines) {
		ShopServer.CARTS.put(customer, new JSONArray(Arrays.asList(lines)));
	}

	/**
	 * Reads the quantity of the line at this index in the server's cart.
	 */
	private static int qty(String customer, int line) {
		return ShopServer.CARTS.get(customer).optJSONObject(line).optInt("qty");
	}

	/** Places an order of these lines for the customer, as the cart screen does; gives its id. */
	private static String placeOrder(String customer, JSONObject... lines) throws Exception {
		cart(customer, lines);
		ShopServer.ADDRESSES.put(customer, new JSONArray().put(address("41", "Home", "Corniche Street 4")));
		// args is a single object that both calls change: customer_id stays, while the second put
		// of "action" replaces cart_products with create_order.
		JSONObject args = new JSONObject().put("customer_id", customer);
		// The cart_products answer carries the shoppingCartId that the order must name.
		String cartId = call("cartapi.indexAction", args.put("action", "cart_products")).getString("shoppingCartId");
		// Orders with the flat rate and address 41, the only address seeded above; the answer's
		// result is the order id.
		return call("orderapi.indexAction", args.put("action", "create_order").put("shoppingCartId", cartId)
				.put("shipping_method", "flatrate_flatrate").put("customer_address_id", "41")).getString("result");
	}

	/** A SOAP call to the stand-in, as the app makes it. */
	private static JSONObject call(String resource, JSONObject args) throws Exception {
		// The system property gives the server's base URL, under which both the session endpoint
		// and the SOAP endpoint live.
		String base = System.getProperty("sportscorner.server");
		// A plain GET of soap.php answers JSON whose sessionId every SOAP call must carry.
		String session = new JSONObject(new String(new URL(base + "/soap.php").openStream().readAllBytes()))
				.getString("sessionId");
		// args travels as a JSON string property, and the response is parsed back from its string
		// form, so each resource answers JSON inside SOAP.
		SoapObject request = new SoapObject("Magento", "call").addProperty("sessionId", session)
				.addProperty("resourcePath", resource).addProperty("args", args.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// A SOAP 1.1 call with an empty SOAPAction.
		new HttpTransportSE(base + "/api/").call("", envelope);
		return new JSONObject(envelope.getResponse().toString());
	}

	private static JSONObject order(String customer, String id) throws Exception {
		JSONObject args = new JSONObject().put("customer_id", customer).put("action", "order_detail").put("order_id", id);
		// The order_detail action returns the order under "results", which is where total_amount
		// is read.
		return call("myordersapi.indexAction", args).getJSONObject("results");
	}

	private static Cart openCart() {
		// cart_scroll becoming visible marks a loaded cart with lines, so openCart suits only
		// non-empty carts.
		Cart cart = open(Cart.class, new Intent(RuntimeEnvironment.getApplication(), Cart.class));
		waitFor(() -> cart.findViewById(R.id.cart_scroll).getVisibility() == View.VISIBLE);
		return cart;
	}

	private static ListView lines(Cart cart) {
		// The line list sits inside a pull-to-refresh wrapper; the ListView is its refreshable
		// view.
		return ((PullToRefreshListView) cart.findViewById(R.id.list_content)).getRefreshableView();
	}

	/** The rows the adapter gives, without the list's header and footer. */
	private static int count(ListView list) {
		// -1 while no adapter is set, so a wait for 0 rows cannot pass before loading; an adapter
		// count of 3 with one header gives 2.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(Cart cart, String productId) {
		return row(lines(cart), productId);
	}

	/** The shown row whose product id is this one. */
	private static View row(ListView list, String productId) {
		// The always-true condition ends waitFor at its first check; only the children laid out
		// after that are searched.
		waitFor(() -> true);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a product_id view, such as a header, are skipped.
			TextView id = (TextView) list.getChildAt(i).findViewById(R.id.product_id);
			if (id != null && id.getText().toString().equals(productId)) {
				return list.getChildAt(i);
			}
		}
		// Fails the test naming the product that has no laid-out row.
		throw new AssertionError("no row of product " + productId);
	}

	private static RadioButton shipping(Cart cart, int index) {
		// Index 0 is the flat rate option, index 1 the free one.
		return (RadioButton) ((RadioGroup) cart.findViewById(R.id.shipping_group)).getChildAt(index);
	}

	private static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	/** The app has its answer: its progress dialog is gone (a user can tap again only then). */
	private static boolean answered() {
		// Relies on the latest dialog being the progress dialog of the last request.
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Taps the row's delete icon and confirms. */
	private static void delete(View row) {
		// The tap opens the confirmation dialog, which is the latest dialog; its confirming button
		// carries the signOut id.
		row.findViewById(R.id.delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.signOut).performClick();
	}

	private static String toast() {
		waitFor(() -> true);
		// Returns the text of the latest toast after waitFor has run once.
		return ShadowToast.getTextOfLatestToast();
	}
}
