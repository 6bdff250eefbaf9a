// Stand-in for the app's own server: the state it keeps (accounts, each user's rows per table, versions, files).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Held in memory; when a file is given (system property
 * {@code app.server.data}) it is read at the start and written after every call.
 */
final class Store {

	/** Next usrKey (and Users.id) handed out at registration. */
	long nextUsrKey = 1;
	/** usrKey -> Users JSON (field names as the entity class). */
	Map<String, JsonObject> users = new LinkedHashMap<>();
	/** usrKey -> table name -> row key -> row JSON. */
	Map<String, Map<String, Map<String, JsonObject>>> rows = new LinkedHashMap<>();
	/** usrKey -> table name -> latest version of that table. */
	Map<String, Map<String, Long>> versions = new LinkedHashMap<>();
	/** Photo name -> image bytes. */
	Map<String, byte[]> photos = new LinkedHashMap<>();
	/** WebDAV path -> file bytes. */
	Map<String, byte[]> dav = new LinkedHashMap<>();
	/** Released app versions, AppUpdate JSON. */
	List<JsonObject> releases = new ArrayList<>();
	/** Price rows, XzbbPrice JSON. */
	List<JsonObject> prices = new ArrayList<>();
	/** Whether "forever" upgrades are open. */
	boolean foreverSwitch = false;
	/** Price id -> places left for a "forever" upgrade. */
	Map<String, Long> foreverCounts = new LinkedHashMap<>();

	transient Path file;

	static Store load(String path) throws IOException {
		Store store = new Store();
		if (path != null && !path.isEmpty()) {
			Path p = Path.of(path);
			if (Files.exists(p)) {
				store = new Gson().fromJson(Files.readString(p, StandardCharsets.UTF_8), Store.class);
			}
			store.file = p;
		}
		return store;
	}

	void save() throws IOException {
		if (file != null) {
			Files.writeString(file, new Gson().toJson(this), StandardCharsets.UTF_8);
		}
	}

	/** The rows of one user's table, made on first use. */
	Map<String, JsonObject> table(String usrKey, String table) {
		return rows.computeIfAbsent(usrKey, k -> new LinkedHashMap<>())
				.computeIfAbsent(table, k -> new LinkedHashMap<>());
	}

	/** Raises one user's table version by one and returns it. */
	long bump(String usrKey, String table) {
		return versions.computeIfAbsent(usrKey, k -> new LinkedHashMap<>())
				.merge(table, 1L, Long::sum);
	}
}
