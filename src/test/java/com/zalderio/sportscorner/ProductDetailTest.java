/*
 * Opens product screens by id or by a scanned code and checks what they show and what they send to
 * ShopServer's carts, wishlists and reviews. The static helpers, also usable from other tests,
 * open a screen and call settle, read adapter counts, tap list items by position and fill the
 * review dialog. Each case relies on a server product with a fixed id: an unknown id, products
 * sold out or sold only in shops, and products with or without stores and reviews. Scans are made
 * by drawing a ZXing BitMatrix into a bitmap and feeding it to ScannerActivity.decodeFrame; the
 * intent the scanner starts then opens the detail.
 */
package com.zalderio.sportscorner;

import static com.zalderio.sportscorner.CatalogueListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sportscorner.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Product detail, gallery, options, wishlist, cart, share, stores, reviews, scan. */
public class ProductDetailTest extends ShopTestBase {

	/**
	 * The detail is opened and settle is called before returning, so callers read the loaded
	 * product instead of an empty screen.
	 */
	static ProductDetail detail(Intent intent) {
		ProductDetail detail = open(ProductDetail.class, intent);
		settle();
		return detail;
	}

	static ProductDetail detail(String id) {
		return detail(new Intent().putExtra("id", id));
	}

	/**
	 * Counts every adapter entry of a list or gallery, not just the rows on screen.
	 */
	static int count(Activity activity, int id) {
		return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
	}

	/**
	 * No row view is passed, so the screen's item listener must work from the position alone.
	 */
	static void choose(Activity activity, int list, int position) {
		((AdapterView<?>) activity.findViewById(list)).performItemClick(null, position, 0);
	}

