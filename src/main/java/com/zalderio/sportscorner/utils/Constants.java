/*
 * Central table of fixed values shared by the app: request and response keys for products, orders,
 * events, trainers, stores and profiles, dotted API action names, sort and filter values, date
 * patterns, display text, and integer codes that identify web-service calls. The server base
 * address is read once from the system property when the class initializes, and the session and
 * API URLs are built by appending paths to it, so setting the property later has no effect. Every
 * other value is a compile-time constant that javac copies into each class that uses it, so
 * changing one requires recompiling those classes. Several names hold the same string or number.
 */
package com.zalderio.sportscorner.utils;

/**
 * This Constants class will holds the Constants for all over the application like {@link String} constants,{@link Integer} constants and WebService call cases<p>.
 * Nothing extendable of implements for this class any one.
 * 
 */
public final class Constants {

	/**
	 * HTTP API call namespace
	 */
	public static final String NAMESPACE = "Magento";
	/**
	 * The shop server: system property "sportscorner.server" or the default host
	 */
	public static final String SERVER = System.getProperty("sportscorner.server", "https://app.api-host.example");
	/**
	 * HTTP API call session id url
	 */
	public static final String SESSION_ID_URL = SERVER + "/soap.php";

	/**
	 * Empty String variable
	 * 
	 */
	public static final String EMPTY = "";

	/**
	 * Comma string variable.
	 * 
	 */
	public static final String COMMA = ",";

	/**
	 * Contact Number Should be between 6 to 15
	 * 
	 */
	public static final String CONTACT_NUMBER = "Contact Number should be between 6 to 15";

	/**
	 * SortingOrder selection
	 * 
	 */
	public static final String SORT_ORDER = "sort_order";

	/**
	 * Value_ID constant
	 * 
	 */
	public static final String VALUE = "value";

	/**
	 * Apis_Constant API_URL
	 * 
	 */
	public static final String API_URL = SERVER + "/api/";

	/**
	 * Integer code for the product search call; it sits apart from the CASE_ block further down,
	 * whose values run from 12 to 32.
	 */
	public static final int SEARCH_PRODUCT_LIST = 71;
	/**
	 * A single ampersand; AMBESEND_NEXT_LINE_SPACE is this same character followed by a newline
	 * and three spaces.
	 */
	public static final String AMBESEND = "&";

	/**
	 * Being a String, it concatenates as text; a char '#' added to another char would produce an
	 * int sum instead.
	 */
	public static final String HASH = "#";

	/**
	 * SIZE string variable.
	 * 
	 */
	public static final String SIZE_VALUE = "size_value";

	/**
	 * Attr_Id constant
	 * 
	 */
	public static final String ATTR_ID = "attr_id";

	/**
	 * Key for getting saved login Status
	 * 
	 * 
	 */
	public static final String SAVE_LOGIN = "saveLogin";

	/**
	 * names constants
	 * 
	 */
	public static final String SORT_TYPE_A_Z = "A to Z";

	/**
	 * names constants
	 * 
	 */
	public static final String SORT_TYPE_Z_A = "Z to A";

	/**
	 * names constants
	 * 
	 */
	public static final String SORT_TYPE_DATE = "Date";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_ASC = "ASC";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_DESC = "DESC";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_DATE = "date";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_ATOZ = "atoz";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_ZTOA = "ztoa";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_LOWTOHIGH = "lowtohigh";

	/**
	 * Service constants
	 * 
	 */
	public static final String SORT_HIGNTOLOW = "hightolow";

	/**
	 * discount filter constants
	 * 
	 */
	public static final String OUT_OF_STOCK = "Exclude out of stocks";

	/**
	 * Holds "size", the same text as ORDER_SIZE; equal compile-time String constants are one
	 * interned instance, so either name matches the other under equals and even under ==.
	 */
	public static final String SIZE = "size";

	/**
	 * names constants
	 * 
	 */
	public static final String SORT_NAME = "sort_name";

	/**
	 * Customer_Name constants
	 * 
	 */
	public static final String CUSTOMER_NAME = "customer_name";

	/**
	 * Time constants
	 * 
	 */
	public static final String HH_MM_AA = "hh:mm a";

	/**
	 * Time constants
	 * 
	 */
	public static final String HH_MM = "HH:mm";

	/**
	 * EventFavourite constants
	 * 
	 */
	public static final String EVENT_FAVOURITE = "favourite";

	public static final String AVAILABILITY = "availability";

	public static final String SIZE_ATTR_ID = "size_attr_id";

	/**
	 * User-facing message text rather than a key.
	 */
	public static final String NO_INFORMATION_FOUND = "No information found";

