/*
 * Shows the purchasable products as cards. onCreate requests the product list, and the reply
 * either builds one card per product or shows the empty or error text. Each card's click passes
 * its product and the user's paid state to RealPayActivity. onResume and onPause bracket the page
 * in the stat helper's page timing.
 */
package com.obvovo.fitnessstronghold.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.up.stat.StatHelper;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.router.IARouterConst;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.fitnessstronghold.R;
import com.obvovo.fitnessstronghold.http.ApiMainClient;
import com.obvovo.fitnessstronghold.javabean.PayProductBean;
import com.obvovo.fitnessstronghold.ui.FitnessActivity;

import java.util.List;

/**
 * 套餐选择页: one focusable card a product of /api/products; OK on a card opens its QR-code pay page.
 */
@Route(path = IARouterConst.PATH_BUY)
public class PayPackageActivity extends FitnessActivity {
    private LinearLayout mPackageList;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_package);
        mPackageList = findViewById(R.id.pay_package_list);
        mEmptyText = findViewById(R.id.pay_package_empty);
        // No cards exist until this reply arrives, so the first focus is set in showProducts
        // rather than here.
        ApiMainClient.getInstance().getProductList(new HttpResultSubscriber<List<PayProductBean>>() {
            @Override
            public void onNext(List<PayProductBean> products) {
                showProducts(products);
            }

            @Override
            public void onError(HttpException exception) {
                mEmptyText.setText(R.string.pay_package_error);
                mEmptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showProducts(List<PayProductBean> products) {
        // A null or empty list shows the empty text with the layout's own wording, unlike onError,
        // which sets the error string first.
        if (products == null || products.isEmpty()) {
            mEmptyText.setVisibility(View.VISIBLE);
            return;
        }
        for (final PayProductBean product : products) {
            // Inflated against the list without attaching, so the card's layout params come from
            // the list; addView below attaches it.
            TextView card = (TextView) getLayoutInflater().inflate(R.layout.item_pay_package, mPackageList, false);
            // The price is passed as text; null tips become "" so the card does not read "null".
            card.setText(getString(R.string.pay_package_card, product.getContent(), String.valueOf(product.getPrice()),
                    product.getTips() == null ? "" : product.getTips()));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The paid state is read at click time, not when the card was built, so a
                    // purchase made meanwhile is seen.
                    RealPayActivity.startRealPayActivity(PayPackageActivity.this,
                            UserInfoUtils.isPayed(PayPackageActivity.this), product);
                }
            });
            mPackageList.addView(card);
        }
        // The list is non-empty here, so child 0 exists; focusing it gives key navigation a
        // starting card.
        mPackageList.getChildAt(0).requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each resume opens one
        // timed visit.
        StatHelper.getInstance().onPageStart(this, "套餐选择页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.getInstance().onPageEnd(this, "套餐选择页面");
    }
}
