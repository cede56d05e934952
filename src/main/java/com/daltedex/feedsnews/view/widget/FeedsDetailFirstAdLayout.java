/*
 * A feed row that shows one item with its title, a right-side image and a subtitle, and reports ad
 * impressions and clicks. The view inflates its layout and hides itself at construction. Callers
 * should call initStatus first, because rendFeedsItem sends an impression report that uses mFtu.
 * rendFeedsItem then fills the child views, and setVisible reveals the row. A click sends a click
 * report and hands the item to ActivityUtil for navigation.
 */
package com.daltedex.feedsnews.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.analyze.FeedsAnalyseManager;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.util.ActivityUtil;
import com.daltedex.feedsnews.util.FeedsConst;

public class FeedsDetailFirstAdLayout extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private FeedsImageView mImageView;
    private TextView mTitleView;
    private FeedsSubTitleView mSubTitleView;
    private FeedsItem mFeedsItem;
    private int mTu;
    /**
     * mFtu goes with every impression report, every click report and the click handler. It stays 0
     * until initStatus runs.
     */
    private int mFtu;

    public static String TAG = FeedsDetailFirstAdLayout.class.getSimpleName();

    public FeedsDetailFirstAdLayout(Context context) {
        super(context);
        initView(context);
    }

    public FeedsDetailFirstAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedsDetailFirstAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.feeds_right_img, this);
        mImageView = (FeedsImageView) findViewById(R.id.imageLayout);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mSubTitleView = (FeedsSubTitleView) findViewById(R.id.subtitleTextView);
        // The row starts GONE so that an unfilled row never appears. setVisible shows it only
        // after rendFeedsItem has stored an item.
        setVisibility(GONE);
    }

    /**
     * Must run before rendFeedsItem, or the impression report at render time carries the default
     * 0.
     */
    public void initStatus(int tu, int ftu) {
        mTu = tu;
        mFtu = ftu;
    }

    public void rendFeedsItem(FeedsItem feedsItem) {
        mFeedsItem = feedsItem;
        mTitleView.setText(feedsItem.getTitle());
        // The last flag is true only when the item's type is FEEDS_AD.
        mImageView.init(feedsItem, true, false, feedsItem.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_AD);
        mSubTitleView.init(feedsItem);
        // Items already marked selected get a grey title. All others use the normal feed text
        // color.
        if (feedsItem.isSelected()) {
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.grey_450));
        } else {
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.feeds_item_textcolor));
        }

        // Only banner-style ad items get the ad background. Every other item, including non-banner
        // ads, uses the plain feed background.
        if (feedsItem.getItemType() == FeedsConst.FEEDS_TYPE.FEEDS_AD && feedsItem.isBannerAd()) {
            setBackgroundResource(R.drawable.feeds_detail_ad_bg);
        } else {
            setBackgroundResource(R.drawable.feeds_item_bg);
        }
        setOnClickListener(this);

        // Each render of an item that carries an ad item sends an impression report, so rendering
        // the same item twice reports twice.
        if (feedsItem != null && feedsItem.getAdItem() != null) {
            FeedsAnalyseManager.getIns().sendEdMonitorUrl(feedsItem, FeedsConst.Feeds_Detail_First_Ad_tu, mFtu);
            FeedsAnalyseManager.recordBaiduGdtTTAdShow(feedsItem.getAdItem(), this);
        }
    }

    public void setVisible() {
        // Without a rendered item the row stays hidden.
        if (mFeedsItem != null) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // The click report is sent before navigation, with the same tu constant and mFtu as the
        // impression report.
        FeedsAnalyseManager.getIns().sendClickMonitorUrl(mFeedsItem, FeedsConst.Feeds_Detail_First_Ad_tu, mFtu);
        ActivityUtil.getInstance().onFeedsItemClick(mContext, null,
                mFeedsItem, this, mFtu, "from_feeds_detail_first_ad");
    }
}