	/**
	 * Old_Password constants
	 * 
	 */
	public static final String OLD_PASSWORD = "oldpwd";

	/**
	 * NewsLetter constants
	 * 
	 */
	public static final String NEWSLETTER = "newsletter";

	public static final String CODE = "code";
	public static final String WISHLIST = "wishlist";
	/**
	 * Color constants
	 * 
	 */
	public static final String COLOR_VALUE = "color_value";

	public static final String DESCRIPTION = "description";
	/**
	 * Service constants
	 * 
	 */
	public static final String ADDED_DATE = "added_date";
	/**
	 * Category Id Constants
	 * 
	 */
	public static final String CATEGORY_ID = "category_id";
	/**
	 * Service constants
	 * 
	 */
	public static final String PRODUCT_NAME = "product_name";
	/**
	 * Service constants
	 * 
	 */
	public static final String PRODUCT_TYPE = "product_type";
	/**
	 * Exception TAG value
	 * 
	 */
	public static final String TAG_EXCEPTION = "Exception:::";
	public static final String STORE_ID = "store_id";

	/**
	 * COUNTS holds "counts" and COUNT holds "count"; they differ by one letter, so a lookup by one
	 * never finds a value stored under the other.
	 */
	public static final String COUNTS = "counts";

	/**
	 * Array Key 'Size'
	 */
	public static final String SIZE_ID = "size_id";

	/**
	 * Lower and upper bounds of a price filter, each a separate lowercase key.
	 */
	public static final String MIN_PRICE = "min_price";
	public static final String MAX_PRICE = "max_price";
	/**
	 * Spelled "filtertype" with no underscore, unlike most keys here, so the value cannot be
	 * inferred from the constant name.
	 */
	public static final String FILTER_TYPE = "filtertype";
	public static final String BRAND = "brand";
	/**
	 * Array Key 'Color'
	 */
	public static final String COLOR = "color";

	public static final String BG_COLOR = "bg_color";

	/**
	 * Same uppercase "DESC" as SORT_DESC, while DESC in the service keys block is lowercase
	 * "desc"; equals treats them as different.
	 */
	public static final String DESC_CAPS = "DESC";
	/**
	 * Filter Post count constants
	 * 
	 */
	public static final String COUNT = "count";
	/**
	 * names constants
	 * 
	 */
	public static final String SORT = "sort";
	public static final String TYPE = "type";
	public static final String SIZE_NAME = "size_name";
	public static final String SIZE_TYPE = "size_type";

	public static final String NAME = "name";
	/**
	 * Option constants
	 * 
	 */
	public static final String OPTIONS = "options";
	/**
	 * The three size_type values; String.equals is case-sensitive, so "Shoes" would not match
	 * SIZE_TYPE_SHOES.
	 */
	public static final String SIZE_TYPE_ACCESSORIES = "accessories";
	public static final String SIZE_TYPE_SHOES = "shoes";
	public static final String SIZE_TYPE_APPARELS = "apparels";

	public static final String VALUES = "values";

	/**
	 * These three counter keys use camel case, so the key text differs from a snake_case reading
	 * of the constant names.
	 */
	public static final String BRANDCOUNT = "brandCount";
	public static final String COLORCOUNT = "colorCount";
	public static final String SIZECOUNT = "sizeCount";
	public static final String COST = "cost";
	public static final String INVALID = "invalid";
	public static final String STOCK = "stock";
	/**
	 * STOCK is "stock" while QTY_IN_STOCK is the camel-case "qtyInStock".
	 */
	public static final String QTY_IN_STOCK = "qtyInStock";

	public static final String CERTIFICATION = "certification";
	public static final String VIDEO = "video";

	/**
	 * Review constants
	 * 
	 */
	public static final String REVIEW = "review";
	/**
	 * The value is plural "overall_ratings" although the constant name is singular; lookups depend
	 * only on the value.
	 */
	public static final String OVERALL_RATING = "overall_ratings";
	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_DESCRIPTION = "review_description";

	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_STATUS = "review_status";
	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_AUTHOR = "review_author";
	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_DATE = "review_date";

	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_TITLE = "review_title";
	/**
	 * Service constants
	 * 
	 */
	public static final String REVIEW_DETAIL = "review_detail";
	/**
	 * Service constants
	 * 
	 */
	public static final String RATING = "rating";
	public static final String SORT_POPULARITY = "popularity";

	public static final String WEBSITE_ID = "website_id";

	/**
	 * Digit one as a String: "1".equals(Integer.valueOf(1)) is false, so a numeric comparison
	 * needs Integer.parseInt first.
	 */
	public static final String ONE = "1";

	public static final String ITEMS = "items";

