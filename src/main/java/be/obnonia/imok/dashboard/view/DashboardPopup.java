/*
 * Hosts a popup that reports sending progress for Facebook, Twitter and SMS. init inflates the
 * popup layout into mainChild, looks up its views, and hides the three items, separator2 and both
 * buttons. A presenter given through setPresenter receives the retry and close clicks. The
 * facebook, twitter and sms methods each bind their item and pass it, with a state code, to
 * updateView, which sets the item's state and the title. showBottomButtons reveals the close
 * button and, on request, the retry button.
 */
package be.obnonia.imok.dashboard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.core.view.PopupView;
import be.obnonia.imok.dashboard.presenter.SendingPresenter;

public class DashboardPopup extends PopupView
{
	private View         mainChild;
	protected TextView close_text;
	protected TextView   retry_text;
	protected TextView         title;

	protected View             separator1, separator2;
	protected DashboardPopupItem itemFacebook;
	protected DashboardPopupItem itemTwitter;
	protected DashboardPopupItem itemSms;

	private SendingPresenter mPresenter;

	/*
	 * CONSTRUCTORS
	 */

	public DashboardPopup(@NonNull Context context)
	{
		super(context);

		init(context, null);
	}

	public DashboardPopup(@NonNull Context context, @NonNull AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs);
	}

	/*
	 * PRIVATE METHODS
	 */

	private void init(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		mainChild = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_popup, null);
		onChildInit();

		// These lookups search this view's own hierarchy and run after onChildInit.
		title = (TextView) findViewById(R.id.popup_title);
		separator1 = findViewById(R.id.separator1);
		separator2 = findViewById(R.id.separator2);
		close_text = (TextView) findViewById(R.id.close_text);
		retry_text = (TextView) findViewById(R.id.retry_text);
		itemFacebook = (DashboardPopupItem) findViewById(R.id.item_facebook);
		itemTwitter = (DashboardPopupItem) findViewById(R.id.item_twitter);
		itemSms = (DashboardPopupItem) findViewById(R.id.item_sms);

		itemFacebook.setVisibility(View.GONE);
		itemTwitter.setVisibility(View.GONE);
		itemSms.setVisibility(View.GONE);

		separator2.setVisibility(View.GONE);
		retry_text.setVisibility(View.GONE);
		close_text.setVisibility(View.GONE);
	}


	@Override
	protected View getChildMainView() {
		return mainChild;
	}

	/**
	 * attachView receives this popup before the click listeners exist. Both listeners call the
	 * presenter passed in here, which is also kept in mPresenter.
	 */
	public void setPresenter(final SendingPresenter presenter) {
		mPresenter = presenter;
		mPresenter.attachView(this);
		retry_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.retryClick();
			}
		});

		close_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.closeClick();
			}
		});
	}

	/*
	 * PUBLIC METHODS
	 */

	public void facebook(int state)
	{
		itemFacebook.bindFacebook();

		updateView(state, itemFacebook);
	}

	private void updateView(int state, DashboardPopupItem popupItem) {
		// The done title is the default, so states 2, 3 and -1, and any other code, all end with
		// it. Only state 1 switches to the sending title. For example, state 3 marks the item as
		// failed and shows the done title.
		String title_s = getResources().getString(R.string.dashboard_facebook_sending_title_done);

		// states: 1 sending, 2 sent, 3 failed, -1 remove the item
		switch(state){
			case 1: title_s = getResources().getString(R.string.dashboard_facebook_sending_title);
				popupItem.sending();
				break;
			case 2: popupItem.sent();
					break;
			case 3: popupItem.fail();
					break;
			// State -1 hides the item and removes it from its parent, so after this call the item
			// has no parent.
			case -1: popupItem.setVisibility(View.GONE);
				((ViewGroup)popupItem.getParent()).removeView(popupItem);
				break;
		}

		title.setText(title_s);
	}


	/**
	 * separator2 and close_text always become visible, while retry_text appears only when
	 * retryVisible is true.
	 */
	public void showBottomButtons(boolean retryVisible){
		separator2.setVisibility(View.VISIBLE);
		close_text.setVisibility(View.VISIBLE);
		retry_text.setVisibility(retryVisible ? View.VISIBLE : View.GONE);
	}

	public void twitter(int state)
	{
		itemTwitter.bindTwitter();

		updateView(state, itemTwitter);
	}

	public void sms(int state)
	{
		itemSms.bindSMS();

		updateView(state, itemSms);
	}
}
