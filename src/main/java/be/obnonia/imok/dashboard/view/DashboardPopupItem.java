/*
 * Shows one sending channel (Facebook, Twitter or SMS) as a row in a popup list, then reports how
 * sending on it goes. Each bind method first calls updateUI, which makes the row visible, hides
 * the checkbox, resets the text colour and decides the separator. It then sets that channel's
 * logo, colour and label. Afterwards, sending, sent and fail change only the right-hand icon and
 * the subtext.
 */
package be.obnonia.imok.dashboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import be.obnonia.imok.R;
import be.obnonia.imok.dashboard.presenter.SendingPresenter;

public class DashboardPopupItem extends DashboardItem {
    private SendingPresenter mPresenter;

    public DashboardPopupItem(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DashboardPopupItem(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {


    }

    public void bindFacebook() {
        updateUI();

        // The brand colour is set after updateUI because updateUI resets the text to the main text
        // colour. Calling them in the other order would lose the brand colour.
        leftImage.setImageResource(R.drawable.logo_facebook_small);
        text.setTextColor(getResources().getColor(R.color.facebook_blue));
        text.setText(getResources().getString(R.string.dashboard_facebook_label));
    }

    public void bindTwitter() {
        updateUI();

        leftImage.setImageResource(R.drawable.logo_twitter_small);
        text.setTextColor(getResources().getColor(R.color.twitter_blue));
        text.setText(getResources().getString(R.string.dashboard_twitter_label));

    }


    public void bindSMS() {
        updateUI();

        leftImage.setImageResource(R.drawable.logo_sms_small);
        text.setTextColor(getResources().getColor(R.color.color_primary_1));
        text.setText(getResources().getString(R.string.dashboard_sms_label));
    }


    public void updateUI() {
        setVisibility(VISIBLE);
        rightCheckbox.setVisibility(GONE);
        text.setTextColor(getResources().getColor(R.color.main_text_color));

        ViewGroup parent =(ViewGroup) getParent();
        // This needs the item to be attached to a ViewGroup whose last child is a
        // DashboardPopupItem. Otherwise getParent returns null or the cast fails.
        DashboardPopupItem lastView =(DashboardPopupItem) parent.getChildAt(parent.getChildCount()-1);

        // The separator is drawn under every row except the last. With three rows in the parent,
        // only the third hides it, because only the third equals the last child.
        setShowSeparator(!lastView.equals(this));
    }



    public void sending() {
        // Hides any success or error icon left from an earlier attempt while the send is in
        // progress.
        rightImage.setVisibility(GONE);
        subtext.setText(R.string.dashboard_facebook_sending_title);
        subtext.setTextColor(getResources().getColor(R.color.main_text_color));
    }


    public void sent() {
        rightImage.setImageResource(R.drawable.ico_succes);
        rightImage.setVisibility(VISIBLE);
        subtext.setText(R.string.dashboard_sending_success);
        subtext.setTextColor(getResources().getColor(R.color.green));

    }


    public void fail() {
        rightImage.setImageResource(R.drawable.ico_error);
        rightImage.setVisibility(VISIBLE);
        subtext.setText(R.string.dashboard_sending_fail);
        subtext.setTextColor(getResources().getColor(R.color.red));
    }



}
