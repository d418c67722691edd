/* Stand-in for the shop's server: stores, categories, products, promotions, home content, app version and pages. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static shopserver.ShopServer.*;

class Catalog {

	static void routes() {
		R.put("/img/", ShopServer::placeholder);
		R.put("/qr", r -> qr(r.p("text")));
		R.put("/upload/", r -> files.get(r.path));
		R.put("/page/", r -> pages().has(name(r.path)) ? s(pages(), name(r.path)) : null);
		R.put("/download/", r -> {
			if (!r.path.endsWith("/" + s(version(), "file"))) return null;
			r.type = "application/vnd.android.package-archive";
			return ("PK\3\4 " + s(version(), "file")).getBytes(StandardCharsets.UTF_8);
		});
		R.put("/api/store/getNearestStore", Catalog::nearest);
		R.put("/api/category/getLevel1CategoryData", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("categories", "parentId", "0"))
				if (s(c, "type").equals(r.p("type")) && !inCategory(r.p("storeId"), s(c, "id")).isEmpty()) l.add(cate(c));
			return l.isEmpty() ? err(404, "该门店暂无商品") : ok(l);
		});
		R.put("/api/category/getCategorysByParentId", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("categories", "parentId", cateId(r.p("id")))) {
				JsonObject v = cate(c);
				List<JsonObject> sub = new ArrayList<>();
				for (JsonObject g : where("categories", "parentId", s(c, "id"))) sub.add(cate(g));
				v.add("subCategorys", tree(sub));
				l.add(v);
			}
			return ok(l);
		});
		R.put("/api/inventory/getInventoryListByCategory", r -> {
			List<JsonObject> l = r.p("categoryId").isEmpty() ? where("products", "storeId", r.p("storeId")) : inCategory(r.p("storeId"), r.p("categoryId"));
			String by = r.p("sortBy");
			if (!by.isEmpty()) {
				Comparator<JsonObject> c = Comparator.comparingDouble(p -> by.equals("price") ? price(p) : d(p, "sellCount"));
				l.sort(r.p("sortord").equals("desc") ? c.reversed() : c);
			}
			return page(r, views(l));
		});
		R.put("/api/inventory/getInventoryListByConditions", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : where("products", "storeId", r.p("storeId"))) {
				String text = (s(p, "name") + s(p, "standard") + s(p, "remark") + cateNames(s(p, "categoryId"))).toLowerCase();
				boolean all = true;
				for (String w : r.p("conds").toLowerCase().split("\\s+")) all &= text.contains(w);
				if (all) l.add(p);
			}
			return page(r, views(l));
		});
		R.put("/api/inventory/getInventoryListByRange", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : homeList("priceRanges"))
				if (s(g, "rangeId").equals(r.p("rangeId")))
					for (JsonObject p : where("products", "storeId", r.p("storeId")))
						if (price(p) >= d(g, "min") && price(p) < d(g, "max")) l.add(p);
			l.sort(Comparator.comparingDouble(Catalog::price));
			return page(r, views(l));
		});
		R.put("/api/inventory/getProductInventory", r -> {
			JsonArray stores = new JsonArray(), mall = new JsonArray();
			for (JsonElement e : JsonParser.parseString(r.p("jsonArryStr")).getAsJsonArray()) {
				JsonObject q = e.getAsJsonObject();
				for (String id : s(q, "inventoryIds").split(",")) {
					JsonObject p = row("products", id), v = p == null ? null : prod(p);
					if (v == null) continue;
					(s(q, "sid").equals("1") ? mall : stores).add(o("productId", s(p, "productId"), "isPromotion", v.get("isPromotion"),
							"limitCount", v.get("limitCount"), "count", i(p, "count"), "sendUpFee", d(store(p), "sendUpFee")));
				}
			}
			return ok(o("stores", stores, "mall", mall));
		});
		R.put("/api/inventory/getProductData", Catalog::detail);
		R.put("/api/home/getMenus", r -> {
			List<JsonObject> l = homeList("menus"); // with no store given, every store's menus
			l.removeIf(m -> !r.p("storeId").isEmpty() && m.has("storeId") && !s(m, "storeId").equals(r.p("storeId")));
			for (JsonObject m : l) m.addProperty("image", img(s(m, "image")));
			return ok(l);
		});
		R.put("/api/home/getCarouselFigures", r -> {
			List<JsonObject> l = forStore("carousel", r.p("storeId"));
			for (JsonObject m : l) m.add("adImageUri", tree(img(s(m, "image"))));
			return ok(l);
		});
		R.put("/api/home/getHeadlines", r -> ok(forStore("headlines", r.p("storeId"))));
		R.put("/api/home/getAds", r -> {
			List<JsonObject> l = forStore("ads", r.p("storeId"));
			for (JsonObject m : l) {
				m.addProperty("groupBuyingId", i(m, "groupBuyingId"));
				m.addProperty("promotionId", i(m, "promotionId"));
				m.addProperty("inventoryId", s(m, "inventoryId"));
			}
			return ok(l);
		});
		R.put("/api/home/getProductCard", r -> where("cardProducts", "storeId", r.p("storeId")).isEmpty() ? err(404, "暂无产品卡")
				: ok(o("storeId", r.p("storeId"), "adImage", img(s(db.getAsJsonObject("home"), "cardAd")))));
		R.put("/api/home/getDailyNewProducts", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : where("products", "storeId", r.p("storeId"))) if (i(p, "isNew") == 1) l.add(p);
			return page(r, views(l));
		});
		R.put("/api/home/getPromotions", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject pr : all("promotions")) {
				boolean here = false;
				for (JsonObject it : items(pr, true)) here |= s(store(row("products", s(it, "inventoryId"))), "id").equals(r.p("storeId"));
				if (here) l.add(o("id", s(pr, "id"), "type", s(pr, "type"), "name", s(pr, "name"), "image", img(s(pr, "image")), "remainingTime", remaining(pr)));
			}
			return ok(o("items", l));
		});
		R.put("/api/home/getCategorysByStoreId", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("categories", "parentId", "0")) {
				List<JsonObject> ps = inCategory(r.p("storeId"), s(c, "id"));
				if (!ps.isEmpty()) l.add(o("categoryId", s(c, "id"), "categoryName", s(c, "name"), "categoryImage", img(s(c, "image")), "products", views(ps)));
			}
			return ok(o("items", l));
		});
		R.put("/100customer/api/home/getCategoryUp", r -> grid("1"));
		R.put("/100customer/api/home/getCategoryDown", r -> grid("2"));
		R.put("/api/home/getPromotionDetails", r -> {
			JsonObject pr = row("promotions", r.p("promotionId"));
			if (pr == null) return none();
			List<JsonObject> l = new ArrayList<>();
			if (pr.has("slots")) for (JsonElement e : pr.getAsJsonArray("slots")) {
				JsonObject sl = e.getAsJsonObject();
				l.add(o("id", s(sl, "id"), "status", status(pr, sl), "startTime", s(sl, "startTime"), "remainingTime", remaining(pr, sl)));
			}
			else l.add(o("id", s(pr, "id"), "status", "2", "startTime", s(pr, "startDate").substring(11, 16), "remainingTime", remaining(pr)));
			return ok(o("items", l));
		});
		R.put("/api/home/getPromotionDetailProducts", r -> {
			for (JsonObject pr : all("promotions"))
				if (pr.has("slots")) for (JsonElement e : pr.getAsJsonArray("slots")) {
					JsonObject sl = e.getAsJsonObject();
					if (!s(sl, "id").equals(r.p("pdId"))) continue;
					List<JsonObject> l = new ArrayList<>();
					for (JsonElement it : sl.getAsJsonArray("items")) {
						JsonObject item = it.getAsJsonObject(), v = prod(row("products", s(item, "inventoryId")));
						v.addProperty("promotionPrice", money(d(item, "price")));
						v.addProperty("limitCount", i(item, "limitCount"));
						v.addProperty("isPromotion", status(pr, sl).equals("2") ? 1 : 0);
						l.add(v);
					}
					return topTotal(page(r, l));
				}
			return none();
		});
		R.put("/api/home/getProductsByPromotionIdAndStoreId", r -> {
			JsonObject pr = row("promotions", r.p("promotionId"));
			List<JsonObject> l = new ArrayList<>();
			if (pr != null) for (JsonObject it : items(pr, false)) {
				JsonObject p = row("products", s(it, "inventoryId"));
				if (s(p, "storeId").equals(r.p("storeId"))) l.add(prod(p));
			}
			return topTotal(page(r, l));
		});
		R.put("/api/orders/getPriceRange", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : homeList("priceRanges")) l.add(o("rangeId", s(g, "rangeId"), "rangeInfo", s(g, "rangeInfo")));
			return ok(l);
		});
		R.put("/api/hotTag/getHotTagList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : db.getAsJsonObject("home").getAsJsonArray("hotTags")) l.add(o("name", e.getAsString()));
			return ok(l);
		});
		R.put("/api/home/getPR", r -> {
			for (JsonObject m : homeList("recommends"))
				if (s(m, "storeId").equals(r.p("storeId"))) {
					m.addProperty("image", img(s(m, "image")));
					return ok(m);
				}
			return err(404, "暂无推荐");
		});
		R.put("/api/version/getNewVersion", r -> {
			JsonObject o = ok(versionBean(2));
			o.addProperty("vStatus", newer(r.p("currentVersion")) ? 1 : 0);
			return o;
		});
		R.put("/100customer/api/versionControl/getNewVersion", r ->
				o("code", 200, "msg", "", "data", newer(r.p("currentVersion")) ? versionBean(1) : new JsonObject()));
		R.put("/100customer/api/base/loadConfig", r -> {
			JsonObject m = row("members", r.p("memberID")), login = o("loginCode", 200, "loginMsg", "");
			if (m != null && !r.p("token").isEmpty()) {
				if (s(m, "token").isEmpty()) m.addProperty("token", r.p("token"));
				else if (!s(m, "token").equals(r.p("token"))) login = o("loginCode", 201, "loginMsg", "您的账号已于其他设备登录！");
			}
			JsonObject ad = db.getAsJsonObject("home").getAsJsonObject("launchAd").deepCopy();
			ad.addProperty("img", img(s(ad, "img")));
			return o("code", 200, "msg", "", "data", o("verObj", o("code", newer(r.p("ver")) ? 200 : 201, "data", versionBean(2)),
					"userObj", o("data", login), "ad", ad));
		});
		R.put("/api/aboutUs/getAboutUsHtml", r -> ok(o("url", BASE + "/page/aboutUs.html")));
		R.put("/api/aboutUs/getFAQHtml", r -> s(pages(), "FAQ"));
	}

	static JsonObject pages() {
		return db.getAsJsonObject("pages");
	}

	static String name(String path) {
		String n = path.substring(path.lastIndexOf('/') + 1);
		return n.endsWith(".html") ? n.substring(0, n.length() - 5) : n;
	}

	static String url(String s) {
		try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	static JsonObject nearest(Req r) {
		double lon = Double.parseDouble(r.p("longitude")), lat = Double.parseDouble(r.p("latitude")), best = Double.MAX_VALUE;
		JsonObject found = null;
		for (JsonObject st : all("stores")) {
			if (d(st, "radius") <= 0) continue;
			double dy = Math.toRadians(d(st, "latitude") - lat), dx = Math.toRadians(d(st, "longitude") - lon) * Math.cos(Math.toRadians(lat));
			double km = 6371 * Math.sqrt(dx * dx + dy * dy);
			if (km <= d(st, "radius") && km < best) {
				best = km;
				found = st;
			}
		}
		return found == null ? err(201, "您所在的区域暂未开通服务") : ok(o("storeId", s(found, "id"), "storeName", s(found, "name")));
	}

	static JsonObject store(JsonObject product) {
		return row("stores", s(product, "storeId"));
	}

	static JsonObject cate(JsonObject c) {
		return o("id", s(c, "id"), "name", s(c, "name"), "code", s(c, "code"), "image", img(s(c, "image")));
	}

	/** A category id, also when given its code. */
	static String cateId(String idOrCode) {
		for (JsonObject c : all("categories")) if (s(c, "code").equals(idOrCode)) return s(c, "id");
		return idOrCode;
	}

	static boolean under(String cat, String top) {
		for (JsonObject c = row("categories", cat); c != null; c = row("categories", s(c, "parentId")))
			if (s(c, "id").equals(top)) return true;
		return false;
	}

	static String cateNames(String cat) {
		StringBuilder b = new StringBuilder();
		for (JsonObject c = row("categories", cat); c != null; c = row("categories", s(c, "parentId"))) b.append(s(c, "name"));
		return b.toString();
	}

	/** A store's products in a category or below it. */
	static List<JsonObject> inCategory(String storeId, String cat) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : where("products", "storeId", storeId)) if (under(s(p, "categoryId"), cateId(cat))) l.add(p);
		return l;
	}

	static List<JsonObject> homeList(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonObject("home").getAsJsonArray(key)) l.add(e.getAsJsonObject().deepCopy());
		return l;
	}

	static List<JsonObject> forStore(String key, String storeId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : homeList(key)) {
			if (!m.has("storeId") || s(m, "storeId").equals(storeId)) {
				if (m.has("image")) m.addProperty("image", img(s(m, "image")));
				l.add(m);
			}
		}
		return l;
	}

	static JsonObject grid(String type) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : where("categories", "parentId", "0")) {
			if (!s(c, "type").equals(type)) continue;
			List<JsonObject> goods = new ArrayList<>();
			for (JsonObject p : all("products"))
				if (under(s(p, "categoryId"), s(c, "id")))
					goods.add(o("goodsId", s(p, "id"), "count", i(p, "count"), "image", img(s(p, "image")), "price", money(price(p)), "goodsName", s(p, "name"), "goodsPrice", money(d(p, "priceMarket"))));
			l.add(o("title", s(c, "name"), "goodsList", goods));
		}
		return ok(o("url", "", "items", l));
	}

	static JsonObject topTotal(JsonObject page) {
		if (page.has("data")) page.add("total", page.getAsJsonObject("data").get("total"));
		return page;
	}

	// ---- promotions ----

	static long slotStart(JsonObject slot) {
		Calendar c = Calendar.getInstance();
		String[] hm = s(slot, "startTime").split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Seckill slot today: "1" to come, "2" on now, "3" over. */
	static String status(JsonObject pr, JsonObject slot) {
		long now = System.currentTimeMillis(), start = slotStart(slot);
		return now < start ? "1" : now < start + i(pr, "hours") * 3600000L ? "2" : "3";
	}

	static String remaining(JsonObject pr, JsonObject slot) {
		long now = System.currentTimeMillis(), start = slotStart(slot);
		String st = status(pr, slot);
		return String.valueOf(st.equals("1") ? start - now : st.equals("2") ? start + i(pr, "hours") * 3600000L - now : 0);
	}

	static String remaining(JsonObject pr) {
		if (pr.has("slots")) for (JsonElement e : pr.getAsJsonArray("slots"))
			if (status(pr, e.getAsJsonObject()).equals("2")) return remaining(pr, e.getAsJsonObject());
		return String.valueOf(Math.max(0, time(s(pr, "endDate")) - System.currentTimeMillis()));
	}

	/** A promotion's items on now (the running seckill slot's), or all its items. */
	static List<JsonObject> items(JsonObject pr, boolean every) {
		List<JsonObject> l = new ArrayList<>();
		long now = System.currentTimeMillis();
		if (pr.has("slots")) {
			for (JsonElement e : pr.getAsJsonArray("slots"))
				if (every || status(pr, e.getAsJsonObject()).equals("2"))
					for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) l.add(it.getAsJsonObject());
		} else if (every || time(s(pr, "startDate")) <= now && now < time(s(pr, "endDate")))
			for (JsonElement it : pr.getAsJsonArray("items")) l.add(it.getAsJsonObject());
		return l;
	}

	/** The promotions on now for a product: type, name, price, limitCount. */
	static List<JsonObject> promos(JsonObject p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject pr : all("promotions"))
			for (JsonObject it : items(pr, false))
				if (s(it, "inventoryId").equals(s(p, "id")))
					l.add(o("type", s(pr, "type"), "name", s(pr, "name"), "price", d(it, "price"), "limitCount", i(it, "limitCount")));
		return l;
	}

	/** What the product sells for now. */
	static double price(JsonObject p) {
		List<JsonObject> l = promos(p);
		return l.isEmpty() ? d(p, "price") : d(l.get(0), "price");
	}

	// ---- product views (one set of keys for every product bean) ----

	static JsonObject prod(JsonObject p) {
		List<JsonObject> pr = promos(p);
		JsonObject first = pr.isEmpty() ? null : pr.get(0);
		StringJoiner names = new StringJoiner(","), types = new StringJoiner(",");
		JsonArray tags = new JsonArray();
		for (JsonObject x : pr) {
			names.add(s(x, "name"));
			types.add(s(x, "type"));
			tags.add(o("promotionType", s(x, "type"), "type", s(x, "type"), "describe", s(x, "name")));
		}
		String image = img(s(p, "image")), price = money(d(p, "price")), market = money(d(p, "priceMarket"));
		return o("inventoryId", s(p, "id"), "invertoryId", s(p, "id"), "productId", s(p, "productId"), "storeId", s(p, "storeId"),
				"storeName", s(store(p), "name"), "productName", s(p, "name"), "productStandard", s(p, "standard"),
				"image", image, "imgMainPath", image, "productImageMain", image,
				"priceApp", price, "appPrice", price, "priceMarket", market, "priceMart", market, "productPrice", market,
				"promotionPrice", first == null ? "0" : money(d(first, "price")), "promotionName", names.toString(), "promotionType", types.toString(),
				"promotion", tags, "isPromotion", first == null ? 0 : 1, "limitCount", first == null ? 0 : i(first, "limitCount"),
				"count", i(p, "count"), "inventoryCount", i(p, "count"), "sellCount", i(p, "sellCount"));
	}

	static List<JsonObject> views(List<JsonObject> products) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : products) l.add(prod(p));
		return l;
	}

	static JsonObject detail(Req r) {
		JsonObject p = row("products", r.p("inventoryId"));
		if (p == null) return err(404, "商品不存在或已下架");
		JsonObject v = prod(p), st = store(p), collect = null;
		for (JsonObject c : where("collects", "memberId", r.p("memberId"))) if (s(c, "inventoryId").equals(s(p, "id"))) collect = c;
		String name = s(p, "image");
		v.add("imageMainArr", tree(Arrays.asList(img(name), img(name + "_2"))));
		v.add("imageDetailArr", tree(Collections.singletonList(img(name + "_detail"))));
		v.add("acArr", v.get("promotion"));
		v.addProperty("isJoinPromotion", i(v, "isPromotion") == 1);
		v.addProperty("isCollect", collect != null);
		v.addProperty("collectId", s(collect, "id"));
		v.addProperty("productRemark", s(p, "remark"));
		v.addProperty("sendUpPrices", money(d(st, "sendUpFee")));
		v.addProperty("tips", d(st, "freeOver") > 0 ? "满" + s(st, "freeOver") + "元免运费" : "");
		v.addProperty("video", s(p, "video"));
		v.addProperty("link", BASE + "/page/share.html?inventoryId=" + s(p, "id"));
		for (String k : new String[]{"isBao", "isPiao", "isTui", "isSong"}) v.addProperty(k, s(st, k));
		return ok(v);
	}

	// ---- version ----

	static JsonObject version() {
		return db.getAsJsonObject("settings").getAsJsonObject("version");
	}

	/** The newest version; forced is flag 2 for the launch check, 1 for the older check. */
	static JsonObject versionBean(int forcedFlag) {
		JsonObject v = version();
		return o("name", s(v, "name"), "link", BASE + "/download/" + s(v, "file"), "flag", v.get("forced").getAsBoolean() ? forcedFlag : 0,
				"company", s(v, "company"), "recordNumber", s(v, "recordNumber"), "licence", s(v, "licence"));
	}

	static boolean newer(String current) {
		String[] a = s(version(), "name").split("\\."), b = current.split("\\.");
		for (int k = 0; k < Math.max(a.length, b.length); k++) {
			int x = k < a.length ? num(a[k]) : 0, y = k < b.length ? num(b[k]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	static int num(String s) {
		try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
	}
}