	/**
	 * Same "name" text as NAME, so both read the same key.
	 */
	public static final String ORDERS_PRODUCT_NAME = "name";
	/**
	 * Service constants
	 * 
	 */
	public static final String ORDER_DATE = "order_date";
	/**
	 * Service constants
	 * 
	 */
	public static final String ORDER_PRODUCT_IMAGE = "image";
	/**
	 * Service constants
	 * 
	 */
	public static final String ORDER_PRICE = "price";
	/**
	 * Service constants
	 * 
	 */
	public static final String ORDER_SIZE = "size";
	/**
	 * Service constants
	 * 
	 */
	public static final String ORDER_COLOR = "color";
	/**
	 * Webservice tag key string for "Order status"
	 */
	public static final String ORDER_STATUS = "status";
	/**
	 * Service constants
	 * 
	 */
	public static final String TOTAL_AMOUNT = "total_amount";
	/**
	 * Service constants
	 * 
	 */
	public static final String LIMIT = "limit";

	/**
	 * Split String constant
	 */
	public static final String SLASH = "-";

	/**
	 * HYPHEN and SLASH both hold "-"; String.split takes a regular expression, and a lone hyphen
	 * matches itself, so "a-b".split(HYPHEN) yields "a" and "b".
	 */
	public static final String HYPHEN = "-";
	/**
	 * Zero String constant
	 */
	public static final String ZERO = "0";

	public static final String ID = "id";
	/**
	 * EmailString Variable
	 * 
	 */
	public static final String EMAIL = "email";
	/**
	 * YYYY_MM_DD constants
	 * 
	 */
	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	public static final String CUST_ADDRESS_ID = "customer_address_id";

	/**
	 * Same "price" text as ORDER_PRICE.
	 */
	public static final String PRICE = "price";

	/**
	 * Event list call code 21, one above EVENTS_SEARCH_CASE.
	 */
	public static final int EVENTS_SERVICE_CASE = 21;

	public static final String EVENT_NAME = "event_name";
	/**
	 * LATITUDE constants
	 * 
	 */
	public static final String EVENT_LATITUDE = "latitude";
	/**
	 * EVENT_LOCATION constants
	 * 
	 */
	public static final String EVENT_LOCATION = "event_location";
	/**
	 * LONGITUDE constants
	 * 
	 */
	public static final String EVENT_LONGITUDE = "longitude";

	public static final String EVENT_ATTENDEES = "event_attendees";

	public static final String EVENT_INTEREST = "event_interset";

	/**
	 * Prefixed form "event_favourite"; EVENT_FAVOURITE, despite the near-identical name, holds
	 * plain "favourite".
	 */
	public static final String EVENT_FAVOURITES = "event_favourite";
	/**
	 * Service constants
	 * 
	 */
	public static final String EVENT_SORTDATE = "sort_date";

	/**
	 * Time constants
	 * 
	 */
	public static final String EVENT_TO_TIME = "to_time";
	/**
	 * Service constants
	 * 
	 */
	public static final String EVENT_DATE = "event_date";
	public static final String EVENT_END_DATE = "event_end_date";
	/**
	 * Event Information Title constants
	 * 
	 */
	public static final String EVENT_INFORMATION_COLON = "Event Information:";
	/**
	 * Event
	 * 
	 */
	public static final String EVENT_CATEGORY = "event_category";
	/**
	 * Time constants
	 * 
	 */
	public static final String EVENT_FROM_TIME = "from_time";

	public static final String EVENT_ID = "event_id";
	public static final String ATTEND = "attend";
	/**
	 * date constants
	 * 
	 */
	public static final String DATE = "Date";
	/**
	 * ATTR_VALUE_ID constant
	 * 
	 */
	public static final String ATTR_VALUE_ID = "attr_value_id";

	public static final String COLOR_ATTR_ID = "color_attr_id";
	/**
	 * Social Login Signup constants
	 * 
	 */
	public static final String SOCIAL_NAME = "social_name";
	/**
	 * Full day-name text; MONDAY to SUNDAY are spread through the class, and SUN holds a
	 * three-letter form.
	 */
	public static final String WEDNESDAY = "Wednesday";

	/**
	 * Camel-case "shoppingCartId", unlike snake_case cart keys such as CART_PRODUCTS.
	 */
	public static final String SHOPPING_CART_ID = "shoppingCartId";
	/**
	 * Social Login Signup onstants
	 * 
	 */
	public static final String SOCIAL_LOGIN = "sociallogin";

	/**
	 * Trainer service call cases
	 */
	public static final int TRAINERS_SERVICE_CALL = 33;

