/*
 * Shows one dashboard row for a Facebook, Twitter or SMS channel: a label, an optional subtext, a
 * left logo, and a right-hand control that is either an image with text or a checkbox. Each bind
 * method stores the channel type and its state, sets the label, colour and logo, and then calls
 * setCommonValues. setCommonValues picks the right-hand control and the final subtext visibility
 * from the type, the login state, the contact count and editMode. setEditMode replays the last
 * bind with the stored values. The child views are injected in onFinishInflate, so binding must
 * come after inflation.
 */
package be.obnonia.imok.dashboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.core.model.Util;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class DashboardItem extends FrameLayout
{
	@InjectView(R.id.dashboard_item_image)
	protected ImageView        leftImage;
	@InjectView(R.id.dashboard_item_right)
	protected ImageView        rightImage;
	@InjectView(R.id.dashboard_item_right_text)
	protected TextView         rightText;
	@InjectView(R.id.dashboard_checkbox_right)
	protected CheckBox         rightCheckbox;
	@InjectView(R.id.dashboard_item_separator)
	protected View             separator;
	@InjectView(R.id.dashboard_item_text)
	protected TextView         text;
	@InjectView(R.id.dashboard_item_subtext)
	protected TextView         subtext;
	@InjectView(R.id.right_layout)
	protected ViewGroup        rightLayout;

	private static final int   FACEBOOK   = 0x01;
	private static final int   TWITTER    = 0x02;
	private static final int   SMS        = 0x03;

	/**
	 * Defaults to FACEBOOK, so calling setEditMode before any bind runs bindFacebook with
	 * isLoggedIn false and a null account name.
	 */
	private int                type       = FACEBOOK;
	private String             accountName;
	private boolean            editMode;
	private DashboardItemListener mListener;

	private boolean            isLoggedIn = false;

	/**
	 * Read from the showBar attribute in init, where it defaults to true, and applied to the
	 * separator again on every setCommonValues call.
	 */
	private boolean            showBar;
	private int                numberOfContacts;

	/*
	 * CONSTRUCTORS
	 */

	public DashboardItem(@NonNull Context context)
	{
		super(context);

		init(context, null);
	}

	public DashboardItem(@NonNull Context context, @NonNull AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs);
	}

	/*
	 * PRIVATE METHODS
	 */

	private void init(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		Resources.Theme theme = context.getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.DashboardItem, 0, 0);

		// first attribute of the styleable: whether the separator is shown
		this.showBar = typedArray.getBoolean(R.styleable.DashboardItem_showBar, true);
		typedArray.recycle();

		// inflate layout
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_item,null);
		addView(view);
	}

	/*
	 * PUBLIC METHODS
	 */

	public void bindFacebook(boolean isLoggedIn, @Nullable String accountName)
	{
		type = FACEBOOK;
		this.isLoggedIn = isLoggedIn;
		setAccountName(accountName);

		text.setText(getResources().getString(R.string.dashboard_facebook_label));
		text.setTextColor(getResources().getColor(isLoggedIn ? R.color.facebook_blue : R.color.disable_grey));
		subtext.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

		setCommonValues();

		// Clears the subtext when logged out, because the earlier setAccountName call stored the
		// name unconditionally. After a logged-out bind, the stored accountName is therefore null
		// for any later setEditMode replay.
		setAccountName(!isLoggedIn ? null : accountName);

		leftImage.setImageResource(isLoggedIn ? R.drawable.logo_facebook_small : R.drawable.logo_facebook_small_inactive);
	}

	public void bindTwitter(boolean isLoggedIn, @Nullable String accountName)
	{
		type = TWITTER;
		this.isLoggedIn = isLoggedIn;
		setAccountName(!isLoggedIn ? null : accountName);

		text.setText(getResources().getString(R.string.dashboard_twitter_label));
		text.setTextColor(getResources().getColor(isLoggedIn ? R.color.twitter_blue : R.color.disable_grey));
		subtext.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

		setCommonValues();

		leftImage.setImageResource(isLoggedIn ? R.drawable.logo_twitter_small : R.drawable.logo_twitter_small_inactive);
	}

	public void bindSMS(int numberOfContacts)
	{
		type = SMS;
		this.numberOfContacts = numberOfContacts;

		String text_s = getResources().getString(R.string.dashboard_sms_label);

		// Outside edit mode the label carries the count, so 3 contacts gives the label followed by
		// " (3)". In edit mode the plain label is shown.
		if(!editMode){
			text_s += " ("+numberOfContacts+")";
		}

		text.setText(text_s);


		String subtext_s = "";

		// A count of zero or below leaves the subtext empty, and setCommonValues then hides it.
		if(numberOfContacts > 0){
			subtext_s = numberOfContacts + " "+getResources().getString(R.string.dashboard_edit_sms_amountselected);
		}

		subtext.setText(subtext_s);

		leftImage.setImageResource(R.drawable.logo_sms_small);

		text.setTextColor(getResources().getColor(numberOfContacts > 0 ? R.color.color_primary_1 : R.color.disable_grey));
		setCommonValues();
	}

	/**
	 * setRight is true for a logged-in Facebook or Twitter row, or for an SMS row with at least
	 * one contact. In edit mode, or when setRight is false, the right side shows an image with
	 * text: logout for a logged-in social row, the arrow with edit for SMS, and add otherwise.
	 * With setRight true outside edit mode it shows the checkbox. For example, SMS with 2 contacts
	 * and editMode false gives the checkbox, and the same row in edit mode gives the arrow.
	 */
	private void setCommonValues()
	{
		boolean setRight = (isLoggedIn && (type == FACEBOOK || type == TWITTER)) || numberOfContacts > 0 && type == SMS;

		if (isInEditMode() || !setRight)
		{
			rightImage.setImageResource(setRight ? type == SMS ? R.drawable.ico_arrow_purple : R.drawable.btn_logout : R.drawable.btn_add);
			rightText.setText(setRight ? type == SMS ? R.string.dashboard_edit : R.string.tutorial_social_logout_button : R.string.dashboard_add);

			rightImage.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
			rightCheckbox.setVisibility(View.GONE);
			// Util.expandTouchArea is pointed at whichever control is visible: rightImage here,
			// rightCheckbox in the other branch.
			Util.expandTouchArea(rightLayout, rightImage);
		}
		else
		{
			rightImage.setVisibility(View.GONE);
			rightText.setVisibility(View.GONE);
			rightCheckbox.setVisibility(View.VISIBLE);
			Util.expandTouchArea(rightLayout, rightCheckbox);
		}
		setShowSeparator(showBar);

		// Sets the final subtext visibility, overriding what the bind methods set: the subtext
		// shows only in edit mode and only when its text is non-empty.
		subtext.setVisibility((!editMode || subtext.getText().equals(""))? View.GONE : View.VISIBLE);
	}

	/*
	 * LIFECYCLE
	 */

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Fills the annotated fields from this view's children; the bind methods and
		// setCommonValues all depend on them.
		ButterKnife.inject(this);

		// One listener serves both the right image and the checkbox, and the null check drops any
		// click that comes before setListener.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(mListener != null){
					mListener.onClick();
				}
			}
		};

		rightImage.setOnClickListener(listener);
		rightCheckbox.setOnClickListener(listener);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/*
	 * PUBLIC METHODS
	 */

	public void setListener(DashboardItemListener listener){
		mListener = listener;
	}

	public void setAccountName(@Nullable String accountName)
	{
		this.accountName = accountName;
		// A null or blank name, such as "  ", sets the subtext to the empty string, which
		// setCommonValues treats as hidden.
		subtext.setText(accountName != null && !accountName.trim().equals("") ? ("Logged in as " + accountName) : "");
	}

	/**
	 * Reports this row's own editMode flag instead of the framework's edit-mode state, and
	 * setCommonValues reads it to choose the right-hand control.
	 */
	@Override
	public boolean isInEditMode()
	{
		return editMode;
	}

	public boolean isChecked()
	{
		return rightCheckbox.isChecked();
	}

	public void setEditMode(boolean editMode)
	{
		// The flag is stored before the rebind so that the replayed bind and setCommonValues see
		// the new mode.
		this.editMode = editMode;

		switch(type){
			case FACEBOOK:
				bindFacebook(isLoggedIn, accountName);
				break;
			case TWITTER:
				bindTwitter(isLoggedIn, accountName);
				break;
			case SMS:
				bindSMS(numberOfContacts);
		}
	}

	protected void setShowSeparator(boolean showSeparator) {
		this.showBar = showSeparator;
		// INVISIBLE, unlike GONE, keeps the separator's space in the layout while it is hidden.
		separator.setVisibility(showBar ? VISIBLE : INVISIBLE);
	}

	public void setChecked(boolean checked)
	{
		rightCheckbox.setChecked(checked);
	}

	public static interface DashboardItemListener{
		void onClick();
	}
}
