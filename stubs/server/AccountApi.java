/* Part of the shop server stand-in (see ShopServer): its Account resources. Sign-in, registration
 * and social sign-in on ShopServer.CUSTOMERS; the account's details, password and addresses
 * (ShopServer.ADDRESSES, customer id -> rows with the keys the app reads) of the customer named by
 * the request's customer_id. */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountApi {

	/** Address ids are unique over all customers (the checkout names an address by id alone). */
	private static final AtomicInteger NEXT_ADDRESS = new AtomicInteger(100);

	static void register(Map<String, ShopServer.Api> apis) {
		apis.put("auth.indexAction", args -> {
			synchronized (ShopServer.class) {
				switch (args.optString("action")) {
				case "login":
					return login(args);
				case "register":
					return register(args);
				case "forgotpassword":
					return forgotPassword(args);
				case "sociallogin":
					return socialLogin(args);
				default:
					throw new ShopServer.Fault("Unknown action: " + args.optString("action"));
				}
			}
		});
		apis.put("myaccountapi.indexAction", args -> {
			synchronized (ShopServer.class) {
				JSONObject customer = ShopServer.CUSTOMERS.get(args.optString("customer_id"));
				if (customer == null) {
					return answer(0, "Please sign in first.");
				}
				String id = customer.getString("id");
				switch (args.optString("action")) {
				case "personal_details":
					return personalDetails(customer);
				case "update_personal_details":
					return updatePersonalDetails(customer, args);
				case "change_password":
					return changePassword(customer, args);
				case "get_adderss":
					return new JSONObject().put("success", 1).put("result", addresses(id));
				case "create_address":
				case "update_address":
					return saveAddress(id, args);
				case "delete_address":
					return deleteAddress(id, args);
				default:
					throw new ShopServer.Fault("Unknown action: " + args.optString("action"));
				}
			}
		});
	}

	private static JSONObject answer(int success, String message) throws JSONException {
		return new JSONObject().put("success", success).put("message", message);
	}

	/** A signed-in answer: the customer's names, email and id under "result". */
	private static JSONObject signedIn(JSONObject customer, String message) throws JSONException {
		return answer(1, message).put("result", new JSONObject().put("id", customer.getString("id"))
				.put("firstname", customer.getString("firstname")).put("lastname", customer.getString("lastname"))
				.put("email", customer.getString("email")));
	}

	/** The customer with this email (case ignored), or null. */
	private static JSONObject byEmail(String email) {
		for (JSONObject customer : ShopServer.CUSTOMERS.values()) {
			if (customer.optString("email").equalsIgnoreCase(email.trim())) {
				return customer;
			}
		}
		return null;
	}

	private static JSONObject login(JSONObject args) throws JSONException {
		JSONObject customer = byEmail(args.optString("email"));
		if (customer == null || !customer.optString("password").equals(args.optString("password"))) {
			return answer(0, "Invalid login or password.");
		}
		return signedIn(customer, "You have signed in successfully.");
	}

	private static JSONObject register(JSONObject args) throws JSONException {
		String email = args.optString("email").trim();
		if (email.isEmpty() || args.optString("password").length() < 6) {
			return answer(0, "Please fill in all the fields.");
		}
		if (byEmail(email) != null) {
			return answer(0, "There is already an account with this email address.");
		}
		String dob = isoDate(args.optString("DOB"));
		if (dob == null) {
			return answer(0, "The date of birth is not valid.");
		}
		JSONObject customer = ShopServer.CUSTOMERS.get(ShopServer.addCustomer(args.optString("firstname").trim(),
				args.optString("lastname").trim(), email, args.optString("password")));
		customer.put("dob", dob).put("newsletter", "1".equals(args.optString("newsletter")) ? 1 : 0);
		return signedIn(customer, "Thank you for registering with Sports Corner.");
	}

	private static JSONObject forgotPassword(JSONObject args) throws JSONException {
		JSONObject customer = byEmail(args.optString("email"));
		if (customer == null) {
			return answer(0, "There is no account with this email address.");
		}
		return answer(1, "A link to reset your password has been sent to " + customer.getString("email") + ".");
	}

	/** Signs in the customer with this email, or creates it (without a password) from the names given. */
	private static JSONObject socialLogin(JSONObject args) throws JSONException {
		String email = args.optString("email").trim();
		if (email.isEmpty()) {
			return answer(0, "The " + args.optString("social_name") + " account gave no email address.");
		}
		JSONObject customer = byEmail(email);
		if (customer == null) {
			customer = ShopServer.CUSTOMERS.get(ShopServer.addCustomer(args.optString("firstname"),
					args.optString("lastname"), email, ""));
			customer.put("social_name", args.optString("social_name"));
		}
		return signedIn(customer, "You have signed in successfully.");
	}

	private static JSONObject personalDetails(JSONObject customer) throws JSONException {
		String dob = customer.optString("dob");
		return new JSONObject().put("success", 1).put("result", new JSONObject()
				.put("firstname", customer.getString("firstname")).put("lastname", customer.getString("lastname"))
				.put("email", customer.getString("email")).put("newsletter", customer.optInt("newsletter"))
				.put("dob", dob.isEmpty() ? JSONObject.NULL : dob + " 00:00:00"));
	}

	/** The app reads this answer's success as a boolean. */
	private static JSONObject updatePersonalDetails(JSONObject customer, JSONObject args) throws JSONException {
		String email = args.optString("email").trim();
		JSONObject owner = byEmail(email);
		String dob = isoDate(args.optString("dob"));
		String problem = email.isEmpty() || args.optString("firstname").trim().isEmpty()
				|| args.optString("lastname").trim().isEmpty() ? "Please fill in all the fields."
				: owner != null && owner != customer ? "There is already an account with this email address."
				: dob == null ? "The date of birth is not valid." : null;
		if (problem != null) {
			return new JSONObject().put("success", false).put("message", problem);
		}
		customer.put("firstname", args.optString("firstname").trim()).put("lastname", args.optString("lastname").trim())
				.put("email", email).put("dob", dob).put("newsletter", "1".equals(args.optString("newsletter")) ? 1 : 0);
		return new JSONObject().put("success", true).put("message", "Your account information has been saved.");
	}

	private static JSONObject changePassword(JSONObject customer, JSONObject args) throws JSONException {
		if (!customer.optString("password").equals(args.optString("oldpwd"))) {
			return answer(0, "The old password is not correct.");
		}
		if (args.optString("newpwd").length() < 6) {
			return answer(0, "The new password needs at least 6 characters.");
		}
		customer.put("password", args.optString("newpwd"));
		return answer(1, "Your password has been changed.");
	}

	private static JSONArray addresses(String customerId) {
		return ShopServer.ADDRESSES.computeIfAbsent(customerId, id -> new JSONArray());
	}

	/** The index of the customer's address with this id, or -1. */
	private static int addressIndex(String customerId, String addressId) {
		JSONArray list = addresses(customerId);
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optString("customer_address_id").equals(addressId)) {
				return i;
			}
		}
		return -1;
	}

	/** create_address adds an address; update_address replaces the one named by customer_address_id. */
	private static JSONObject saveAddress(String customerId, JSONObject args) throws JSONException {
		JSONObject address = new JSONObject();
		for (String key : new String[] { "firstname", "lastname", "street", "city", "telephone" }) {
			String value = args.optString(key).trim();
			if (value.isEmpty()) {
				return answer(0, "Please fill in all the fields.");
			}
			address.put(key, value);
		}
		JSONArray list = addresses(customerId);
		if ("create_address".equals(args.optString("action"))) {
			list.put(address.put("customer_address_id", String.valueOf(NEXT_ADDRESS.incrementAndGet())));
			return answer(1, "The address has been saved.");
		}
		int index = addressIndex(customerId, args.optString("customer_address_id"));
		if (index < 0) {
			return answer(0, "The address was not found.");
		}
		list.put(index, address.put("customer_address_id", args.optString("customer_address_id")));
		return answer(1, "The address has been updated.");
	}

	private static JSONObject deleteAddress(String customerId, JSONObject args) throws JSONException {
		int index = addressIndex(customerId, args.optString("customer_address_id"));
		if (index < 0) {
			return answer(0, "The address was not found.");
		}
		addresses(customerId).remove(index);
		return answer(1, "The address has been deleted.");
	}

	/** "MM-dd-yyyy" (as the app sends dates of birth) as "yyyy-MM-dd", or null if it is no date. */
	private static String isoDate(String date) {
		SimpleDateFormat in = new SimpleDateFormat("MM-dd-yyyy", Locale.ROOT);
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(date));
		} catch (ParseException e) {
			return null;
		}
	}
}