	/**
	 * Trainer call codes fill 33 to 37: list 33, review 34, booking 35, grid 36, grid search 37.
	 */
	public static final int TRAINERS_REVIEW = 34;

	public static final int TRAINERS_GRID_SERVICE_CALL = 36;

	public static final int TRAINERS_GRID_SEARCH_CALL = 37;

	/**
	 * Event search takes 20, just below EVENTS_SERVICE_CASE at 21.
	 */
	public static final int EVENTS_SEARCH_CASE = 20;

	public static final int TRAINERS_BOOKING_EVENT = 35;
	/**
	 * Service constants
	 * 
	 */
	public static final String LAST_UPDATED_TIME = "last_updated_time";
	/**
	 * Service constants
	 * 
	 */
	public static final String IMAGES = "images";
	public static final String EVENT_IMAGE = "event_image";

	/**
	 * REQUEST case constants
	 * 
	 * 
	 */
	public static final int REQ_CODE = 101;

	/**
	 * list constants
	 * 
	 */
	public static final String LIST_ADDRESS = "get_adderss";

	public static final String EVENT_CONTACT_NAME = "event_contact_name";
	public static final String EVENT_CONTACT_EMAIL = "event_contact_email";
	public static final String EVENT_CONTACT_PHONE = "event_contact_phone";
	public static final String EVENT_CONTACT_ADDRESS = "event_contact_address";
	public static final String EVENT_DESCRIPTION = "event_description";

	/**
	 * Index constants
	 * 
	 */
	public static final String INDEX_CART = "cartapi.indexAction";
	/**
	 * Index constants
	 * 
	 */
	public static final String INDEX_HOME = "homeapi.indexAction";
	/**
	 * Snake_case action name, unlike the dotted two-part INDEX_ entries around it.
	 */
	public static final String UPDATE_PERSONAL_DETAILS = "update_personal_details";
	/**
	 * Index constants
	 * 
	 */
	public static final String INDEX_STORE_LIST = "storeapi.storeList";
	/**
	 * Dotted names under the same storeapi prefix as INDEX_STORE_LIST; only the part after the dot
	 * differs.
	 */
	public static final String INDEX_STORE_ALLSTORE = "storeapi.allStoreList";

	public static final String INDEX_STORE_DETAIL = "storeapi.storeDetail";

	/**
	 * Best Seller Home array constants
	 * 
	 */
	public static final String LATEST_ARRIVALS = "latest_arrivals";
	/**
	 * Best Seller Home array constants
	 * 
	 */
	public static final String BEST_SELLER = "BestSeller";
	/**
	 * Best Seller Home array constants
	 * 
	 */
	public static final String LATEST_ARRIVAL = "LatestArrival";
	/**
	 * Best Seller Home array constants
	 * 
	 */
	public static final String BEST_SELLERS = "best_sellers";
	public static final String UPDATE_ADDRESS = "update_address";

	/**
	 * Best Seller Home array constants
	 * 
	 */
	public static final String BEST_SELLER_SMALL = "bestseller";
	/**
	 * Offer Home array constants
	 * 
	 */
	public static final String OFFERS = "offers";
	/**
	 * Capitalised singular "Offer", which differs from OFFERS ("offers") in both case and plural.
	 */
	public static final String OFFER = "Offer";
	/**
	 * ORDERS_STATUS array constants
	 * 
	 */
	public static final String ORDERS_STATUS = "status";

	/**
	 * Lowercase order status values; DELIVERED, PENDING and CANCELLED match only exact lowercase
	 * text under equals, so "Delivered" would not match.
	 */
	public static final String DELIVERED = "delivered";
	/**
	 * PRODUCTID, PRODUCT_ID and BARCODE_PRODUCT_ID all hold "product_id"; any of them reads the
	 * same key.
	 */
	public static final String PRODUCTID = "product_id";

	public static final String TARGET_URL = "target_url";
	/**
	 * ORDERS array constants
	 * 
	 */
	public static final String CANCELLED = "cancelled";
	/**
	 * ORDERS array constants
	 * 
	 */
	public static final String PENDING = "pending";
	public static final String PRODUCT_ID = "product_id";
	/**
	 * TO_DATE array constants
	 * 
	 */
	public static final String TO_DATE = "to_date";
	/**
	 * FROM_DATE array constants
	 * 
	 */
	public static final String FROM_DATE = "from_date";
	public static final String EMAIL_AT = "@";
	/**
	 * GALLERY_IMAGES array constants
	 * 
	 */
	public static final String GALLERY_IMAGES = "gallery_images";
	/**
	 * EVENT_GALLERY_IAMGES array constants
	 * 
	 */
	public static final String EVENT_GALLERY_IAMGES = "gallery_images";
	public static final String STORE = "store";

