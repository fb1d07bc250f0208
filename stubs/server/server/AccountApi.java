/*
 * Stand-in for the app's web API, account area: Common/GetToken, Company/CheckLoginCompany,
 * Company/EditInfo (register), SmsSend/SendMobileCode, Users/GetMobileByUserName,
 * Users/UpdatePwdFromMobile, Banner/GetList (and the banner pictures it names, /images/<file>)
 * and MobileService.asmx/Logout, over the stored companies, users, SMS codes and banners.
 * A login opens a session for its token; Banner/GetList (the hub's first call) answers
 * {"code":"error","msg":"请先登录"} for a token without one, as after a session has ended.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class AccountApi extends Api {

	private final Random random = new Random();

	AccountApi(Store store) {
		super(store);
	}

	@Override
	void routes(ApiServer s) {
		s.on("Common/GetToken", false, this::getToken);
		s.on("Company/CheckLoginCompany", true, this::login);
		s.on("Company/EditInfo", true, this::register);
		s.on("SmsSend/SendMobileCode", true, this::sendCode);
		s.on("Users/GetMobileByUserName", true, this::mobileOf);
		s.on("Users/UpdatePwdFromMobile", true, this::resetPassword);
		s.on("Banner/GetList", true, this::banners);
		s.on("images/*", false, this::bannerImage);
		s.on("MobileService.asmx/Logout", false, this::logout);
	}

	/** A stored password matches the given one as plain text or as its MD5 hex. */
	static boolean passwordMatches(String stored, String given) {
		return stored != null && (stored.equals(given) || md5(stored).equalsIgnoreCase(given));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object getToken(Req r) {
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.add(token);
		return ok(token);
	}

	private Object login(Req r) {
		JSONObject user = store.find("users", "UserName", r.str("UserName"));
		if (user == null || !passwordMatches(user.getString("Password"), r.str("Password"))) {
			return fail("用户名或密码错误");
		}
		JSONObject company = byId("companies", user.getIntValue("CompanyId"));
		store.list("sessions").add(row("token", r.str("token"), "UserName", user.getString("UserName")));
		return ok(row("UserID", user.getIntValue("Id"), "CompanyID", user.getIntValue("CompanyId"),
				"UserName", user.getString("UserName"), "EmpName", user.getString("EmpName"),
				"Mobile", user.getString("Mobile"), "CompanyName", company == null ? "" : company.getString("ComPanyName")));
	}

	private Object register(Req r) {
		String company = r.str("ComPanyName");
		String userName = r.str("UserName");
		if (company.isEmpty() || userName.isEmpty() || r.str("Password").isEmpty()) {
			return fail("注册信息不完整");
		}
		if (store.find("companies", "ComPanyName", company) != null) {
			return ok("-1");
		}
		if (store.find("users", "UserName", userName) != null) {
			return ok("-2");
		}
		int companyId = store.nextId("companies");
		store.list("companies").add(row("Id", companyId, "ComPanyName", company, "Contacts", r.str("Contacts"),
				"ContactNumber", r.str("ContactNumber"), "Email", r.str("Email"), "CompanySize", r.str("CompanySize"),
				"CreateDate", Store.format(System.currentTimeMillis())));
		store.list("users").add(row("Id", store.nextId("users"), "CompanyId", companyId, "UserName", userName,
				"Password", r.str("Password"), "EmpName", r.str("Contacts").isEmpty() ? userName : r.str("Contacts"),
				"Mobile", r.str("ContactNumber"), "IsDriver", 0));
		return ok("1");
	}

	private Object sendCode(Req r) {
		String mobile = r.str("Mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.list("smsLog").add(row("Mobile", mobile, "Code", code, "Time", Store.format(System.currentTimeMillis())));
		return ok(code);
	}

	private Object mobileOf(Req r) {
		JSONObject user = store.find("users", "UserName", r.str("UserName"));
		return user == null ? fail("用户名不存在") : ok(user.getString("Mobile"));
	}

	private Object resetPassword(Req r) {
		JSONObject user = store.find("users", "UserName", r.str("UserName"));
		String password = r.first("Password", "LoginPwd", "NewPwd", "Pwd");
		if (user == null) {
			return fail("用户名不存在");
		}
		if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		String code = r.first("Code", "VerifyCode", "MobileCode");
		if (!code.isEmpty()) {
			List<JSONObject> sent = store.where("smsLog", "Mobile", user.getString("Mobile"));
			if (sent.isEmpty() || !code.equals(sent.get(sent.size() - 1).getString("Code"))) {
				return fail("验证码不正确");
			}
		}
		user.put("Password", password);
		return ok("1");
	}

	private Object banners(Req r) {
		if (store.find("sessions", "token", r.str("token")) == null) {
			return row("code", "error", "msg", "请先登录").toJSONString();
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : store.list("banners")) {
			if (r.str("BType").isEmpty() || Store.same(b.get("BType"), r.str("BType"))) {
				out.add(b);
			}
		}
		out.sort(Comparator.comparingInt(b -> b.getIntValue("Sort")));
		return rows(out);
	}

	/** A banner's picture: a PNG in a colour made from the banner's Id. */
	private Object bannerImage(Req r) {
		for (JSONObject b : store.list("banners")) {
			if (b.getString("ImageUrl") != null && b.getString("ImageUrl").endsWith(r.path)) {
				BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB(b.getIntValue("Id") * 0.27f % 1, 0.5f, 0.9f);
				for (int x = 0; x < image.getWidth(); x++) {
					for (int y = 0; y < image.getHeight(); y++) {
						image.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					ImageIO.write(image, "png", out);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				return out.toByteArray();
			}
		}
		return null;
	}

	private Object logout(Req r) {
		return asmx(true, "退出成功", null);
	}
}
