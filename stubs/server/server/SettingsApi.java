/*
 * Stand-in for the app's web API, settings area: Users/UpdatePW (password change),
 * Home/SaveFeedback, Articles/GetInfo (the about article, InfoID 109), ParaSet/GetAppVersion and
 * the package download it names (/download/<file>), over the stored users, feedback, articles and
 * app version.
 */
package server;

import com.alibaba.fastjson.JSONObject;

final class SettingsApi extends Api {

	SettingsApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("Users/UpdatePW", true, this::updatePassword);
		s.on("Home/SaveFeedback", true, this::saveFeedback);
		s.on("Articles/GetInfo", true, this::article);
		s.on("ParaSet/GetAppVersion", true, this::appVersion);
		s.on("download/*", false, this::download);
	}

	private Object updatePassword(Req r) {
		JSONObject user = byId("users", r.num("UserID"));
		if (user == null || r.str("LoginPwd").isEmpty()) {
			return ok("0");
		}
		if (!AccountApi.passwordMatches(user.getString("Password"), r.str("OldPwd"))) {
			return ok("-1");
		}
		user.put("Password", r.str("LoginPwd"));
		return ok("1");
	}

	private Object saveFeedback(Req r) {
		if (r.str("Memo").isEmpty()) {
			return ok("0");
		}
		store.list("feedback").add(row("Id", store.nextId("feedback"), "UserId", r.num("UserId"), "Email", r.str("Email"),
				"Memo", r.str("Memo"), "CreateDate", Store.format(System.currentTimeMillis())));
		return ok("1");
	}

	private Object article(Req r) {
		JSONObject a = store.find("articles", "InfoID", r.num("InfoID"));
		return a == null ? fail("文章不存在") : ok(a);
	}

	private Object appVersion(Req r) {
		JSONObject v = store.appVersion;
		return ok(row("Version", v.getString("Version"), "VersionRemark", v.getString("VersionRemark"),
				"AppPath", "http://" + r.host + "/download/" + v.getString("File"), "Size", v.getIntValue("Size")));
	}

	/** The package the version names: Size bytes made from its file name and version. */
	private Object download(Req r) {
		String file = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (!file.equals(store.appVersion.getString("File"))) {
			return null;
		}
		byte[] seed = (file + " " + store.appVersion.getString("Version") + "\n").getBytes();
		byte[] out = new byte[store.appVersion.getIntValue("Size")];
		for (int i = 0; i < out.length; i++) {
			out[i] = seed[i % seed.length];
		}
		return out;
	}
}