	public static final String STORE_DESC = "store_desc";

	public static final String STORE_NAME = "store_name";

	public static final String STORE_WORKING = "store_working";

	public static final String STORE_EMAIL = "store_email";

	public static final String STORE_PHONE = "store_phone";

	public static final String STORE_IMAGE = "store_image";
	/**
	 * VIDEO_IMAGE_URL's value "video_imageurl" has no underscore between image and url.
	 */
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_IMAGE_URL = "video_imageurl";

	public static final String BARCODE_PRODUCT_ID = "product_id";

	/**
	 * id constant
	 * 
	 */
	public static final String COLOR_ID = "color_id";

	public static final String COLOR_CODE = "color_code";

	/**
	 * name constant
	 * 
	 */
	public static final String COLOR_NAME = "color_name";

	/**
	 * These are key for Category and Brand.
	 * 
	 */

	/**
	 * id constant
	 * 
	 */
	public static final String BRAND_ID = "brand_id";
	/**
	 * name constant
	 * 
	 */
	public static final String BRAND_NAME = "brand_name";
	public static final String BRAND_IMAGE = "brand_image";
	/**
	 * name constant
	 * 
	 */
	public static final String CATEGORY_NAME = "category_name";
	/**
	 * These are key for person profile.
	 * 
	 */

	public static final String FIRST_NAME = "firstname";

	/**
	 * First and last name keys are single words with no underscore, unlike most profile keys.
	 */
	public static final String LAST_NAME = "lastname";

	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";

	/**
	 * Lowercase key; DOB_CAPS holds the uppercase "DOB" separately.
	 */
	public static final String DOB = "dob";

	public static final String ACTION = "action";

	public static final String PHONE_NUMBER = "phone_number";

	public static final String LOCATION = "location";

	public static final String MESSAGE = "message";

	public static final String MONTH = "month";

	public static final String CONFIG = "config";

	public static final String CONFIG_COLORS = "config_colors";

	/**
	 * These are key for person profile api
	 * 
	 */

	public static final String CUSTOMER_ID = "customer_id";

	/**
	 * Short form "newpwd", the counterpart of OLD_PASSWORD's "oldpwd".
	 */
	public static final String NEW_PASSWORD = "newpwd";

	public static final String CHANGE_PASSWORD = "change_password";

	/**
	 * One word with no underscore, unlike CHANGE_PASSWORD's "change_password".
	 */
	public static final String FORGOT_PASSWORD = "forgotpassword";
	/**
	 * These are key for getting response
	 * 
	 */
	public static final String DATAS = "datas";
	/**
	 * These are key for getting LogIn Service Response
	 * 
	 */
	public static final String SUCCESS_MESSAGE = "success";
	/**
	 * These are key for getting Search Service Response
	 * 
	 */
	public static final String IMAGE_URL = "image_url";

	/**
	 * These are key for getting CheckOutRequest
	 * 
	 */
	public static final String CITY = "city";
	/**
	 * These are key for getting CheckOutRequest
	 * 
	 */
	public static final String STREET = "street";

	/**
	 * Camel-case "customerId", which does not equal CUSTOMER_ID ("customer_id"); a value stored
	 * under one is not found under the other.
	 */
	public static final String REVIEW_CUSTOMER_ID = "customerId";
	/**
	 * Static page names share the staticpageapi prefix and differ only after the dot.
	 */
	public static final String PAGE_ABOUT_US = "staticpageapi.aboutusPage";
	public static final String PAGE_CONTACT_US = "staticpageapi.contactusPage";
	public static final String PAGE_POLICY = "staticpageapi.policyPage";

	/**
	 * Digit three as a String, like ONE and ZERO; Integer.parseInt(THREE) gives 3 when a number is
	 * needed.
	 */
	public static final String THREE = "3";
	/**
	 * Lowercase social login provider values.
	 */
	public static final String FACEBOOK = "facebook";
	public static final String GOOGLE = "google";
	public static final String MONDAY = "Monday";
	public static final String TUESDAY = "Tuesday";
	public static final String THURSDAY = "Thursday";
	public static final String FRIDAY = "Friday";
	public static final String SATURDAY = "Saturday";
	public static final String IMAGE = "image";
	public static final String SUNDAY = "Sunday";

	/**
	 * Label with a trailing space, so SIZE_COLON + "M" gives "Size: M"; COLOR_COLON works the same
	 * way.
	 */
	public static final String SIZE_COLON = "Size: ";

	public static final String COLOR_COLON = "Color: ";

