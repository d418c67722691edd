/*
 * Stores the shop_cart rows in SQLite and keeps one registered TextView badge in step with the
 * total quantity in the cart. Each mutating method (delete, update, add, clear) refreshes the
 * badge through onNumberChange, using the shopId saved by registerCartObserver rather than any
 * argument. Reads cover one shop's items together with the mall's items, matched by
 * MyApp.TangJiuMallID. registerCartObserver must run first for the badge to show anything; until
 * then the refresh does nothing because no view is held.
 */
package com.ellaza.tangjiu.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.bean.CartDataModel;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CartHandler
{
	/**
	 * Shared database handed in by the caller; this class never opens or closes it.
	 */
	private SQLiteDatabase mDb;
	private String tableName = "shop_cart";
	/**
	 * The only badge view updated; a later registerCartObserver call replaces it.
	 */
	private TextView statusObserver;
	/**
	 * Shop whose items, plus the mall's, are counted for the badge; null until
	 * registerCartObserver runs.
	 */
	private String shopId;

	public CartHandler(SQLiteDatabase db)
	{
		mDb = db;
	}

	public boolean delCartItem(String id)
	{
		// delete returns the number of rows removed, so any positive count means the item was in
		// the cart.
		boolean res = mDb.delete(tableName, "id = ?", new String[] { id }) <= 0 ? false : true;
		if (res)
		{
			onNumberChange(shopId);
		}
		return res;
	}
	
	public boolean delCartItemSeller(String sid)
	{
		// Removes every row whose sellerId matches, so one call can drop several items.
		boolean res = mDb.delete(tableName, "sellerId = ?", new String[] { sid }) <= 0 ? false : true;
		if (res)
		{
			onNumberChange(shopId);
		}
		return res;
	}

	public void clearCart()
	{
		mDb.delete(tableName, null, null);
		onNumberChange(shopId);
	}

	// Items of the given shop and of the mall, split into two lists
	public CartDataModel getCartDataModel(String shopId)
	{
		// The shopId parameter hides the field, so the query uses the caller's shop, not the
		// registered one.
		Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName + " where shopId in (?,?)", new String[] { shopId, MyApp.TangJiuMallID });
		List<CartItemBean> mallGoods = new ArrayList<CartItemBean>();
		List<CartItemBean> shopGoods = new ArrayList<CartItemBean>();
		if (cusor.moveToFirst())
		{
			while (!cusor.isAfterLast())
			{
				String sId = cusor.getString(cusor.getColumnIndex("shopId"));
				CartItemBean d = new CartItemBean();
				d.setShopId(sId);
				// An item is filed as a mall item only when its shopId equals the mall ID; every
				// other row from the query goes to shopGoods.
				if (MyApp.TangJiuMallID.equals(sId))
				{
					// The bean is added before its fields are set; the list holds the same object,
					// so the setters below still apply to it.
					mallGoods.add(d);
				}
				else
				{
					shopGoods.add(d);
				}
				d.setTitle(cusor.getString(cusor.getColumnIndex("title")));
				d.setCount(cusor.getInt(cusor.getColumnIndex("count")));
				d.setPrice(cusor.getFloat(cusor.getColumnIndex("price")));
				d.setGoodsId(cusor.getString(cusor.getColumnIndex("id")));
				d.setImg(cusor.getString(cusor.getColumnIndex("img")));
				d.setMark(cusor.getString(cusor.getColumnIndex("mark")));
				d.setInventoryId(cusor.getString(cusor.getColumnIndex("inventoryId")));
				d.setInventory(cusor.getInt(cusor.getColumnIndex("inventory")));
				// Any stored value above 0 counts as selected; addCartItem and updateCartItem
				// write 1 or 0.
				d.setSelected(cusor.getInt(cusor.getColumnIndex("isSelected")) > 0 ? true : false);
				cusor.moveToNext();
			}
		}
		cusor.close();
		CartDataModel model = new CartDataModel();
		model.setMallGoods(mallGoods);
		model.setShopGoods(shopGoods);
		return model;
	}

	public CartItemBean getCartItem(String id)
	{
		Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName + " WHERE id = ?", new String[] { id });
		// Stays null when no row has this id, so callers must check for null.
		CartItemBean d = null;
		if (cusor.moveToFirst())
		{
			String sId = cusor.getString(cusor.getColumnIndex("shopId"));
			d = new CartItemBean();
			d.setShopId(sId);
			d.setTitle(cusor.getString(cusor.getColumnIndex("title")));
			d.setCount(cusor.getInt(cusor.getColumnIndex("count")));
			d.setInventory(cusor.getInt(cusor.getColumnIndex("inventory")));
			d.setPrice(cusor.getFloat(cusor.getColumnIndex("price")));
			d.setGoodsId(cusor.getString(cusor.getColumnIndex("id")));
			d.setImg(cusor.getString(cusor.getColumnIndex("img")));
			d.setMark(cusor.getString(cusor.getColumnIndex("mark")));
			d.setInventoryId(cusor.getString(cusor.getColumnIndex("inventoryId")));
			d.setSelected(cusor.getInt(cusor.getColumnIndex("isSelected")) > 0 ? true : false);
		}
		cusor.close();
		return d;
	}

	public int updateCartItem(CartItemBean d)
	{
		ContentValues values = new ContentValues();
		values.put("img", d.getImg());
		values.put("title", d.getTitle());
		values.put("count", d.getCount());
		values.put("price", d.getPrice());
		values.put("inventory", d.getInventory());
		values.put("shopId", d.getShopId());
		values.put("inventoryId", d.getInventoryId());
		values.put("isSelected", d.isSelected() ? 1 : 0);
		values.put("mark", d.getMark());
		// The row is matched by goodsId and its id column is left unchanged; the return value is
		// the number of rows changed, 0 when the item is not in the cart.
		int res = mDb.update(tableName, values, "id = ?", new String[] { d.getGoodsId() });
		if (res > 0)
		{
			onNumberChange(shopId);
		}
		return res;
	}

	// Updates an existing item (returns 0) or inserts a new one (returns the row id)
	public long addCartItem(CartItemBean d)
	{
		if (isExist(d.getGoodsId()))
		{
			updateCartItem(d);
			return 0;
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("id", d.getGoodsId());
			values.put("img", d.getImg());
			values.put("title", d.getTitle());
			values.put("count", d.getCount());
			values.put("price", d.getPrice());
			values.put("inventoryId", d.getInventoryId());
			values.put("inventory", d.getInventory());
			values.put("shopId", d.getShopId());
			values.put("isSelected", d.isSelected() ? 1 : 0);
			values.put("mark", d.getMark());
			// insert returns the new row id, or -1 when it fails, so this method can return -1;
			// only a positive id triggers the badge refresh.
			int res = (int) mDb.insert(tableName, null, values);
			if (res > 0)
			{
				onNumberChange(shopId);
			}
			return res;
		}
	}

	// Refreshes the badge showing the number of items in the cart
	private void onNumberChange(String shopId)
	{
		if (statusObserver != null)
		{
			String str = null;
			// The total is a sum of quantities, not of rows: items with counts 3 and 2 give 5.
			int total = getTotalNumber(shopId);
			if (total > 99)
			{
				// For example a total of 120 shows "99+", 5 shows "5", and 0 leaves str null.
				str = "99+";
			}
			else if (total > 0)
			{
				str = total + "";
			}
			if (str != null)
			{
				statusObserver.setVisibility(View.VISIBLE);
				statusObserver.setText(str);
			}
			else
			{
				// INVISIBLE hides the badge but keeps the space it takes in the layout.
				statusObserver.setVisibility(View.INVISIBLE);
			}
		}
	}

	public int getShopProTotal(String shopId)
	{
		// An aggregate without GROUP BY returns one row even when nothing matches, so moveToFirst
		// succeeds here.
		Cursor cusor = mDb.rawQuery("SELECT sum(count) as total FROM " + tableName + " WHERE shopId = ? ", new String[] { shopId });
		int value = 0;
		if (cusor.moveToFirst())
		{
			value = cusor.getInt(cusor.getColumnIndex("total"));
		}
		cusor.close();
		return value;
	}

	public int getTotalNumber(String shopId)
	{
		// Counts the same rows as getCartDataModel: this shop's items plus the mall's.
		Cursor cusor = mDb.rawQuery("SELECT sum(count) as total FROM " + tableName + " WHERE shopId in (?,?)", new String[] { shopId, MyApp.TangJiuMallID });
		int value = 0;
		if (cusor.moveToFirst())
		{
			value = cusor.getInt(cusor.getColumnIndex("total"));
		}
		cusor.close();
		return value;
	}

	public int getProCount(String id)
	{
		int value = 0;
		// Returns 0 without querying when id is empty; also 0 when the item is not in the cart.
		if (!TextUtil.isEmpty(id))
		{
			Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName + " WHERE id = ?", new String[] { id });
			if (cusor.moveToFirst())
			{
				value = cusor.getInt(cusor.getColumnIndex("count"));
			}
			cusor.close();
		}
		return value;
	}

	public boolean isExist(String id)
	{
		Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName + " WHERE id = ?", new String[] { id });
		boolean exist = cusor.moveToFirst() ? true : false;
		cusor.close();
		return exist;
	}

	public int getCount()
	{
		// Counts rows across all shops, whatever their quantities.
		Cursor cusor = mDb.rawQuery("SELECT * FROM " + tableName, null);
		int count = cusor.getCount();
		cusor.close();
		return count;
	}

	public void registerCartObserver(String shopId, TextView tvStatus)
	{
		this.shopId = shopId;
		statusObserver = tvStatus;
		// Refreshes at once so the badge matches the cart as soon as it is attached.
		onNumberChange(shopId);
	}
}
