/* Stand-in for the shop's server: cart checkout, orders and payment, group buying, product cards. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;

import static shopserver.Members.*;
import static shopserver.ShopServer.*;

class Orders {

	static void routes() {
		R.put("/api/orders/submitCart", r -> {
			JsonObject m = member(r, "memberID"), st = store(r.p("storeID")), a = defaultAddress(m);
			List<JsonObject> lines = lines(r.p("pitems"), s(st, "id"));
			double total = total(lines), freight = freight(st, total);
			String tips = "";
			JsonArray items = new JsonArray();
			for (JsonObject l : lines) {
				items.add(o("goodsId", s(l, "inventoryId"), "title", s(l, "productName"), "num", i(l, "amount"), "price", d(l, "price")));
				if (l.has("sent") && Math.abs(d(l, "sent") - d(l, "price")) > 0.001) tips = "部分商品价格已变动，以结算价为准";
			}
			return ok(o("obj", o("payPrice", round(total + freight), "totalPrice", money(total), "disPrice", "0.00", "freight", money(freight),
					"balance", money(d(m, "balance")), "aid", s(a, "id"), "userName", s(a, "contact"), "address", s(a, "street") + s(a, "detail"),
					"cellPhone", s(a, "phone"), "tips", tips), "items", items, "dates", dates()));
		});
		R.put("/api/orders/submit", Orders::submit);
		R.put("/api/orders/againPay", r -> {
			JsonObject m = member(r, "memberID"), od = find("orders", r.p("orderNum"), m);
			return payAgain(m, od, r.p("payType"), "actualPaid", "payment", "糖酒便利订单");
		});
		R.put("/api/orders/pay", r -> {
			for (String t : new String[]{"orders", "groupOrders", "cardOrders"})
				for (JsonObject od : where(t, "orderNum", r.p("orderNum"))) {
					if (r.p("status").equals("1") && s(od, "status").equals("1")) settle(t, od, r.p("payType"));
					return ok(null);
				}
			return err(404, "订单不存在");
		});
		R.put("/api/orders/getOrdersList", r -> {
			List<JsonObject> l = new ArrayList<>();
			String st = r.p("status");
			for (JsonObject od : newest(where("orders", "memberId", s(member(r, "memberId"), "id")))) {
				if (od.get("deleted").getAsBoolean() || !(st.equals("0") || st.equals(s(od, "status")) || st.equals("6") && s(od, "status").equals("5"))) continue;
				JsonArray details = new JsonArray();
				for (JsonElement e : od.getAsJsonArray("items"))
					details.add(o("productName", s(e.getAsJsonObject(), "productName"), "amount", i(e.getAsJsonObject(), "amount")));
				l.add(o("ordersId", s(od, "id"), "orderNum", s(od, "orderNum"), "createDate", s(od, "createDate"), "actualPaid", money(d(od, "actualPaid")),
						"status", s(od, "status"), "details", details));
			}
			return page(r, l);
		});
		R.put("/api/orders/getOrdersDetail", r -> {
			JsonObject od = order(r);
			JsonObject v = o("storeName", s(od, "storeName"), "storeId", s(od, "storeId"), "ordersNumber", s(od, "orderNum"), "status", s(od, "status"),
					"payment", s(od, "payment"), "createDate", s(od, "createDate"), "contact", s(od, "contact"), "cellphone", s(od, "cellphone"),
					"address", s(od, "address"), "arriveTime", s(od, "arriveTime"), "remarks", s(od, "remarks"), "details", od.get("items"),
					"balance", money(d(row("members", s(od, "memberId")), "balance")));
			for (String k : new String[]{"ordersAmount", "expressFee", "favorableFee", "actualPaid"}) v.addProperty(k, money(d(od, k)));
			return ok(v);
		});
		R.put("/api/orders/getOrdersLog", r -> {
			JsonObject od = order(r);
			JsonArray l = new JsonArray();
			for (JsonElement e : od.getAsJsonArray("log")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.addProperty("id", String.valueOf(l.size() + 1));
				g.addProperty("ordersId", s(od, "id"));
				l.add(g);
			}
			return ok(l);
		});
		R.put("/api/orders/updateOrdersStatus", r -> {
			for (JsonObject go : where("groupOrders", "code", r.p("ordersId"))) {
				String to = r.p("status"), at = s(go, "status");
				if (to.equals("7") && at.equals("1")) {
					JsonObject p = row("products", s(gbp(s(go, "gbpId")), "inventoryId"));
					p.addProperty("count", i(p, "count") + i(go, "count"));
				} else if (to.equals("5") && at.equals("2")) credit(row("members", s(go, "memberId")), d(go, "totalPrice"));
				else return err(201, "当前订单状态不能进行此操作");
				go.addProperty("status", to);
				return ok(null, "操作成功");
			}
			JsonObject od = order(r);
			String to = r.p("status"), at = s(od, "status");
			if (to.equals("7") && at.equals("1")) {
				for (JsonElement e : od.getAsJsonArray("items")) {
					JsonObject p = row("products", s(e.getAsJsonObject(), "inventoryId"));
					p.addProperty("count", i(p, "count") + i(e.getAsJsonObject(), "amount"));
				}
				JsonObject mc = row("memberCoupons", s(od, "couponId"));
				if (mc != null) mc.addProperty("used", "0");
				log(od, "7", "订单已取消");
			} else if (to.equals("5") && (at.equals("2") || at.equals("3"))) log(od, "5", "已申请退款，等待门店处理");
			else return err(201, "当前订单状态不能进行此操作");
			return ok(null, "操作成功");
		});
		R.put("/api/orders/deleteOrders", r -> {
			JsonObject od = where("groupOrders", "code", r.p("ordersId")).stream().findFirst().orElseGet(() -> order(r));
			if (!"467".contains(s(od, "status"))) return err(201, "该订单不能删除");
			od.addProperty("deleted", true);
			return ok(null, "删除成功");
		});
		R.put("/api/rebate/getRebatePriceByOrdersId", r -> {
			JsonObject od = order(r);
			return d(od, "rebate") > 0 ? ok(o("price", money(d(od, "rebate")))) : err(404, "暂无奖励金");
		});
		// group buying
		R.put("/api/groupBuying/getGroupBuyingAdImages", r -> {
			JsonObject gb = groupBuying(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : gb.getAsJsonArray("ads")) {
				JsonObject ad = e.getAsJsonObject();
				l.add(o("image", img(s(ad, "image")), "adImageUri", img(s(ad, "image")), "gbpId", i(ad, "gbpId")));
			}
			return ok(o("items", l));
		});
		R.put("/api/groupBuying/reserveGroupBuyingProduct", r -> {
			JsonObject gb = groupBuying(r);
			for (JsonObject g : where("groupProducts", "groupBuyingId", s(gb, "id")))
				if (time(s(g, "startDate")) > System.currentTimeMillis()) return ok(o("adImageUri", img(s(gb, "reserveImage")), "gbpId", s(g, "id")));
			return err(404, "暂无团购预告");
		});
		R.put("/api/home/getGBProducts", r -> {
			JsonObject gb = groupBuying(r), m = row("members", r.p("memberId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : where("groupProducts", "groupBuyingId", s(gb, "id"))) {
				if (!running(g)) continue;
				JsonObject p = row("products", s(g, "inventoryId"));
				l.add(o("gbpId", i(g, "id"), "InventoryId", i(p, "id"), "productName", s(p, "name"), "productImageMain", img(s(p, "image")),
						"productPrice", i(g, "price"), "priceApp", money(d(p, "price")), "saleCount", i(g, "saleCount"), "startDate", s(g, "startDate"),
						"endDate", s(g, "endDate"), "storeName", s(store(s(p, "storeId")), "name"), "storeId", s(p, "storeId"),
						"memberLimitCount", i(g, "memberLimitCount"), "memberLimitTime", 0, "balance", money(d(m, "balance"))));
			}
			JsonObject page = page(r, l), data = page.has("data") ? page.getAsJsonObject("data") : new JsonObject();
			data.addProperty("balance", money(d(m, "balance")));
			data.addProperty("image", img(s(gb, "image")));
			page.add("data", data);
			return page;
		});
		R.put("/api/groupBuying/getGroupBuyingProduct", Orders::groupDetail);
		R.put("/api/groupBuying/reserveGroupBuyingProductDetail", Orders::groupDetail);
		R.put("/api/groupBuying/getRecommendProducts", r -> {
			JsonObject g0 = gbp(r.p("gbpId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : where("groupProducts", "groupBuyingId", s(g0, "groupBuyingId"))) {
				if (g == g0 || !running(g)) continue;
				JsonObject p = row("products", s(g, "inventoryId"));
				l.add(o("gbpId", i(g, "id"), "inventoryId", i(p, "id"), "productName", s(p, "name"), "adImageUri", img(s(p, "image")),
						"productImageUri", img(s(p, "image")), "productPrice", i(g, "price"), "priceApp", round(d(p, "price")),
						"saleCount", i(g, "saleCount"), "describe", s(g, "describe"), "type", "1"));
			}
			return ok(o("items", l));
		});
		R.put("/api/groupBuyingOrder/submit", r -> {
			JsonObject m = member(r, "memberId"), g = gbp(r.p("gbpId")), p = row("products", s(g, "inventoryId"));
			int count = Math.max(1, r.n("number")), had = 0;
			if (!running(g)) return err(201, "团购未开始或已结束");
			for (JsonObject od : where("groupOrders", "memberId", s(m, "id")))
				if (s(od, "gbpId").equals(s(g, "id")) && !s(od, "status").equals("7")) had += i(od, "count");
			if (had + count > i(g, "memberLimitCount")) return err(201, "超出限购数量");
			if (i(p, "count") < count) return err(201, "库存不足");
			double total = round(d(g, "price") * count);
			balanceCheck(m, r.p("payType"), total);
			p.addProperty("count", i(p, "count") - count);
			JsonObject od = add("groupOrders", o("memberId", s(m, "id"), "gbpId", s(g, "id"), "count", count, "totalPrice", total, "status", "1",
					"paymentMode", r.p("payType"), "remarks", r.p("remarks"), "orderDate", now()));
			od.addProperty("orderNum", number("G", od));
			od.addProperty("code", String.format("%04d%04d", RND.nextInt(10000), i(od, "id")));
			if (r.p("payType").equals("1")) payByBalance(m, "groupOrders", od, total);
			return ok(payBean(od, total, "团购：" + s(p, "name")));
		});
		R.put("/api/groupBuyingOrder/againPay", r -> {
			JsonObject m = member(r, "memberId"), od = find("groupOrders", r.p("orderNum"), m);
			return payAgain(m, od, r.p("payType"), "totalPrice", "paymentMode", "团购订单");
		});
		R.put("/api/groupBuyingOrder/getGroupBuyingOrders", r -> {
			JsonObject m = member(r, "memberId");
			List<JsonObject> l = new ArrayList<>();
			int use = 0, take = 0;
			for (JsonObject od : newest(where("groupOrders", "memberId", s(m, "id")))) {
				if (od.has("deleted")) continue;
				use += s(od, "status").equals("2") ? 1 : 0;
				take += s(od, "status").equals("3") ? 1 : 0;
				if (!r.p("status").equals("0") && !r.p("status").equals(s(od, "status"))) continue;
				JsonObject p = row("products", s(gbp(s(od, "gbpId")), "inventoryId"));
				l.add(o("code", s(od, "code"), "status", i(od, "status"), "productImageMain", img(s(p, "image")), "storeName", s(store(s(p, "storeId")), "name"),
						"productName", s(p, "name"), "orderDate", s(od, "orderDate"), "totalPrice", money(d(od, "totalPrice"))));
			}
			JsonObject page = page(r, l), data = page.has("data") ? page.getAsJsonObject("data") : new JsonObject();
			data.addProperty("waitingUseCount", String.valueOf(use));
			data.addProperty("waitingTakeCount", String.valueOf(take));
			page.add("data", data);
			return page;
		});
		R.put("/api/groupBuyingOrder/getByCode", r -> {
			JsonObject od = where("groupOrders", "code", r.p("orderCode")).stream().findFirst().orElse(null);
			if (od == null) return err(404, "订单不存在");
			JsonObject p = row("products", s(gbp(s(od, "gbpId")), "inventoryId")), st = store(s(p, "storeId"));
			return ok(o("code", s(od, "code"), "number", s(od, "orderNum"), "status", i(od, "status"), "productImage", img(s(p, "image")),
					"productName", s(p, "name"), "totalPrice", d(od, "totalPrice"), "count", i(od, "count"), "storeName", s(st, "name"),
					"storeAddress", s(st, "address"), "storePhone", s(st, "phone"), "orderDate", s(od, "orderDate"),
					"paymentMode", s(od, "paymentMode"), "memberPhone", s(row("members", s(od, "memberId")), "phone")));
		});
		R.put("/api/groupBuyingOrder/getQRCode", r -> where("groupOrders", "code", r.p("orderCode")).isEmpty() ? null : qr(r.p("orderCode")));
		// product cards
		R.put("/api/productCard/getProductCardProduct", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : where("cardProducts", "storeId", r.p("storeId")))
				l.add(o("pcpId", s(c, "id"), "pcpName", s(c, "name"), "productName", s(row("products", s(c, "inventoryId")), "name"),
						"pcpRemark", s(c, "remark"), "picturePath", img(s(c, "image")), "pcpTotalProce", money(d(c, "price"))));
			JsonObject page = page(r, l), data = page.has("data") ? page.getAsJsonObject("data") : new JsonObject();
			data.addProperty("pcImage", img(s(db.getAsJsonObject("home"), "cardAd")));
			page.add("data", data);
			return page;
		});
		R.put("/api/productCard/submitCart", r -> {
			JsonObject m = row("members", r.p("memberId")), c = row("cardProducts", r.p("pcpId"));
			if (m == null || c == null) return o("error_no", 201, "error_msg", m == null ? "请先登录" : "产品卡不存在", "data", new JsonObject());
			return ok(o("amount", money(d(c, "price")), "deposit", money(d(c, "deposit")), "tatolPrice", round(d(c, "price") + d(c, "deposit")),
					"balance", money(d(m, "balance"))));
		});
		R.put("/api/productCard/buyProductCart", r -> {
			JsonObject m = member(r, "memberId"), c = row("cardProducts", r.p("pcpId"));
			if (c == null) return err(404, "产品卡不存在");
			double total = round(d(c, "price") + d(c, "deposit"));
			balanceCheck(m, r.p("payType"), total);
			JsonObject od = add("cardOrders", o("memberId", s(m, "id"), "pcpId", s(c, "id"), "storeId", s(c, "storeId"), "totalPrice", total,
					"payType", r.p("payType"), "status", "1", "createDate", now()));
			od.addProperty("orderNum", number("C", od));
			if (r.p("payType").equals("1")) payByBalance(m, "cardOrders", od, total);
			return ok(payBean(od, total, "产品卡：" + s(c, "name")));
		});
		R.put("/api/productCard/myProductCart", r -> {
			JsonObject m = member(r, "memberId"), a = defaultAddress(m);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject mc : newest(where("memberCards", "memberId", s(m, "id"))))
				if (s(mc, "status").equals("1"))
					l.add(o("mpcId", s(mc, "id"), "pcpName", s(mc, "cardName"), "picturePath", img(s(row("cardProducts", s(mc, "pcpId")), "image")),
							"deposit", money(d(mc, "deposit")), "totalNumber", s(mc, "totalNumber"), "usedNumber", s(mc, "usedNumber"),
							"restNumber", String.valueOf(i(mc, "totalNumber") - i(mc, "usedNumber"))));
			JsonObject page = page(r, l), data = page.has("data") ? page.getAsJsonObject("data") : new JsonObject();
			if (a != null) for (String[] k : new String[][]{{"userName", "contact"}, {"aid", "id"}, {"address", "detail"}, {"cellPhone", "phone"}, {"street", "street"}})
				data.addProperty(k[0], s(a, k[1]));
			page.add("data", data);
			return page;
		});
		R.put("/api/productCard/expenseProductCart", r -> {
			JsonObject m = member(r, "memberId"), mc = card(r.p("memberProductCard.id"), m), a = row("addresses", r.p("addressId"));
			if (a == null || !s(a, "memberId").equals(s(m, "id"))) return err(201, "请选择收货地址");
			if (i(mc, "usedNumber") >= i(mc, "totalNumber")) return err(201, "剩余次数不足");
			mc.addProperty("usedNumber", i(mc, "usedNumber") + 1);
			add("cardDetails", o("memberId", s(m, "id"), "mpcId", s(mc, "id"), "date", now(), "stauts", "1", "productName", s(mc, "productName"),
					"cardName", s(mc, "cardName"), "totalNumber", s(mc, "totalNumber"), "usedNumber", s(mc, "usedNumber"), "deposit", money(d(mc, "deposit")),
					"addressId", s(a, "id"), "storeId", r.p("storeId")));
			return ok(null, "叫水成功");
		});
		R.put("/api/productCard/refundment", r -> {
			JsonObject m = member(r, "memberId"), mc = card(r.p("mpcId"), m);
			double back = round(d(mc, "price") * (i(mc, "totalNumber") - i(mc, "usedNumber")) / i(mc, "totalNumber") + d(mc, "deposit"));
			mc.addProperty("status", "2");
			credit(m, back);
			message(m, "产品卡退款", s(mc, "cardName") + "已退款" + money(back) + "元到余额");
			return ok(null, "退款成功，" + money(back) + "元已退回余额");
		});
		R.put("/api/productCard/memberPCDetailList", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject cd : newest(where("cardDetails", "memberId", s(member(r, "memberId"), "id"))))
				if (r.p("stauts").equals("0") || r.p("stauts").equals(s(cd, "stauts"))) {
					JsonObject v = cd.deepCopy();
					v.addProperty("mpcdId", s(cd, "id"));
					l.add(v);
				}
			return page(r, l);
		});
	}

	static JsonObject store(String id) {
		JsonObject st = row("stores", id);
		if (st == null) throw new Fail(404, "门店不存在");
		return st;
	}

	static String number(String prefix, JsonObject row) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s(row, "id");
	}

	/** What the app's Alipay and WeChat code needs to start paying, plus the order. */
	static JsonObject payBean(JsonObject od, double amount, String subject) {
		String num = s(od, "orderNum"), nonce = Long.toHexString(RND.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
		return o("obj", o("ordersId", s(od, "id"), "oid", i(od, "id"), "totalPrice", money(amount), "orderNum", num),
				"alipayObj", o("partner", "2088000000000000", "seller_id", "pay@shop.example", "subject", subject, "body", subject,
						"total_fee", money(amount), "notify_url", BASE + "/api/orders/pay", "out_trade_no", num, "rsa_private", ""),
				"weChatObj", o("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + num, "package", "Sign=WXPay",
						"noncestr", nonce, "timestamp", ts, "sign", Integer.toHexString((num + nonce + ts).hashCode()).toUpperCase()));
	}

	static JsonObject find(String table, String orderNum, JsonObject m) {
		for (JsonObject od : where(table, "orderNum", orderNum)) if (s(od, "memberId").equals(s(m, "id"))) return od;
		throw new Fail(404, "订单不存在");
	}

	static JsonObject order(Req r) {
		JsonObject od = row("orders", r.p("ordersId"));
		if (od == null) throw new Fail(404, "订单不存在");
		return od;
	}

	static void balanceCheck(JsonObject m, String payType, double amount) {
		if (!payType.matches("[123]")) throw new Fail(201, "请选择支付方式");
		if (payType.equals("1") && d(m, "balance") < amount - 1e-6) throw new Fail(201, "余额不足");
	}

	static void payByBalance(JsonObject m, String table, JsonObject od, double amount) {
		m.addProperty("balance", round(d(m, "balance") - amount));
		settle(table, od, "1");
	}

	static JsonObject payAgain(JsonObject m, JsonObject od, String payType, String amountKey, String payKey, String subject) {
		if (!s(od, "status").equals("1")) return err(201, "订单已支付或已关闭");
		balanceCheck(m, payType, d(od, amountKey));
		od.addProperty(payKey, payType);
		if (payType.equals("1")) payByBalance(m, od.has("gbpId") ? "groupOrders" : "orders", od, d(od, amountKey));
		return ok(payBean(od, d(od, amountKey), subject));
	}

	/** Marks an order paid and does what follows payment. */
	static void settle(String table, JsonObject od, String payType) {
		JsonObject m = row("members", s(od, "memberId"));
		od.addProperty("payDate", now());
		od.addProperty("status", "2");
		if (table.equals("orders")) {
			od.addProperty("payment", payType);
			log(od, "2", "支付成功，等待配送");
			for (JsonElement e : od.getAsJsonArray("items")) {
				JsonObject p = row("products", s(e.getAsJsonObject(), "inventoryId"));
				p.addProperty("sellCount", i(p, "sellCount") + i(e.getAsJsonObject(), "amount"));
			}
			JsonObject set = db.getAsJsonObject("settings");
			double paid = d(od, "actualPaid"), rebate = round(paid * d(set, "rebateRate"));
			int pts = (int) (paid * d(set, "pointPerYuan"));
			if (pts > 0) points(m, pts, "购物积分：订单" + s(od, "orderNum"));
			od.addProperty("rebate", rebate);
			credit(m, rebate);
			message(m, "订单支付成功", "订单" + s(od, "orderNum") + "已支付" + money(paid) + "元，奖励金" + money(rebate) + "元已存入余额");
		} else if (table.equals("groupOrders")) {
			od.addProperty("paymentMode", payType);
			JsonObject g = gbp(s(od, "gbpId"));
			g.addProperty("saleCount", i(g, "saleCount") + i(od, "count"));
			message(m, "团购成功", "团购订单" + s(od, "orderNum") + "已支付，消费码" + s(od, "code"));
		} else {
			od.addProperty("payType", payType);
			JsonObject c = row("cardProducts", s(od, "pcpId"));
			add("memberCards", o("memberId", s(m, "id"), "pcpId", s(c, "id"), "cardName", s(c, "name"),
					"productName", s(row("products", s(c, "inventoryId")), "name"), "totalNumber", i(c, "times"), "usedNumber", 0,
					"price", d(c, "price"), "deposit", d(c, "deposit"), "status", "1", "orderNum", s(od, "orderNum")));
			message(m, "产品卡购买成功", s(c, "name") + "已存入我的产品卡");
		}
	}

	static void log(JsonObject od, String status, String title) {
		od.addProperty("status", status);
		od.getAsJsonArray("log").add(o("status", status, "time", now(), "title", title));
	}

	// ---- checkout ----

	/** The cart lines sent, priced as the shop sells them now; refuses what cannot be sold. */
	static List<JsonObject> lines(String pitems, String storeId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(pitems.isEmpty() ? "[]" : pitems).getAsJsonArray()) {
			JsonObject q = e.getAsJsonObject(), p = null;
			if (q.has("pid")) {
				for (JsonObject x : where("products", "productId", s(q, "pid"))) if (s(x, "storeId").equals(storeId)) p = x;
			} else p = row("products", s(q, "inventoryId"));
			if (p == null || !s(p, "storeId").equals(storeId)) throw new Fail(201, "有商品已下架或不属于该门店");
			int amount = q.has("num") ? i(q, "num") : i(q, "amount");
			JsonObject v = Catalog.prod(p);
			if (amount <= 0) throw new Fail(201, "商品数量不正确");
			if (amount > i(p, "count")) throw new Fail(201, s(p, "name") + "库存不足");
			if (i(v, "isPromotion") == 1 && amount > i(v, "limitCount")) throw new Fail(201, s(p, "name") + "限购" + i(v, "limitCount") + "件");
			JsonObject line = o("inventoryId", s(p, "id"), "productName", s(p, "name"), "price", round(Catalog.price(p)), "amount", amount,
					"imagePath", img(s(p, "image")));
			if (q.has("price")) line.addProperty("sent", d(q, "price"));
			l.add(line);
		}
		if (l.isEmpty()) throw new Fail(201, "请选择要购买的商品");
		double total = total(l);
		JsonObject st = row("stores", storeId);
		if (total < d(st, "sendUpFee")) throw new Fail(201, "未满起送价" + money(d(st, "sendUpFee")) + "元");
		return l;
	}

	static double total(List<JsonObject> lines) {
		double t = 0;
		for (JsonObject l : lines) t += d(l, "price") * i(l, "amount");
		return round(t);
	}

	static double freight(JsonObject st, double total) {
		return d(st, "freeOver") > 0 && total >= d(st, "freeOver") ? 0 : d(st, "freight");
	}

	/** Delivery times: the next three days, hourly from 9 to 21, today only from the next hour on. */
	static JsonArray dates() {
		JsonArray a = new JsonArray();
		Calendar c = Calendar.getInstance();
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		for (int k = 0; k < 3; k++) {
			List<String> times = new ArrayList<>();
			for (int h = 9; h < 21; h++) if (k > 0 || h > nowHour) times.add(String.format("%02d:00-%02d:00", h, h + 1));
			if (!times.isEmpty())
				a.add(o("week", new SimpleDateFormat("MM-dd").format(c.getTime()) + " " + week[c.get(Calendar.DAY_OF_WEEK) - 1], "times", times));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return a;
	}

	static JsonObject submit(Req r) {
		JsonObject m = member(r, "memberID"), st = store(r.p("storeID")), a = row("addresses", r.p("aid"));
		List<JsonObject> lines = lines(r.p("pitems"), s(st, "id"));
		double total = total(lines), freight = freight(st, total), fav = 0;
		if (a == null || !s(a, "memberId").equals(s(m, "id"))) return err(201, "请选择收货地址");
		if (r.p("freightTime").isEmpty()) return err(201, "请选择配送时间");
		JsonObject mc = null;
		if (!r.p("couponID").isEmpty()) {
			mc = row("memberCoupons", r.p("couponID"));
			JsonObject c = row("coupons", s(mc, "couponId"));
			if (mc == null || !s(mc, "memberId").equals(s(m, "id")) || !s(mc, "used").equals("0") || expired(c)
					|| !s(c, "storeId").equals(s(st, "id")) || d(c, "limitMoney") > total + 1e-6) return err(201, "优惠券不可用");
			fav = d(c, "denomination");
		}
		double paid = round(Math.max(0, total + freight - fav));
		balanceCheck(m, r.p("payType"), paid);
		for (JsonObject l : lines) {
			JsonObject p = row("products", s(l, "inventoryId"));
			p.addProperty("count", i(p, "count") - i(l, "amount"));
			l.remove("sent");
		}
		if (mc != null) mc.addProperty("used", "1");
		JsonObject od = add("orders", o("memberId", s(m, "id"), "storeId", s(st, "id"), "storeName", s(st, "name"), "status", "1",
				"payment", r.p("payType"), "items", lines, "ordersAmount", total, "expressFee", freight, "favorableFee", fav, "actualPaid", paid,
				"contact", s(a, "contact"), "cellphone", s(a, "phone"), "address", s(a, "street") + s(a, "detail"), "arriveTime", r.p("freightTime"),
				"remarks", r.p("remarks"), "couponId", mc == null ? "" : s(mc, "id"), "createDate", now(), "log", new JsonArray(), "deleted", false));
		od.addProperty("orderNum", number("E", od));
		log(od, "1", "订单已提交，等待支付");
		if (r.p("payType").equals("1")) payByBalance(m, "orders", od, paid);
		return ok(payBean(od, paid, s(st, "name") + "订单"));
	}

	// ---- group buying ----

	static JsonObject groupBuying(Req r) {
		JsonObject gb = row("groupBuyings", r.p("groupBuyingId"));
		if (gb == null) throw new Fail(404, "团购活动不存在");
		return gb;
	}

	static JsonObject gbp(String id) {
		JsonObject g = row("groupProducts", id);
		if (g == null) throw new Fail(404, "团购商品不存在");
		return g;
	}

	static boolean running(JsonObject g) {
		long now = System.currentTimeMillis();
		return time(s(g, "startDate")) <= now && now < time(s(g, "endDate"));
	}

	static JsonObject groupDetail(Req r) {
		JsonObject g = gbp(r.p("gbpId")), p = row("products", s(g, "inventoryId")), st = store(s(p, "storeId"));
		JsonObject v = Catalog.prod(p);
		String price = money(d(g, "price")), name = s(p, "image");
		for (String k : new String[]{"isBao", "isPiao", "isTui", "isSong"}) v.addProperty(k, s(st, k));
		v.add("imageMainArr", tree(Arrays.asList(img(name), img(name + "_2"))));
		v.add("imageDetailArr", tree(Collections.singletonList(img(name + "_detail"))));
		v.add("acArr", new JsonArray());
		JsonObject x = o("productPrice", price, "avgprice", price, "saleCount", s(g, "saleCount"), "limitCount", i(g, "memberLimitCount"),
				"memberLimitCount", i(g, "memberLimitCount"), "startDate", s(g, "startDate"), "endDate", s(g, "endDate"),
				"distanceStartingTime", Math.max(0, time(s(g, "startDate")) - System.currentTimeMillis()), "storeAddress", s(st, "address"),
				"storePhone", s(st, "phone"), "tips", s(g, "describe"), "video", "", "productRemark", s(p, "remark"),
				"balance", money(d(row("members", r.p("memberId")), "balance")), "link", BASE + "/page/share.html?gbpId=" + s(g, "id"));
		for (String k : x.keySet()) v.add(k, x.get(k));
		return ok(v);
	}

	// ---- product cards ----

	static JsonObject card(String id, JsonObject m) {
		JsonObject mc = row("memberCards", id);
		if (mc == null || !s(mc, "memberId").equals(s(m, "id")) || !s(mc, "status").equals("1")) throw new Fail(404, "产品卡不存在");
		return mc;
	}
}
