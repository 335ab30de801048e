// Part of the backend replacement: the dictionary, config constants and versions from data.json beside it.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Data {

	public final JsonObject json;

	private Data(JsonObject json) {
		this.json = json;
	}

	static Data load() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
		return new Data(JsonParser.parseString(text).getAsJsonObject());
	}

	/** A config constant (InnerConfig) by name. */
	public int config(String name) {
		return json.getAsJsonObject("config").get(name).getAsInt();
	}
}