	/**
	 * SHARE and SHARE_CAPS_FIRST both hold "Share".
	 */
	public static final String SHARE = "Share";
	public static final String SHARE_CAPS_FIRST = "Share";

	/**
	 * Space then opening parenthesis: "Shoes" + OPEN_SPEACE_PARANTHESIS + "3" + CLOSE_PARANTHESIS
	 * gives "Shoes (3)".
	 */
	public static final String OPEN_SPEACE_PARANTHESIS = " (";
	public static final String NEXT_LINE = "\n";
	/**
	 * Newline followed by " : ", so the text after it begins a new line with a colon.
	 */
	public static final String NEXT_LINE_COLON = "\n : ";

	/**
	 * Constants for login Request
	 */

	public static final String SESSION_Id = "sessionId";
	/**
	 * These are the constants for the Password
	 */
	public static final int MINIMUM_PASSWORD_LENTH = 6;

	public static final String DOB_CAPS = "DOB";
	/**
	 * DD_MM_YYYY puts day before month and MM_DD_YYYY the reverse; text formatted with one and
	 * parsed with the other swaps day and month whenever both are 12 or less.
	 */
	public static final String DD_MM_YYYY = "dd-MM-yyyy";
	public static final String MM_DD_YYYY = "MM-dd-yyyy";
	/**
	 * Three y letters: in the standard Java date patterns only a count of exactly two cuts the
	 * year to two digits, so this prints a four-digit year just as DD_MM_YYYY does.
	 */
	public static final String DD_MM_YYY = "dd-MM-yyy";
	public static final String MM_DD_YYY = "MM-dd-yyy";
	/**
	 * Abbreviated month name, a hyphen, then a four-digit year; the month text follows the
	 * formatter's locale.
	 */
	public static final String DATEPICKET_DIALOG_DATE = "MMM-yyyy";

	public static final String DISCOUNT_TYPE_ITEMS = "discount_type_items";
	public static final String CATEGORY = "category";
	public static final String ORDER_ID = "order_id";

	/**
	 * Display label with spaces around the colon, ready for ORDER_IDS + id.
	 */
	public static final String ORDER_IDS = "Order ID : ";

	/**
	 * Holds "qty", the same text as QTY in the service keys block.
	 */
	public static final String ORDERS_QUANTITY = "qty";
	public static final String SHIPPING_COST = "shipping_cost";
	public static final String SHIPPING_LABEL = "shipping_label";
	public static final String SHIPPING_CODE = "shipping_code";
	/**
	 * The value is "deliver_date", whatever the constant name suggests.
	 */
	public static final String ORDER_DELIVERY_DATE = "deliver_date";
	public static final String ORDER_ITEM_COUNT = "item_count";
	public static final String ORDER_ROW_TOTAL = "row_total";
	public static final String ORDER_SHIPPING_AMOUNT = "shipping_amount";
	public static final String CART_PRODUCTS = "cart_products";
	/** This is key is used for call barcode service */
	public static final int BARCODE_SERVICE_CALL = 80;

	/**
	 * PHONE and PHONE_COLON_SPACE both hold "Phone: ", while PHONE_COLON is "Phone no:" with no
	 * trailing space.
	 */
	public static final String PHONE = "Phone: ";

	/**
	 * Three-letter day text, unlike the full names MONDAY to SUNDAY.
	 */
	public static final String SUN = "Sun";

	/**
	 * Same "shipping_method" text as SHIPPING_METHOD.
	 */
	public static final String ORDER_SHIPPING_METHOD = "shipping_method";
	/**
	 * Camel-case group name, while the per-category keys below use snake_case with the
	 * trainer_category_ prefix.
	 */
	public static final String TRAINER_CATEGORIES = "TrainerCategories";
	public static final String TRAINER_CATEGORY_ID = "trainer_category_id";
	public static final String TRAINER_CATEGORY_NAME = "trainer_category_name";
	public static final String TRAINER_CATEGORY_IMAGE = "trainer_category_image";
	/**
	 * The value ends in "subimg".
	 */
	public static final String TRAINER_CATEGORY_SUBIMAGE = "trainer_category_subimg";
	/**
	 * These are keys of tag for creating order service string for "user
	 * defined"
	 */
	public final static String BUYNOW = "buynow";
	/**
	 * Lowercase one-word mode values: "buynow" and "addtocart" carry no separator.
	 */
	public final static String ADDTOCART = "addtocart";
	public final static String EDIT = "edit";
	public final static String ADD = "add";

	/**
	 * Holds "value", the same key as VALUE, though the constant name mentions colour.
	 */
	public static final String ORDERS_PRODUCT_COLOR = "value";
	public static final String PRICE_COLON = "Price: ";
	public static final String PHONE_COLON_SPACE = "Phone: ";