	/** Clicks and waits for the server's answer. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static JSONArray cart(String customer) {
		// A customer with no cart gets a new empty array that is not stored, so length checks read
		// 0.
		return ShopServer.CARTS.getOrDefault(customer, new JSONArray());
	}

	/** Writes a review in the open review dialog, each field checked first. */
	static void review(String title, String text, int stars) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText titleField = (EditText) dialog.findViewById(R.id.review_title);
		EditText textField = (EditText) dialog.findViewById(R.id.review_description);
		// The first submit is empty and must stop at the title error. The second has only a title
		// and must stop at the description error. Only the third, with the stars set, is sent and
		// settled.
		dialog.findViewById(R.id.submit_review).performClick();
		assertEquals(dialog.getContext().getString(R.string.reviewTitle_error), titleField.getError().toString());
		titleField.setText(title);
		dialog.findViewById(R.id.submit_review).performClick();
		assertEquals(dialog.getContext().getString(R.string.reviewDescription_error), textField.getError().toString());
		textField.setText(text);
		((RatingBar) dialog.findViewById(R.id.reviewallrating)).setRating(stars);
		dialog.findViewById(R.id.submit_review).performClick();
		settle();
	}

	@Test
	public void detailGalleryFullScreenThenColourAndSize() {
		ProductDetail detail = detail("101");
		assertEquals("Northfield Polo Shirt 101", text(detail, R.id.title));
		assertEquals("QAR 186.50", text(detail, R.id.price));
		assertEquals(4, count(detail, R.id.product_images)); // the video, then three pictures

		// Position 3 is the third picture. The full-screen intent carries only the three picture
		// URLs, so the pager starts at 3 minus the video, which is item 2.
		choose(detail, R.id.product_images, 3);
		detail.findViewById(R.id.product_main_image).performClick();
		Intent full = shadowOf(detail).getNextStartedActivity();
		assertEquals(3, full.getStringArrayListExtra("Url").size());
		ViewPager pager = (ViewPager) open(FullScreenActivity.class, full).findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());

		// Position 0 is the video, which opens a video/mp4 view intent for the product's file
		// instead of the full-screen gallery.
		choose(detail, R.id.product_images, 0);
		detail.findViewById(R.id.product_main_image).performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals("video/mp4", video.getType());
		assertTrue(video.getData().toString().endsWith("media/videos/101.mp4"));

		assertEquals(4, count(detail, R.id.size_list));
		// The second colour narrows the sizes from four to two and selects the first of them,
		// shown as "Size (M)".
		choose(detail, R.id.color_list, 1);
		assertEquals(2, count(detail, R.id.size_list));
		assertEquals("Size (M)", text(detail, R.id.size_value));
		choose(detail, R.id.size_list, 1);
		assertEquals("Size (L)", text(detail, R.id.size_value));
	}

	@Test
	public void wishlistNeedsSignInThenTogglesBothWays() throws Exception {
		ProductDetail detail = detail("107");
		// While signed out, the tap only toasts and opens the sign-in screen.
		detail.findViewById(R.id.wish_list).performClick();
		assertEquals(detail.getString(R.string.user_should_logged), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		String customer = signIn("wish@example.com");
		click(detail, R.id.wish_list);
		assertTrue(ShopServer.wishlist(customer).contains("107"));
		// Each toggle also sets the screen's result extra "wishlist": "1" after adding and "0"
		// after removing.
		assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("wishlist"));
		click(detail, R.id.wish_list);
		assertFalse(ShopServer.wishlist(customer).contains("107"));
		assertEquals("0", shadowOf(detail).getResultIntent().getStringExtra("wishlist"));
	}

	@Test
	public void addToCartWithTheChosenOptionsAndBuyNowOpensTheCart() throws Exception {
		String customer = signIn("cart@example.com");
		ProductDetail detail = detail("102");
		choose(detail, R.id.color_list, 1);
		choose(detail, R.id.size_list, 1);
		click(detail, R.id.add_cart);
		assertEquals("Stridex Track Jacket 102 was added to your shopping cart.", ShadowToast.getTextOfLatestToast());
		JSONObject line = cart(customer).getJSONObject(0);
		// One joined string checks the product id, the quantity, and the colour and size codes
		// with their labels in a single assert.
		assertEquals("102 1 c4 White 13 L", line.getString("product_id") + " " + line.getInt("qty") + " "
				+ line.getString("color_value") + " " + line.getString("color") + " " + line.getString("size_value")
				+ " " + line.getString("size"));

		// Buy now adds the same options again, so the existing line's quantity goes from 1 to 2
		// instead of a second line appearing, and the cart opens.
		click(detail, R.id.buy_now);
		assertEquals(Cart.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, cart(customer).getJSONObject(0).getInt("qty"));
	}

	@Test
	public void soldOutAndNotOnlineProductsAreNotSold() throws Exception {
		String customer = signIn("refused@example.com");
		ProductDetail soldOut = detail("108");
		// For a sold-out product, the buy-now button's own label changes to the sold-out text.
		assertEquals(soldOut.getString(R.string.sold_out), text(soldOut, R.id.buy_now));
		click(soldOut, R.id.buy_now);
		assertEquals("Out Of Stock", ShadowToast.getTextOfLatestToast());
		// Buy now and add to cart refuse a sold-out product with different toast texts.
		click(soldOut, R.id.add_cart);
		assertEquals(soldOut.getString(R.string.out_of_stock), ShadowToast.getTextOfLatestToast());

		ProductDetail shopOnly = detail("104");
		// A product that is not sold online gives the same toast for both buttons, leaves the cart
		// empty and starts nothing.
		for (int button : new int[] { R.id.buy_now, R.id.add_cart }) {
			click(shopOnly, button);
			assertEquals("This Product is not available for Online Purchases.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, cart(customer).length());
		assertNull(shadowOf(shopOnly).getNextStartedActivity());
	}

	@Test
	public void shareSendsNamePriceAndDescription() {
		ProductDetail detail = detail("103");
		detail.findViewById(R.id.share).performClick();
		// The started activity is a chooser, and the send intent with the text is held in its
		// EXTRA_INTENT. Trim drops whitespace around the text.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Peakform Court Shoe 103\nPrice: QAR 260.50\nCourt Shoe by Peakform for men - footwear.",
				send.getStringExtra(Intent.EXTRA_TEXT).trim());
	}

	@Test
	public void chooseAStoreAndViewIt() {
		ProductDetail detail = detail("103"); // sold in stores 1, 3 and 4
		detail.findViewById(R.id.store_dropdown).performClick();
		ListView stores = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_list);
		// The dialog has one entry per store that sells the product. Picking position 1 selects
		// the second store, and view_store then passes its id "3".
		assertEquals(3, stores.getAdapter().getCount());
		stores.performItemClick(null, 1, 0);
		assertEquals(stores.getAdapter().getItem(1), text(detail, R.id.storename));
		detail.findViewById(R.id.view_store).performClick();
		assertEquals("3", shadowOf(detail).getNextStartedActivity().getStringExtra("store_id"));

		// With no stores, the store name shows not_available, and view_store only toasts.
		ProductDetail nowhere = detail("105");
		assertEquals(nowhere.getString(R.string.not_available), text(nowhere, R.id.storename));
		nowhere.findViewById(R.id.view_store).performClick();
		assertEquals(nowhere.getString(R.string.not_avail_stores), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeReviewsOnTheDetailAndOnAllReviewsThenTheDetailReloads() throws Exception {
		signIn("review@example.com");
		ProductDetail detail = detail("112");
		assertEquals(detail.getString(R.string.no_reviews), text(detail, R.id.reviews_title));
		detail.findViewById(R.id.write_review).performClick();
		// The posted review shows at once on the detail, as the first title with a count of (1).
		review("Light", "Light and quick on the court.", 4);
		assertEquals(detail.getString(R.string.review_posted), ShadowToast.getTextOfLatestToast());
		assertEquals("Light", text(detail, R.id.review_title_1));
		assertEquals("(1)", text(detail, R.id.no_of_reviews));

		detail.findViewById(R.id.see_all_review).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals("112", all.getStringExtra("product_id"));
		AllReviewsActivity reviews = open(AllReviewsActivity.class, all);
		reviews.findViewById(R.id.write_review).performClick();
		review("Narrow", "Runs narrow, take a size up.", 2);
		assertEquals("(2)", text(reviews, R.id.reviewcount));
		assertEquals(2, ((ListView) reviews.findViewById(R.id.review_list)).getAdapter().getCount());

		// The reviews screen's result code is handed to the detail by hand with no data, and the
		// detail then reloads.
		shadowOf(detail).receiveResult(all, shadowOf(reviews).getResultCode(), null);
		settle();
		// After the reload the newest review heads the list, and the average of 4 and 2 stars is
		// 3.0.
		assertEquals("Narrow", text(detail, R.id.review_title_1));
		assertEquals("(2)", text(detail, R.id.no_of_reviews));
		assertEquals(3.0f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.01);
		// The gallery and colour lists are also checked after the reload, and each holds two
		// entries.
		assertEquals(2, count(detail, R.id.product_images));
		assertEquals(2, count(detail, R.id.color_list));
	}

	@Test
	public void aReviewOnTheDetailShowsTheNewAverageToTheHalfStar() throws Exception {
		signIn("half@example.com");
		ProductDetail detail = detail("127"); // one review of five stars
		detail.findViewById(R.id.write_review).performClick();
		review("Snug", "Snug fit and a good grip.", 4);
		// The existing five stars and the new four average 4.5, which the bar shows to the half
		// star.
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0.01);
	}

	@Test
	public void failedLoadShowsTheNetworkErrorAndLeavesNothingToShareOrWish() throws Exception {
		signIn("failed@example.com");
		// The session goes stale before the screen opens, so its very first load fails.
		staleSession();
		ProductDetail detail = open(ProductDetail.class, new Intent().putExtra("id", "101"));
		networkError(detail);
		detail.findViewById(R.id.share).performClick();
		detail.findViewById(R.id.wish_list).performClick();
		// With no product loaded, neither share nor wishlist starts anything.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void onlyTheChosenThumbnailIsFramed() {
		ProductDetail detail = detail("101");
		AdapterView<?> gallery = (AdapterView<?>) detail.findViewById(R.id.product_images);
		// On load, the thumbnail at position 1, the first picture after the video, carries the
		// frame.
		assertNotNull(gallery.getChildAt(1).getBackground());
		choose(detail, R.id.product_images, 3);
		settle();
		// Choosing position 3 moves the frame: the old child loses its background and the new one
		// gains it.
		assertNull(gallery.getChildAt(1).getBackground());
		assertNotNull(gallery.getChildAt(3).getBackground());
	}

	/** Fills the open review dialog and sends it. */
	static void submit(String title, String text) {
		// Unlike review, this skips the field checks and does not wait for the answer.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.review_title)).setText(title);
		((EditText) dialog.findViewById(R.id.review_description)).setText(text);
		dialog.findViewById(R.id.submit_review).performClick();
	}

	@Test
	public void allReviewsTakesTheAnswerOnItsOwnThreadAndShowsAFailedPost() throws Exception {
		signIn("all@example.com");
		ProductDetail detail = detail("122");
		detail.findViewById(R.id.see_all_review).performClick();
		AllReviewsActivity reviews = open(AllReviewsActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView list = (ListView) reviews.findViewById(R.id.review_list);
		// This override stays in force for the rest of the test, so the second post below also
		// runs inside its tap.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the request runs in the tap; its answer waits for the screen's thread
		reviews.findViewById(R.id.write_review).performClick();
		submit("Warm", "Warm enough for winter runs.");
		// Right after the tap, the list and its adapter must still agree on the count, because the
		// answer is applied only on the main thread. Settle then runs it, giving three reviews.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		settle();
		assertEquals(3, list.getCount());

		// The failed post shows the network error and leaves the three reviews in place.
		staleSession();
		reviews.findViewById(R.id.write_review).performClick();
		submit("Cold", "Too thin for winter.");
		networkError(reviews);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void unknownProductIsRefusedAndClosed() {
		// An unknown id toasts invalid_id and finishes the screen.
		ProductDetail detail = detail("999");
		assertEquals(detail.getString(R.string.invalid_id), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	static Bitmap picture(BitMatrix matrix) {
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				// Set bits become opaque black pixels and clear bits opaque white, one pixel per
				// matrix cell.
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return bitmap;
	}

	static Intent scan(BitMatrix code) {
		ScannerActivity scanner = open(ScannerActivity.class, new Intent());
		// decodeFrame must report a decoded code. The scanner then finishes, and the product
		// intent it started is returned without being opened.
		assertTrue(scanner.decodeFrame(picture(code)));
		assertTrue(scanner.isFinishing());
		return shadowOf(scanner).getNextStartedActivity();
	}

	@Test
	public void scannedQrOpensTheProductById() throws Exception {
		Intent intent = scan(new QRCodeWriter().encode("131", BarcodeFormat.QR_CODE, 200, 200));
		// A QR code carries the product id itself, so the intent has no "Barcode" extra.
		assertFalse(intent.hasExtra("Barcode"));
		assertEquals("Northfield Ball 131", text(detail(intent), R.id.title));
	}

	@Test
	public void scannedBarcodeOpensTheProductAndItsActionsUseTheProductId() throws Exception {
		String customer = signIn("scan@example.com");
		// The barcode is read from the server's product 114 and drawn as EAN-13.
		String barcode = ShopServer.find("products", "id", "114").getString("barcode");
		ProductDetail detail = detail(scan(new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, 300, 120)));
		assertEquals("Stridex Spike 114", text(detail, R.id.title));
		// Wishlist and cart record the product's id, not the scanned barcode.
		click(detail, R.id.wish_list);
		assertTrue(ShopServer.wishlist(customer).contains("114"));
		click(detail, R.id.add_cart);
		assertEquals("114", cart(customer).getJSONObject(0).getString("product_id"));
	}
}
