/*
 * Binds a single finance quote row. It sets the name, price, change and percent, formatting each
 * number to two decimals with half-up rounding. All three number fields share one color, chosen by
 * the sign of the change. A row click forwards the row position and the quote to the listener. The
 * only state is that listener.
 */
package com.netease.newsreader.newarch.news.list.finance;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.FinanceEntranceBean;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.math.BigDecimal;

public class FinanceQuoteHolder {

    private EntranceListener listener;

    public FinanceQuoteHolder(EntranceListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ResourceAsColor")
    public void bindQuote(View parent, final int position, @NonNull FinanceEntranceBean.DataBean.QuoteDataBean quote) {

        TextView marketName = (TextView) parent.findViewById(R.id.w9);
        TextView quotePrice = (TextView) parent.findViewById(R.id.w_);
        TextView lastPrice = (TextView) parent.findViewById(R.id.wa);
        TextView dayRatio = (TextView) parent.findViewById(R.id.wb);

        // A final copy so the anonymous click listener can capture the non-final parameter.
        final FinanceEntranceBean.DataBean.QuoteDataBean data = quote;
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openEntrance(v.getContext(), position, data);
                }
            }
        });


        // 涨跌使用不同颜色
        int changedColorId = Double.compare(quote.getUpdown(), 0d) >= 0
                ? R.color.jd : R.color.jb;

        // A quote with a change of exactly 0 gets the rising color, because the comparison above
        // uses >= 0.
        marketName.setText(quote.getName());
        quotePrice.setText(formatPrice(quote.getPrice()));
        lastPrice.setText(formatChange(quote.getUpdown()));
        dayRatio.setText(formatPercent(quote.getPercent()));

        ThemeManager.getInstance().applyTextColor(marketName, R.color.jc);
        // Price, change and percent all share the color picked from the change's sign.
        ThemeManager.getInstance().applyTextColor(quotePrice, changedColorId);
        ThemeManager.getInstance().applyTextColor(lastPrice, changedColorId);
        ThemeManager.getInstance().applyTextColor(dayRatio, changedColorId);
        ThemeManager.getInstance().applyBackground(parent, R.drawable.b6);
    }

    /**
     * Treats v as a fraction. Example: 0.01234 times 100 rounds to "1.23", giving "+1.23%". A
     * value of -0.005 gives "-0.50%", and 0 gives "0.00%" with no plus sign.
     */
    private String formatPercent(double v) {
        String percent = formatPrice(v * 100);
        return 	v > 0.0 ? ("+" + percent  + "%") : (percent + "%");
    }

    /**
     * Only positive values get a plus sign. Example: 1.5 gives "+1.50" and -2 gives "-2.00".
     */
    private String formatChange(double v) {
        String price = formatPrice(v);
        return v > 0.0 ? ("+" + price) : price;
    }

    private String formatPrice(double n) {
        String s = null;
        try {
            // new BigDecimal(double) uses the exact binary value, so a double such as 2.675 is
            // stored just below that value and rounds to 2.67.
            s = String.valueOf(new BigDecimal(n).setScale(2, BigDecimal.ROUND_HALF_UP));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            s = String.valueOf(n);
        }
        return s;
    }
}
