/*
 * Connects ten widgets of the sender-info layout to the matching package-private fields of
 * SenderInfoActivity and later detaches them. ButterKnife calls inject with a Finder and the
 * source that holds the view tree. Each id is looked up and then cast to the declared type of its
 * field, in the same order as the fields are declared in the activity. reset sets the same ten
 * fields back to null, so the two methods always touch the same set of fields.
 */
package com.ems.express.ui.send;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ems.express.R;

public class SenderInfoActivity$$ViewInjector<T extends com.ems.express.ui.send.SenderInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_zone, "field 'mTvZone'");
        target.mTvZone = finder.castView(view, R.id.tv_zone, "field 'mTvZone'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
        view = finder.findRequiredView(source, R.id.ll_location_select, "field 'mLls'");
        target.mLls = finder.castView(view, R.id.ll_location_select, "field 'mLls'");
        view = finder.findRequiredView(source, R.id.query_address, "field 'mLvQuery'");
        target.mLvQuery = finder.castView(view, R.id.query_address, "field 'mLvQuery'");
        view = finder.findRequiredView(source, R.id.et_location, "field 'mEtLocation'");
        target.mEtLocation = finder.castView(view, R.id.et_location, "field 'mEtLocation'");
        view = finder.findRequiredView(source, R.id.et_location2, "field 'mEtLocation2'");
        target.mEtLocation2 = finder.castView(view, R.id.et_location2, "field 'mEtLocation2'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'mEtName'");
        target.mEtName = finder.castView(view, R.id.et_name, "field 'mEtName'");
        view = finder.findRequiredView(source, R.id.ll_main, "field 'llmain'");
        target.llmain = finder.castView(view, R.id.ll_main, "field 'llmain'");
        view = finder.findRequiredView(source, R.id.iv_zone, "field 'mIvZone'");
        target.mIvZone = finder.castView(view, R.id.iv_zone, "field 'mIvZone'");
        view = finder.findRequiredView(source, R.id.bt_select, "field 'btSelect'");
        target.btSelect = finder.castView(view, R.id.bt_select, "field 'btSelect'");
    }

    @Override
    public void reset(T target) {
        target.mTvZone = null;
        target.mEtPhone = null;
        target.mLls = null;
        target.mLvQuery = null;
        target.mEtLocation = null;
        target.mEtLocation2 = null;
        target.mEtName = null;
        target.llmain = null;
        target.mIvZone = null;
        target.btSelect = null;
    }
}
