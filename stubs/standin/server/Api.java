// Stand-in for the app's own server: the calls, routed by the Constant name at the end of the URL.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's answers. Replies are {"resultcode":int,"body":…,"resultMessage":String}
 * (200 = ok), or raw bytes for photos.
 */
final class Api {

	/** A reply: HTTP status plus a JSON envelope or raw bytes. */
	static final class Reply {
		final int http;
		final JsonObject json;
		final byte[] bytes;

		Reply(int http, JsonObject json, byte[] bytes) {
			this.http = http;
			this.json = json;
			this.bytes = bytes;
		}
	}

	/** What a URL name does, and its argument (tables, comma separated, or a ranking measure). */
	record Route(String action, String arg) {
	}

	static final Gson GSON = new Gson();

	/** Table name (the DAO's TABLENAME) -> the field that keys its rows. */
	static final Map<String, String> KEYS = new LinkedHashMap<>();
	static final Map<String, Route> ROUTES = new HashMap<>();

	static {
		KEYS.put("TASKS", "taskKey");
		KEYS.put("SUB_TASK", "subTaskKey");
		KEYS.put("PROJECT", "projectKey");
		KEYS.put("SCENE", "sceneKey");
		KEYS.put("TIME_LINE", "tlKey");
		KEYS.put("TOMATO_WORKER", "twKey");
		KEYS.put("TOMATO_CONFIG", "tcKey");
		KEYS.put("TOP_LABEL", "tlKey");
		KEYS.put("WHEEL_VIEW_DATA", "wdKey");
		KEYS.put("FAST_TIME_RECORD", "ftKey");
		KEYS.put("WORK_STATE", "wsKey");
		KEYS.put("MDTITLE", "usrKey");
		KEYS.put("MDCONTENT", "createTime");
		KEYS.put("XZ_COUNT_DOWN", "cdKey");
		KEYS.put("COMMENT", "cmtKey");
		KEYS.put("ATTACHMENT", "athKey");
		KEYS.put("DIALY_TEXT", "dtKey");

		// Every table: put one row, get the user's rows.
		for (String t : KEYS.keySet()) {
			route("put", t, "SYNC_" + t + "_URL");
			route("list", t, "GET_ALL_" + t + "_URL");
		}
		route("versions", null, "GET_ALL_TABLE_RECORDER_URL");

		// Accounts.
		route("register", null, "REGISTER_URL");
		route("emailExists", null, "CHECK_EMAIL_URL");
		route("login", null, "LOGIN_URL", "REFRESH_USER_URL");
		route("user", null, "USER_INFO_URL", "GET_USER_INFO_URL");
		route("self", null, "GET_ALL_USERS_URL");
		route("updateUser", null, "UPDATE_USER_URL");
		route("uploadPhoto", null, "UPLOAD_PHOTO_URL");
		route("photo", null, "DOWNLOAD_PHOTO_URL", "PHOTO_URL");
		route("deleteUser", null, "DELETE_USER_URL");

		// One row changed (fields merged into the row with that key; a row the server doesn't hold is refused).
		route("update", "TASKS", "TASK_SYNC_URL", "S8", "DELETE_TASK_URL", "UPDATE_TASK_REMINDER_URL");
		route("update", "SUB_TASK", "DELETE_SUB_TASK_URL", "a9");
		route("update", "PROJECT", "A8");
		route("update", "SCENE", "L8", "I8");
		route("update", "TIME_LINE", "TIME_LINE_URL", "h9");
		route("update", "MDCONTENT", "u9", "syncMDContentUrl", "DELETE_DIARY_URL");
		route("update", "MDTITLE", "URL_UPDATE_MD_TITLE");
		route("update", "WHEEL_VIEW_DATA", "URL_PUT_TASKCATEGORY_MODIFY", "UPDATE_SUB_CATEGORY_URL");

		// Rows read back.
		route("list", "TASKS", "URL_GET_TASKS");
		route("list", "FAST_TIME_RECORD", "FAST_TIME_RECORD_LIST_URL");

		// Dustbin emptied: the rows marked "D" go.
		route("purge", "TASKS", "c6");
		route("purge", "MDCONTENT", "i6");
		route("purge", "PROJECT", "d6");
		route("purge", "SCENE", "e6");
		route("purge", "TIME_LINE", "f6");
		route("purge", "SUB_TASK", "b9");

		// All of a user's rows in the tables go.
		route("clear", "TASKS", "DELETE_TASKS_URL");
		route("clear", "SUB_TASK", "DELETE_SUB_TASKS_URL");
		route("clear", "PROJECT", "DELETE_PROJECTS_URL");
		route("clear", "SCENE", "DELETE_SCENES_URL");
		route("clear", "COMMENT", "DELETE_COMMENTS_URL");
		route("clear", "ATTACHMENT", "DELETE_ATTACHMENTS_URL");
		route("clear", "TIME_LINE,FAST_TIME_RECORD,WORK_STATE", "DELETE_TIME_RECORDS_URL");
		route("clear", "TOMATO_WORKER,TOMATO_CONFIG", "DELETE_TOMATO_RECORDS_URL");
		route("clear", "TOP_LABEL,WHEEL_VIEW_DATA", "DELETE_TAGS_URL");
		route("clear", String.join(",", KEYS.keySet()), "CLEAR_DATA_URL_1", "CLEAR_DATA_URL_2",
				"CLEAR_DATA_URL_3", "CLEAR_DATA_URL_4", "CLEAR_DATA_URL_5", "CLEAR_DATA_URL_6",
				"CLEAR_DATA_URL_7", "CLEAR_DATA_URL_8", "CLEAR_DATA_URL_9");

		// Counts and rankings.
		route("taskCount", null, "SERVICE_TASK_COUNT_URL");
		route("ranking", "score", "USER_RANKING_URL");
		route("board", "score", "USER_SCORE_SORT_URL");
		route("board", "tasks", "TASK_SORT_URL");
		route("board", "tomatoes", "POMODORO_SORT_URL");
		route("board", "timer", "TIMER_SORT_URL");

		// App versions and time.
		route("checkVersion", null, "CHECK_VERSION_URL");
		route("updateInfo", null, "APP_UPDATE_INFO_URL");
		route("updateStory", null, "UPDATE_STORY_URL");
		route("serverTime", null, "SERVER_TIME_URL");

		// Payment: nothing is ever paid here.
		route("unpaid", null, "ALIPAY_ORDER_URL", "WECHAT_ORDER_URL", "CONFIRM_UPGRADE_URL");
		route("coupons", null, "S5", "COUPON_USER_URL", "USER_COUPON_URL");
		route("price", null, "SELECT_PRICE_URL");
		route("foreverSwitch", null, "FOREVER_SWITCH_URL");
		route("foreverCount", null, "LAST_FOREVER_COUNT_URL");
	}