	/**
	 * Ampersand, newline, then three spaces: "a" + this + "b" gives "a&" on one line and "   b"
	 * indented on the next.
	 */
	public static final String AMBESEND_NEXT_LINE_SPACE = "&\n   ";
	/**
	 * Each shipping type code repeats its word around an underscore, such as "flatrate_flatrate";
	 * a match needs the full doubled text.
	 */
	public static final String SHIPPING_TYPE_FREE = "freeshipping_freeshipping";
	public static final String SHIPPING_TYPE_FAST = "flatrate_flatrate";
	public static final String SHIPPING_TYPE_EXPRESS = "excellence_excellence";

	public static final String SHIPPING_METHOD = "shipping_method";

	/**
	 * A complete user-facing sentence, not a key.
	 */
	public static final String PLACED_ORDER = "Your Order has been placed Successfully.";
	/**
	 * Trainer detail keys start with "trainer_", except TRAINER_DESCRIPTION-style fields that
	 * follow the same prefix too; values are exact lowercase snake_case.
	 */
	public static final String TRAINER_PERSON_ID = "trainer_id";
	public static final String TRAINER_PERSON_IMAGE = "trainer_image";
	public static final String TRAINER_PERSON_TITLE = "trainer_title";
	public static final String TRAINER_PERSON_RATING = "trainer_rating";
	public static final String TRAINER_PERSON_EXPERIENCE = "trainer_experience";
	public static final String TRAINER_DESCRIPTION = "trainer_description";
	public static final String TRAINER_EMAIL = "trainer_email";
	public static final String TRAINER_PHONE = "trainer_phone";
	public static final String TRAINER_ADDRESS = "trainer_address";
	public static final String TRAINER_CERTIFICATION = "trainer_certification";

	public static final String TRAINER_TYPE = "trainer_type";
	public static final String TRAINER_TYPE_ITEMS = "trainer_type_items";
	/**
	 * Leading space and no trailing one, so "title" + BY + " " + "author" gives "title by author".
	 */
	public static final String BY = " by";
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * Lowercase platform value; equals is case-sensitive, so "Android" differs.
	 */
	public static final String ANDROID = "android";
	public static final String DEVICE_TOKEN = "device_token";

	/**
	 * Value is "create_address" even though the constant is named ADD_ADDRESS.
	 */
	public static final String ADD_ADDRESS = "create_address";
	public static final String LIST = "list";
	public static final String DELETE_ADDRESS = "delete_address";
	public static final String CREATE_ORDER = "create_order";
	public static final String GET_ORDERS = "get_orders";
	/**
	 * Wishlist actions mix forms: "addtowishlist" and "deletewishlist" have no underscores, while
	 * LIST_WISHLIST is "wishlist_list".
	 */
	public static final String ADD_WISHLIST = "addtowishlist";
	public static final String LIST_WISHLIST = "wishlist_list";
	public static final String DELETE_WISHLIST = "deletewishlist";
	/**
	 * Cart actions are snake_case, unlike the one-word wishlist actions above.
	 */
	public static final String DELETE_CART = "delete_cart";
	public static final String UPDATE_CART = "update_cart";

	/**
	 * ABOUT US ,CONTACT US
	 * 
	 */
	public static final String ABOUT_US = "http://www.storefront.example/about_us";

	/**
	 * Fixed absolute address with a query string; it is not built from SERVER, so the system
	 * property leaves it unchanged.
	 */
	public static final String CONTACT_US = "http://www.storefront.example/index.php?route=information/contact&sd=con";

	public static final String SPORTS = "Sports";
	/**
	 * Display text used verbatim; SPORTS above holds the single word "Sports".
	 */
	public static final String SPORTS_CORNER = "Sample Shop";

	/**
	 * 
	 * These are the constants for the Trainers
	 */
	public static final String SEARCH_TEXT = "search_text";
	/**
	 * Holds "search", while SEARCH_TEXT holds "search_text"; they are different keys.
	 */
	public static final String SEARCH_TRAINER = "search";

	public final static String VIDEO_FORMAT = "video/mp4";
	/**
	 * Currency prefix with a trailing space: CURRENCY + "120.00" gives "QAR 120.00".
	 */
	public static final String CURRENCY = "QAR ";
	public static final String OPEN_PARANTHESIS = "(";
	public static final String CLOSE_PARANTHESIS = ")";
	/**
	 * URI scheme prefix for a phone number: TELEPHONES + "12345" gives "tel:12345".
	 */
	public static final String TELEPHONES = "tel:";

