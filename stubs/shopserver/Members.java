/* Stand-in for the shop's server: login, members, addresses, collections, messages, coupons, points, tasks, wallet, uploads. */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;

import static shopserver.ShopServer.*;

/**
 * Registers request handlers in the shared route map R for login, member profile, referrals,
 * addresses, favourites, messages, coupons, points, tasks, feedback, uploads and wallet top-ups,
 * and backs them with in-memory JSON tables in db instead of a real server. Each handler reads
 * request parameters through r.p, finds or changes rows with row, where and add, and answers with
 * the ok, err or page envelopes. Login checks the picture code and then a six-digit SMS code; that
 * code is printed to standard output, not sent by SMS. member throws Fail when the id parameter
 * names no member.
 */
class Members {

	static void routes() {
		R.put("/api/login/getAuthCode", ShopServer::authCode);
		R.put("/api/sms/sendSms", r -> {
			if (!r.p("phone").matches("1[3-9]\\d{9}")) return err(201, "请输入正确的手机号");
			if (!picCodes.containsKey(r.sid) || !r.p("authcode").equalsIgnoreCase(picCodes.get(r.sid))) return err(201, "图形验证码错误");
			String code = String.format("%06d", RND.nextInt(1000000));
			smsCodes.put(r.p("phone"), code);
			System.out.println("[shop SMS] " + r.p("phone") + ": 您的验证码是" + code);
			return ok(null, "验证码已发送");
		});
		R.put("/api/login/validateLogin", r -> {
			if (r.p("retcode").isEmpty() || !r.p("retcode").equals(smsCodes.get(r.p("phone")))) return err(201, "验证码错误");
			smsCodes.remove(r.p("phone"));
			JsonObject m = where("members", "phone", r.p("phone")).stream().findFirst().orElse(null);
			if (m == null) m = join(r.p("phone"));
			m.addProperty("token", "");
			return ok(o("id", s(m, "id"), "name", s(m, "phone"), "logo", s(m, "logo"), "sex", s(m, "gender")), "登录成功");
		});
		R.put("/api/login/logout", r -> {
			member(r, "memberId").addProperty("token", "");
			return ok(null, "退出成功");
		});
		R.put("/api/member/getMember", r -> ok(user(member(r, "memberId"))));
		R.put("/api/member/getBalance", r -> ok(o("balance", round(d(member(r, "memberId"), "balance")))));
		R.put("/api/member/updateInfo", r -> {
			JsonObject m = member(r, "id");
			for (String k : new String[]{"logo", "gender", "nickname"}) if (r.p.containsKey(k)) m.addProperty(k, r.p(k));
			return ok(null, "保存成功");
		});
		R.put("/api/member/getMembersReferNum", r -> {
			List<List<JsonObject>> lv = referrals(member(r, "memberId"));
			return ok(o("num1", lv.get(0).size(), "num2", lv.get(1).size(), "num3", lv.get(2).size()));
		});
		R.put("/api/member/getMembersReferList", r -> {
			List<JsonObject> l = new ArrayList<>();
			int level = Math.max(1, Math.min(3, r.n("level")));
			for (JsonObject m : referrals(member(r, "memberId")).get(level - 1))
				l.add(o("id", s(m, "id"), "name", s(m, "nickname").isEmpty() ? s(m, "phone") : s(m, "nickname"), "firstReferrerId", s(m, "referrerId"), "logo", s(m, "logo")));
			return page(r, l);
		});
		R.put("/api/member/share", r -> ok(o("link", share(member(r, "memberId")), "image", img("share"), "content", "我在糖酒便利购物，送你新人优惠券，一起来吧！")));
		R.put("/api/address/getAddresses", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : addresses(member(r, "memberId"))) l.add(address(a));
			return page(r, l);
		});
		R.put("/api/address/addAddress", r -> {
			JsonObject m = member(r, "member.id");
			JsonObject a = add("addresses", o("memberId", s(m, "id")));
			fill(a, r, r.p("addressDefailt"));
			return ok(o("id", s(a, "id")), "添加成功");
		});
		R.put("/api/address/editAddress", r -> {
			JsonObject a = row("addresses", r.p("id"));
			if (a == null) return err(404, "地址不存在");
			fill(a, r, r.p("addressDefault"));
			return ok(null, "修改成功");
		});
		R.put("/api/address/removeAddress", r -> {
			JsonObject a = row("addresses", r.p("id"));
			if (a == null) return err(404, "地址不存在");
			db.getAsJsonArray("addresses").remove(a);
			List<JsonObject> rest = where("addresses", "memberId", s(a, "memberId"));
			if (s(a, "addressDefault").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("addressDefault", "1");
			return ok(null, "删除成功");
		});
		R.put("/api/address/cityList", r -> ok(o("items", all("cities"))));
		R.put("/api/collect/addCollect", r -> {
			JsonObject m = member(r, "member.id"), p = row("products", r.p("inventory.id"));
			if (p == null) return err(404, "商品不存在");
			for (JsonObject c : where("collects", "memberId", s(m, "id")))
				if (s(c, "inventoryId").equals(s(p, "id"))) return ok(o("id", s(c, "id")), "已收藏");
			return ok(o("id", s(add("collects", o("memberId", s(m, "id"), "inventoryId", s(p, "id"), "createDate", now())), "id")), "收藏成功");
		});
		R.put("/api/collect/delCollect", r -> {
			remove("collects", r.p("ids"));
			return ok(null, "已取消收藏");
		});
		R.put("/api/collect/getCollectList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : newest(where("collects", "memberId", s(member(r, "memberId"), "id")))) {
				JsonObject p = row("products", s(c, "inventoryId"));
				l.add(o("id", s(c, "id"), "inventoryId", s(p, "id"), "storeId", s(p, "storeId"), "productId", s(p, "productId"),
						"productName", s(p, "name"), "priceApp", round(Catalog.price(p)), "image", img(s(p, "image"))));
			}
			return page(r, l);
		});
		R.put("/api/message/getMessages", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : newest(where("messages", "memberId", s(member(r, "memberId"), "id"))))
				if (s(g, "type").equals(r.p("type"))) l.add(g);
			return page(r, l);
		});
		R.put("/api/message/delMessage", r -> {
			List<String> ids = Arrays.asList(r.p("ids").split(","));
			db.getAsJsonArray("messages").asList().removeIf(e -> ids.contains(s(e.getAsJsonObject(), "id")) && s(e.getAsJsonObject(), "type").equals(r.p("type")));
			return ok(null, "删除成功");
		});
		R.put("/api/coupon/getCouponForStore", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("coupons", "storeId", r.p("storeId")))
				if (i(c, "quantity") > 0 && !expired(c))
					l.add(o("id", s(c, "id"), "couponId", s(c, "id"), "name", s(c, "name"), "denomination", s(c, "denomination"),
							"limitMoney", s(c, "limitMoney"), "endDate", s(c, "endDate"), "storeId", s(c, "storeId"),
							"storeName", s(row("stores", s(c, "storeId")), "name"), "quantity", i(c, "quantity")));
			return page(r, l);
		});
		R.put("/api/coupon/receiveCoupon", r -> {
			JsonObject m = member(r, "memberId"), c = row("coupons", r.p("couponId"));
			if (c == null || expired(c)) return err(404, "优惠券不存在或已过期");
			for (JsonObject mc : where("memberCoupons", "memberId", s(m, "id")))
				if (s(mc, "couponId").equals(s(c, "id"))) return err(201, "您已领取过该优惠券");
			if (i(c, "quantity") <= 0) return err(201, "优惠券已领完");
			c.addProperty("quantity", i(c, "quantity") - 1);
			add("memberCoupons", o("memberId", s(m, "id"), "couponId", s(c, "id"), "used", "0", "createDate", now()));
			return ok(null, "领取成功");
		});
		R.put("/api/coupon/getCouponList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject mc : coupons(member(r, "memberId"))) l.add(coupon(mc));
			return page(r, l);
		});
		R.put("/api/coupon/getOrderUsable", r -> {
			JsonObject m = member(r, "memberId");
			double sum = 0;
			for (JsonElement e : JsonParser.parseString(r.p("pitems")).getAsJsonArray()) {
				JsonObject q = e.getAsJsonObject(), p = row("products", s(q, "inventoryId"));
				if (p != null) sum += Catalog.price(p) * i(q, "amount");
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject mc : coupons(m)) {
				JsonObject c = row("coupons", s(mc, "couponId"));
				if (s(c, "storeId").equals(r.p("storeId")) && d(c, "limitMoney") <= sum + 1e-6) l.add(coupon(mc));
			}
			return ok(o("items", l));
		});
		R.put("/api/point/getPoint", r -> page(r, newest(where("points", "memberId", s(member(r, "memberId"), "id")))));
		R.put("/api/pointProduct/getPointProduct", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : where("pointProducts", "storeId", r.p("storeId"))) l.add(pointProduct(p));
			return page(r, l);
		});
		R.put("/api/pointProduct/getPPShop", r -> {
			JsonObject p = row("pointProducts", r.p("ppId"));
			return p == null ? err(404, "商品不存在") : ok(pointProduct(p));
		});
		R.put("/api/pointOrder/addPointOrder", Members::exchange);
		R.put("/api/pointOrder/getPointOrder", r -> page(r, newest(where("pointOrders", "memberId", s(member(r, "memberId"), "id")))));
		R.put("/100customer/api/pointShop/getPointGoods", r -> {
			JsonObject po = row("pointOrders", r.p("pointShopId"));
			if (po == null) return err(404, "兑换记录不存在");
			JsonObject p = row("pointProducts", s(po, "ppId"));
			return ok(o("obj", o("goodsImgUrl", img(s(p, "image")), "goodsName", s(p, "name"), "goodsId", s(po, "orderNum"), "point", s(po, "point"),
					"goodsNorm", s(p, "standard"), "goodsRemark", s(p, "remark"), "goodsDetailImgUrl", img(s(p, "image") + "_detail"),
					"pointShopId", s(po, "id"), "inventoryCount", s(p, "count"), "createDate", s(po, "createDate"), "contact", s(po, "contact"),
					"phone", s(po, "phone"), "address", s(po, "street") + s(po, "detail"))));
		});
		R.put("/api/privilege/getPrivileges", r -> {
			int level = i(level(member(r, "memberId")), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : db.getAsJsonArray("privileges"))
				if (i(e.getAsJsonObject(), "levelId") <= level) l.add(o("img", img(s(e.getAsJsonObject(), "img")), "title", s(e.getAsJsonObject(), "title")));
			return ok(o("items", l));
		});
		R.put("/100customer/api/task/getTasks", r -> {
			JsonObject m = member(r, "memberId");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : all("tasks"))
				l.add(o("taskId", s(t, "id"), "taskName", s(t, "name"), "taskDesc", s(t, "desc"), "point", i(t, "point"), "taskProgress", progress(m, t)));
			return ok(o("items", l));
		});
		R.put("/100customer/api/task/getTaskAward", r -> {
			JsonObject m = member(r, "memberId"), t = row("tasks", r.p("taskId"));
			int p = t == null ? 1 : progress(m, t);
			if (p != 2) return err(201, p == 3 ? "奖励已领取" : "任务尚未完成");
			m.addProperty("awarded", s(m, "awarded") + "," + s(t, "id"));
			points(m, i(t, "point"), "任务奖励：" + s(t, "name"));
			return ok(null, "领取成功");
		});
		R.put("/api/feedback/saveFeedback", r -> {
			if (r.p("content").isEmpty()) return err(201, "请填写反馈内容");
			JsonObject f = add("feedbacks", o("memberId", r.p("member.id"), "type", r.p("type"), "content", r.p("content"),
					"phone", r.p("phone"), "image", r.p("image"), "createDate", now()));
			return ok(o("id", s(f, "id")), "提交成功");
		});
		R.put("/api/upload/uploadImage", r -> {
			byte[] b = r.files.isEmpty() ? null : r.files.containsKey("file") ? r.files.get("file") : r.files.values().iterator().next();
			if (b == null || b.length == 0) return err(201, "没有收到图片");
			String path = "/upload/" + (r.p("folderName").isEmpty() ? "images" : r.p("folderName")) + "/" + (files.size() + 1) + (b[0] == (byte) 0xFF ? ".jpg" : ".png");
			files.put(path, b);
			return ok(o("image", BASE + path), "上传成功");
		});
		R.put("/api/wallet/submit", r -> {
			JsonObject m = member(r, "memberID");
			double money;
			try { money = round(Double.parseDouble(r.p("money"))); } catch (NumberFormatException e) { money = 0; }
			if (money <= 0) return err(201, "请输入正确的充值金额");
			if (!r.p("payType").matches("[23]")) return err(201, "请选择支付方式");
			JsonObject w = add("walletOrders", o("memberId", s(m, "id"), "money", money, "payType", r.p("payType"), "status", "0", "createDate", now()));
			w.addProperty("orderNum", Orders.number("R", w));
			return ok(Orders.payBean(w, money, "钱包充值"));
		});
		R.put("/api/wallet/pay", r -> {
			JsonObject w = where("walletOrders", "orderNum", r.p("orderNum")).stream().findFirst().orElse(null);
			if (w == null) return err(404, "充值单不存在");
			if (r.p("status").equals("1") && s(w, "status").equals("0")) {
				JsonObject m = row("members", s(w, "memberId"));
				w.addProperty("status", "1");
				w.addProperty("payDate", now());
				credit(m, d(w, "money"));
				message(m, "充值成功", "您已成功充值" + money(d(w, "money")) + "元");
			}
			return ok(null);
		});
	}

	/** The member named by a parameter; answers "please log in" when there is none. */
	static JsonObject member(Req r, String key) {
		JsonObject m = row("members", r.p(key));
		if (m == null) throw new Fail(201, "请先登录");
		return m;
	}

	/** A new member at first login, with the shop's notices. */
	static JsonObject join(String phone) {
		JsonObject m = add("members", o("phone", phone, "nickname", "", "logo", "", "gender", "1", "balance", 0, "point", 0, "growth", 0,
				"referrerId", "", "createDate", now()));
		for (JsonElement e : db.getAsJsonArray("systemMessages")) {
			JsonObject g = e.getAsJsonObject();
			add("messages", o("memberId", s(m, "id"), "type", "1", "title", s(g, "title"), "content", s(g, "content"), "createDate", now()));
		}
		message(m, "注册成功", "欢迎您成为糖酒便利会员");
		return m;
	}

	static JsonObject user(JsonObject m) {
		JsonObject lv = level(m);
		return o("id", s(m, "id"), "name", s(m, "nickname").isEmpty() ? s(m, "phone") : s(m, "nickname"), "nickname", s(m, "nickname"), "logo", s(m, "logo"), "sex", s(m, "gender"),
				"gender", s(m, "gender"), "balance", round(d(m, "balance")), "couponAmount", coupons(m).size(), "point", i(m, "point"),
				"pointRate", i(m, "growth"), "levelId", i(lv, "id"), "levelPointMin", i(lv, "min"), "levelPointMax", i(lv, "max"),
				"qrcode", BASE + "/qr?text=" + Catalog.url(share(m)), "createDate", s(m, "createDate"));
	}

	static JsonObject level(JsonObject m) {
		JsonObject found = null;
		for (JsonElement e : db.getAsJsonArray("levels")) if (i(m, "point") >= i(e.getAsJsonObject(), "min")) found = e.getAsJsonObject();
		return found;
	}

	static String share(JsonObject m) {
		return BASE + "/page/share.html?referrer=" + s(m, "id");
	}

	static List<List<JsonObject>> referrals(JsonObject m) {
		List<List<JsonObject>> lv = new ArrayList<>();
		List<JsonObject> up = Collections.singletonList(m);
		for (int k = 0; k < 3; k++) {
			List<JsonObject> next = new ArrayList<>();
			for (JsonObject u : up) next.addAll(where("members", "referrerId", s(u, "id")));
			lv.add(next);
			up = next;
		}
		return lv;
	}

	static List<JsonObject> newest(List<JsonObject> l) {
		Collections.reverse(l);
		return l;
	}

	static void remove(String table, String ids) {
		List<String> l = Arrays.asList(ids.split(","));
		db.getAsJsonArray(table).asList().removeIf(e -> l.contains(s(e.getAsJsonObject(), "id")));
	}

	static void message(JsonObject m, String title, String content) {
		add("messages", o("memberId", s(m, "id"), "type", "2", "title", title, "content", content, "createDate", now()));
	}

	static void points(JsonObject m, int n, String remark) {
		m.addProperty("point", i(m, "point") + n);
		if (n > 0) m.addProperty("growth", i(m, "growth") + n);
		add("points", o("memberId", s(m, "id"), "point", n, "remark", remark, "createDate", now()));
	}

	static void credit(JsonObject m, double amount) {
		m.addProperty("balance", round(d(m, "balance") + amount));
	}

	// ---- addresses ----

	static List<JsonObject> addresses(JsonObject m) {
		List<JsonObject> l = where("addresses", "memberId", s(m, "id"));
		l.sort(Comparator.comparing(a -> !s(a, "addressDefault").equals("1")));
		return l;
	}

	static JsonObject defaultAddress(JsonObject m) {
		List<JsonObject> l = addresses(m);
		return l.isEmpty() ? null : l.get(0);
	}

	static JsonObject address(JsonObject a) {
		JsonObject c = row("cities", s(a, "cityId"));
		return o("id", s(a, "id"), "contact", s(a, "contact"), "gender", s(a, "gender"), "phone", s(a, "phone"), "street", s(a, "street"),
				"detail", s(a, "detail"), "addressDefault", s(a, "addressDefault"), "longitude", s(a, "longitude"), "latitude", s(a, "latitude"),
				"city", o("id", s(c, "id"), "name", s(c, "name")));
	}

	static void fill(JsonObject a, Req r, String isDefault) {
		for (String k : new String[]{"contact", "gender", "phone", "detail", "street", "longitude", "latitude"}) if (r.p.containsKey(k)) a.addProperty(k, r.p(k));
		if (r.p.containsKey("city.id")) a.addProperty("cityId", r.p("city.id"));
		List<JsonObject> mine = where("addresses", "memberId", s(a, "memberId"));
		if (isDefault.equals("1") || mine.size() == 1) for (JsonObject o : mine) o.addProperty("addressDefault", o == a ? "1" : "0");
		else if (!isDefault.isEmpty()) a.addProperty("addressDefault", "0");
	}

	// ---- coupons ----

	static boolean expired(JsonObject c) {
		return time(s(c, "endDate") + " 23:59:59") < System.currentTimeMillis();
	}

	/** A member's coupons not used and not expired. */
	static List<JsonObject> coupons(JsonObject m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject mc : where("memberCoupons", "memberId", s(m, "id")))
			if (s(mc, "used").equals("0") && !expired(row("coupons", s(mc, "couponId")))) l.add(mc);
		return l;
	}

	static JsonObject coupon(JsonObject mc) {
		JsonObject c = row("coupons", s(mc, "couponId"));
		return o("memberCouponId", s(mc, "id"), "name", s(c, "name"), "denomination", s(c, "denomination"), "limitMoney", s(c, "limitMoney"),
				"endDate", s(c, "endDate"), "storeId", s(c, "storeId"));
	}

	// ---- points ----

	static JsonObject pointProduct(JsonObject p) {
		return o("ppId", s(p, "id"), "storeId", s(p, "storeId"), "storeName", s(row("stores", s(p, "storeId")), "name"), "productName", s(p, "name"),
				"ppPoint", i(p, "point"), "productImgMain", img(s(p, "image")), "productRemark", s(p, "remark"),
				"productImgDetail", img(s(p, "image") + "_detail") + ";" + img(s(p, "image") + "_2"), "count", i(p, "count"));
	}

	static JsonObject exchange(Req r) {
		JsonObject m = member(r, "member.id"), p = row("pointProducts", r.p("pointProduct.id")), a = row("addresses", r.p("address.id"));
		if (p == null) return err(404, "商品不存在");
		if (a != null && !s(a, "memberId").equals(s(m, "id"))) a = null;
		String contact = r.p.containsKey("contactName") ? r.p("contactName") : s(a, "contact");
		if (contact.isEmpty()) return err(201, "请选择收货地址");
		if (i(m, "point") < i(p, "point")) return err(201, "积分不足");
		if (i(p, "count") <= 0) return err(201, "已兑完");
		p.addProperty("count", i(p, "count") - 1);
		points(m, -i(p, "point"), "积分兑换：" + s(p, "name"));
		JsonObject po = add("pointOrders", o("memberId", s(m, "id"), "ppId", s(p, "id"), "productName", s(p, "name"), "productImgMain", img(s(p, "image")),
				"point", i(p, "point"), "status", "1", "statusName", "待发货", "contact", contact,
				"phone", r.p.containsKey("contactCellphone") ? r.p("contactCellphone") : s(a, "phone"),
				"street", r.p.containsKey("addressStreet") ? r.p("addressStreet") : s(a, "street"),
				"detail", r.p.containsKey("addressDetail") ? r.p("addressDetail") : s(a, "detail"), "createDate", now()));
		po.addProperty("orderNum", Orders.number("P", po));
		return ok(null, "兑换成功");
	}

	// ---- tasks ----

	/** 1 not done, 2 done and award waiting, 3 award taken. */
	static int progress(JsonObject m, JsonObject t) {
		if (Arrays.asList(s(m, "awarded").split(",")).contains(s(t, "id"))) return 3;
		String id = s(m, "id");
		boolean done;
		switch (s(t, "kind")) {
			case "profile": done = !s(m, "nickname").isEmpty() && !s(m, "logo").isEmpty(); break;
			case "order": done = where("orders", "memberId", id).stream().anyMatch(o -> !s(o, "payDate").isEmpty()); break;
			case "refer": done = !where("members", "referrerId", id).isEmpty(); break;
			default: done = where("walletOrders", "memberId", id).stream().anyMatch(w -> s(w, "status").equals("1"));
		}
		return done ? 2 : 1;
	}
}
