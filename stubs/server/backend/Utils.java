// Part of the backend replacement: start-up data (versions, dictionary, config, sort lists), reports, feedback.
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Utils {

	static void register(BackendServer s) {
		Data d = s.data;
		s.on("Util/version", r -> new Rec().with("config_version", d.json.get("config_version").getAsString())
				.with("dict_version", d.json.get("dict_version").getAsString()));
		s.on("Util/updateDict", r -> d.json.get("dict"));
		s.on("Util/updateConfig", r -> d.json.get("config"));
		s.on("Util/sortAndFilterList", r -> d.json.get("sortAndFilterList"));
		String apk = s.keepFile(".apk", "update package".getBytes(StandardCharsets.UTF_8));
		s.on("Util/newVersion", r -> {
			JsonObject v = d.json.getAsJsonObject("newVersion").deepCopy();
			v.addProperty("download", apk);
			return v;
		});
		s.on("Util/report", r -> {
			Rec m = r.member();
			m.put("push_id", r.str("push_id", m.s("push_id")));
			Members.located(r, m);
			return null;
		});
		s.on("Util/feedback", r -> {
			Rec f = new Rec().with("uid", r.uid()).with("content", r.need("content"));
			if (r.file("file") != null) {
				f.put("image", s.keepFile(".jpg", r.file("file")));
			}
			s.store.add("feedback", f);
			return null;
		});
	}
}