	private static void route(String action, String arg, String... names) {
		for (String name : names) {
			ROUTES.put(name, new Route(action, arg));
		}
	}

	private Api() {
	}

	/** Answers the call named {@code name} with the form fields (sign and param already left out). */
	static Reply call(Store store, String name, Map<String, String> form, Map<String, byte[]> files) {
		Route route = ROUTES.get(name);
		if (route == null) {
			return reply(404, 404, null, "no such call: " + name);
		}
		String usrKey = form.get("usrKey");
		switch (route.action()) {
			case "register": {
				String email = form.get("usrEmail");
				if (email == null || email.isEmpty() || form.get("usrPwd") == null) {
					return fail(400, "需要邮箱和密码");
				}
				if (byLogin(store, email) != null) {
					return fail(400, "邮箱已经注册");
				}
				long key = store.nextUsrKey++;
				JsonObject user = new JsonObject();
				merge(user, form);
				user.addProperty("id", key);
				user.addProperty("usrKey", key);
				user.addProperty("usrLevel", "0");
				user.addProperty("registerDate", today());
				user.addProperty("lastLoginTime", now());
				user.addProperty("accountState", true);
				// the app reads vipEndDate as a "yyyy/MM/dd" date everywhere; a new account's has already passed (no VIP)
				user.addProperty("vipEndDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L)));
				user.addProperty("latestVersion", store.bump(String.valueOf(key), "USERS"));
				store.users.put(String.valueOf(key), user);
				return ok(List.of(user));
			}
			case "emailExists":
				return ok(byLogin(store, form.get("usrEmail")) != null);
			case "login": {
				JsonObject user = byPassword(store, form);
				if (user == null) {
					return ok(List.of());
				}
				user.addProperty("lastLoginTime", now());
				return ok(List.of(user));
			}
			case "user": {
				JsonObject user = byPassword(store, form);
				return user == null ? fail(404, "用户不存在") : ok(List.of(user));
			}
			case "self": {
				// The user's own row, as a list, when newer than latestVersion (if sent).
				JsonObject user = usrKey == null ? null : store.users.get(usrKey);
				if (user == null) {
					return fail(404, "用户不存在");
				}
				Long since = number(form.get("latestVersion"));
				Long v = number(str(user, "latestVersion"));
				return ok(since == null || (v != null && v > since) ? List.of(user) : List.of());
			}
			case "updateUser": {
				JsonObject user = usrKey == null ? null : store.users.get(usrKey);
				if (user == null) {
					return fail(404, "用户不存在");
				}
				JsonObject other = byLogin(store, form.get("usrEmail"));
				if (other != null && other != user) {
					return fail(400, "邮箱已经注册");
				}
				Map<String, String> fields = new LinkedHashMap<>(form);
				fields.remove("id");
				fields.remove("usrKey");
				fields.remove("vipEndDate");
				fields.remove("registerDate");
				merge(user, fields);
				long version = store.bump(usrKey, "USERS");
				user.addProperty("latestVersion", version);
				return ok(version);
			}
			case "uploadPhoto": {
				JsonObject user = usrKey == null ? null : store.users.get(usrKey);
				byte[] image = files.isEmpty() ? null : files.values().iterator().next();
				if (user == null || image == null) {
					return fail(400, "没有用户或图片");
				}
				String old = str(user, "usrPhoto");
				if (old != null) {
					store.photos.remove(old);
				}
				String photoName = usrKey + "/" + System.currentTimeMillis() + ".jpeg";
				store.photos.put(photoName, image);
				user.addProperty("usrPhoto", photoName);
				user.addProperty("latestVersion", store.bump(usrKey, "USERS"));
				return ok(photoName);
			}
			case "photo": {
				byte[] image = store.photos.get(form.get("photoName"));
				return image == null ? reply(404, 404, null, "没有这张图片") : new Reply(200, null, image);
			}
			case "deleteUser": {
				if (usrKey == null || store.users.remove(usrKey) == null) {
					return fail(404, "用户不存在");
				}
				store.rows.remove(usrKey);
				store.versions.remove(usrKey);
				store.photos.keySet().removeIf(n -> n.startsWith(usrKey + "/"));
				return ok(1);
			}
			case "put":
			case "update": {
				String table = route.arg();
				String key = form.get(KEYS.get(table));
				if (usrKey == null || key == null) {
					return fail(400, "缺少 usrKey 或 " + KEYS.get(table));
				}
				if (route.action().equals("update") && !store.table(usrKey, table).containsKey(key)) {
					return fail(404, "没有这一行");
				}
				JsonObject row = store.table(usrKey, table).computeIfAbsent(key, k -> new JsonObject());
				merge(row, form);
				long version = store.bump(usrKey, table);
				row.addProperty("latestVersion", version);
				return ok(version);
			}
			case "list": {
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				Long since = number(form.get("latestVersion"));
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject row : store.table(usrKey, route.arg()).values()) {
					Long v = number(str(row, "latestVersion"));
					if (since == null || (v != null && v > since)) {
						list.add(row);
					}
				}
				return ok(list);
			}
			case "versions": {
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				List<JsonObject> list = new ArrayList<>();
				store.versions.getOrDefault(usrKey, Map.of()).forEach((table, version) -> {
					JsonObject recorder = new JsonObject();
					recorder.addProperty("tableName", table);
					recorder.addProperty("latestVersion", version);
					recorder.addProperty("usrKey", number(usrKey));
					list.add(recorder);
				});
				return ok(list);
			}
			case "purge": {
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				Map<String, JsonObject> rows = store.table(usrKey, route.arg());
				int before = rows.size();
				rows.values().removeIf(row -> "D".equals(str(row, "syncFlag")));
				return ok(before - rows.size());
			}
			case "clear": {
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				int removed = 0;
				for (String table : route.arg().split(",")) {
					Map<String, JsonObject> rows = store.table(usrKey, table);
					removed += rows.size();
					rows.clear();
				}
				return ok(removed);
			}
			case "taskCount": {
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				int count = 0;
				for (JsonObject row : store.table(usrKey, "TASKS").values()) {
					if (!"D".equals(str(row, "syncFlag"))) {
						count++;
					}
				}
				return ok(count);
			}
			case "ranking":
			case "board": {
				List<JsonObject> list = rank(store, route.arg());
				JsonObject self = null;
				for (JsonObject item : list) {
					if (usrKey != null && usrKey.equals(str(item, "usrKey"))) {
						self = item;
					}
				}
				if (self == null) {
					return fail(404, "用户不存在");
				}
				// The home page reads its own place first and the count from the last entry;
				// the boards show all but the last entry, the user's own.
				if (route.action().equals("ranking")) {
					list.add(0, self);
				} else {
					list.add(self);
				}
				return ok(list);
			}
			case "checkVersion": {
				long latest = -1;
				for (JsonObject release : store.releases) {
					Long v = number(str(release, "serviceVersion"));
					if (v != null && v > latest) {
						latest = v;
					}
				}
				return ok(latest);
			}
			case "updateInfo": {
				for (JsonObject release : store.releases) {
					if (String.valueOf(form.get("versionCode")).equals(str(release, "serviceVersion"))) {
						return ok(release);
					}
				}
				return fail(404, "没有这个版本");
			}
			case "updateStory": {
				List<JsonObject> list = new ArrayList<>(store.releases);
				list.sort(Comparator.comparing((JsonObject r) -> number(str(r, "serviceVersion")),
						Comparator.nullsLast(Comparator.reverseOrder())));
				return ok(list);
			}
			case "serverTime":
				return ok(today());
			case "unpaid":
				return reply(402, 402, null, "未支付");
			case "coupons":
				if (usrKey == null) {
					return fail(400, "缺少 usrKey");
				}
				return ok(new ArrayList<>(store.table(usrKey, "COUPON_USER").values()));
			case "price": {
				List<JsonObject> list = new ArrayList<>();
				for (JsonObject price : store.prices) {
					if (String.valueOf(form.get("id")).equals(str(price, "id"))) {
						list.add(price);
					}
				}
				return list.isEmpty() ? fail(404, "没有价格") : ok(list);
			}
			case "foreverSwitch":
				return ok(store.foreverSwitch);
			case "foreverCount": {
				Long count = store.foreverCounts.get(form.get("id"));
				return count == null ? fail(404, "没有名额") : ok(count);
			}
			default:
				return reply(404, 404, null, "no such call: " + name);
		}
	}

