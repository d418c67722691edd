/*
 * Hosts the cart screen by placing a CartFragment into the fl_content container of activity_cart.
 * The fragment is added only on first creation, when savedInstanceState is null.
 */
package com.ellaza.tangjiu.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.fragment.CartFragment;

/**
 * 购物车Activity
 *
 */
public class CartActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // On recreation the fragment manager restores the cart fragment itself.
        if (savedInstanceState == null) {
            initView();
        }
    }

    protected void initView() {

        CartFragment cartFragment = new CartFragment();
        Bundle args = new Bundle();
        // Passing an empty Bundle means the fragment's getArguments() returns that bundle rather
        // than null.
        cartFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, cartFragment).commit();
    }
}