	public static final String SAT_WED = "Sat-Wed";
	public static final String PHONE_COLON = "Phone no:";
	/**
	 * No trailing space, so EMAIL_COLON + value runs the two together unless a space is added.
	 */
	public static final String EMAIL_COLON = "Email:";

	/**
	 * Web service call cases
	 */
	public static final int CASE_ADD_WISHLIST = 12;
	/**
	 * Codes in this block step by two from 12 to 32, with 31 as the one odd value between 30 and
	 * 32.
	 */
	public static final int CASE_DELETE_WISHLIST = 14;
	public static final int CASE_CART = 16;
	public static final int CASE_LIST_WISHLIST = 18;
	/**
	 * EVENTS_SEARCH_CASE also holds 20, so the two cannot both be labels in one switch, since
	 * duplicate case labels do not compile.
	 */
	public static final int CASE_ADD_CART = 20;
	public static final int CASE_UPDATE_CART = 22;
	public static final int CASE_DELETE_CART = 24;
	public static final int CASE_LIST_CART = 26;
	public static final int CASE_PLACE_ORDER = 28;
	public static final int CASE_PERSONAL_DETAIL = 30;
	public static final int CASE_UPDATE_BUTTON = 31;
	public static final int CASE_UPDATE_PASSWORD = 32;

	/**
	 * Service keys
	 */
	public static final String ADD_TRAINER_RATING = "addTrainerRating";
	/**
	 * This block is sorted by constant name, from ADD_TRAINER_RATING to VOTES.
	 */
	public static final String ALARM_EVENT_TITLE = "alarmEventTitle";
	public static final String CONFIGURABLE = "configurable";
	public static final String CONTACT_NO = "contact_no";
	public static final String CONTENT = "content";
	public static final String DESC = "desc";
	public static final String GCM_REG_ID = "gcmid";
	/**
	 * Same "latitude" and "longitude" text as EVENT_LATITUDE and EVENT_LONGITUDE.
	 */
	public static final String LATITUDE = "latitude";
	public static final String LOGIN = "login";
	public static final String LONGITUDE = "longitude";
	public static final String NEW_ARRIVALS = "newArrivals";
	/**
	 * The four-letter text "null", not a null reference: "" + null and String.valueOf((Object)
	 * null) both produce this text, and NULL.equals(null) is false.
	 */
	public static final String NULL = "null";
	public static final String OFFER_ID = "offer_id";
	public static final String OFFER_IMAGE = "offer_img";
	public static final String PAGE = "page";
	public static final String QTY = "qty";
	public static final String RATINGS = "ratings";
	public static final String REGISTER = "register";
	public static final String RESULT = "result";
	public static final String RESULTS = "results";
	/**
	 * All-lowercase "sessionid", which differs from SESSION_Id ("sessionId"); String.equals and
	 * HashMap keys are case-sensitive, so the two never match.
	 */
	public static final String SESSION_ID = "sessionid";
	public static final String SHIPPING_METHODS = "shipping_methods";
	public static final String SIMPLE = "simple";
	public static final String TELEPHONE = "telephone";
	public static final String THUMB_IMAGE = "thumb_img";
	public static final String TRAINER_DETAIL = "trainerDetail";
	public static final String TRAINER_FOOD_ITEMS = "trainer_food_items";
	public static final String TRAINER_FOOD_TIPS = "trainerFoodTips";
	public static final String TRAINER_NAME = "trainer_name";
	public static final String TRAINER_TIPS_DESCRIPTION = "tips_description";
	public static final String TRAINER_TIPS_TITLE = "tips_title";
	/**
	 * Capitalised "Url", unlike the lowercase keys around it.
	 */
	public static final String URL = "Url";
	public static final String VIDEO_1 = "video1";
	public static final String VOTES = "votes";

	/**
	 * Text and number constants
	 */
	public static final String PLACED_ON = "Placed on";
	/**
	 * Single space for joining words, as in PLACED_ON + SINGLE_SPACE + a date string.
	 */
	public static final String SINGLE_SPACE = " ";
	/**
	 * Newline then three spaces, the same indent as AMBESEND_NEXT_LINE_SPACE without the
	 * ampersand.
	 */
	public static final String THREE_SPACE_LINE = "\n   ";
	/**
	 * Number strings, not ints: Integer.parseInt(TWENTY_FIVE) gives 25, and text comparison orders
	 * "10", "15", "25" correctly only because all three have two digits.
	 */
	public static final String TEN = "10";
	public static final String FIFTEEN = "15";
	public static final String TWENTY_FIVE = "25";
	/**
	 * Four-digit year, month and day, then 24-hour time with seconds; five past two and nine
	 * seconds in the afternoon prints as 14:05:09.
	 */
	public static final String YY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

}