	/** All users ordered by the measure, highest first, as ServiceUsrDataSortItem JSON. */
	private static List<JsonObject> rank(Store store, String measure) {
		List<JsonObject> list = new ArrayList<>();
		for (Map.Entry<String, JsonObject> e : store.users.entrySet()) {
			JsonObject user = e.getValue();
			JsonObject item = new JsonObject();
			item.add("usrName", user.get("usrName"));
			item.add("usrPhotoUrl", user.get("usrPhoto"));
			item.add("usrKey", user.get("usrKey"));
			item.add("usrSign", user.get("indivSignature"));
			item.addProperty("countValue", measure(store, e.getKey(), user, measure));
			list.add(item);
		}
		list.sort(Comparator.comparing((JsonObject i) -> -i.get("countValue").getAsFloat())
				.thenComparing(i -> i.get("usrKey").getAsLong()));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).addProperty("usrPosition", i + 1);
		}
		return list;
	}

	/** score: the user's points (usrLevel); tasks: tasks done today; tomatoes: tomatoes today; timer: minutes recorded on today's time lines. */
	private static float measure(Store store, String usrKey, JsonObject user, String measure) {
		float value = 0;
		switch (measure) {
			case "score":
				try {
					value = Float.parseFloat(String.valueOf(str(user, "usrLevel")));
				} catch (NumberFormatException e) {
					value = 0;
				}
				break;
			case "tasks":
				for (JsonObject row : live(store, usrKey, "TASKS")) {
					if ("true".equals(str(row, "taskState")) && isToday(str(row, "taskCompletedTime"))) {
						value++;
					}
				}
				break;
			case "tomatoes":
				for (JsonObject row : live(store, usrKey, "TOMATO_WORKER")) {
					if ("true".equals(str(row, "isTomato")) && isToday(str(row, "tomatoStartTime"))) {
						value++;
					}
				}
				break;
			default:
				SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				for (JsonObject row : live(store, usrKey, "TIME_LINE")) {
					String start = str(row, "startTime");
					String end = str(row, "endTime");
					if (isToday(start) && end != null) {
						try {
							value += (f.parse(end.replace('-', '/')).getTime()
									- f.parse(start.replace('-', '/')).getTime()) / 60000f;
						} catch (ParseException e) {
							// a time that doesn't parse adds nothing
						}
					}
				}
		}
		return value;
	}

	/** A user's rows of a table that are not in the dustbin. */
	private static List<JsonObject> live(Store store, String usrKey, String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject row : store.table(usrKey, table).values()) {
			if (!"D".equals(str(row, "syncFlag"))) {
				list.add(row);
			}
		}
		return list;
	}

	/** The user whose e-mail or phone is {@code login}. */
	private static JsonObject byLogin(Store store, String login) {
		if (login == null) {
			return null;
		}
		for (JsonObject user : store.users.values()) {
			if (login.equals(str(user, "usrEmail")) || login.equals(str(user, "usrPhone"))) {
				return user;
			}
		}
		return null;
	}

	/** The user signing in with usrEmail (e-mail or phone) and usrPwd. */
	private static JsonObject byPassword(Store store, Map<String, String> form) {
		JsonObject user = byLogin(store, form.get("usrEmail"));
		return user != null && String.valueOf(form.get("usrPwd")).equals(str(user, "usrPwd")) ? user : null;
	}

	/** Copies form fields into a row, typed so that gson reads them into the entity's fields. */
	private static void merge(JsonObject row, Map<String, String> form) {
		form.forEach((k, v) -> row.add(k, value(v)));
	}

	private static JsonElement value(String v) {
		if (v == null || v.equals("null")) {
			return JsonNull.INSTANCE;
		}
		if (v.equals("true") || v.equals("false")) {
			return new JsonPrimitive(Boolean.valueOf(v));
		}
		Long n = number(v);
		return n != null && n.toString().equals(v) ? new JsonPrimitive(n) : new JsonPrimitive(v);
	}

	private static Long number(String v) {
		try {
			return v == null ? null : Long.valueOf(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean isToday(String date) {
		return date != null && date.replace('-', '/').startsWith(today());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	private static Reply ok(Object body) {
		return reply(200, 200, GSON.toJsonTree(body), "ok");
	}

	private static Reply fail(int code, String message) {
		return reply(200, code, null, message);
	}

	private static Reply reply(int http, int code, JsonElement body, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("resultcode", code);
		json.add("body", body);
		json.addProperty("resultMessage", message);
		return new Reply(http, json, null);
	}
}
