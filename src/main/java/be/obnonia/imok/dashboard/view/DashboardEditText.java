/*
 * A compound view made of an autocomplete message field, a location label and two tabs, OK and
 * not-OK. Choosing a tab restyles both tabs and replaces the message with a preset string. Edit
 * mode controls whether the field can take focus. Entering edit mode saves the text and the tab
 * choice, and leaving it without confirming restores both. The fields are bound in
 * onFinishInflate, which must run before any other method touches them.
 */
package be.obnonia.imok.dashboard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.obnonia.imok.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.obravia.android.widget.ObraviaTextView;

public class DashboardEditText extends FrameLayout
{
	/**
	 * Set and cleared by the attach and detach callbacks, and returned by the isAttachedToWindow
	 * override below.
	 */
	private boolean mIsAttached = false;
	@InjectView(R.id.dashboard_edit_text)
	protected AutoCompleteTextView editText;
	@InjectView(R.id.dashboard_location_text)
	protected ObraviaTextView locationText;

	private boolean editMode;
	/**
	 * Saved when edit mode is entered and written back when edit mode is left without
	 * confirmation.
	 */
	private String previousText;

	/**
	 * mIsOkSelected is the current tab. mPreviousSelectedState is the tab saved on entering edit
	 * mode.
	 */
	private boolean mIsOkSelected = true;
	private boolean mPreviousSelectedState = true;

	@InjectView(R.id.ok_container)
	protected View mOkContainer;
	@InjectView(R.id.ok_imageview)
	protected ImageView mOkImageview;
	@InjectView(R.id.ok_textview)
	protected ObraviaTextView mOkTextview;

	@InjectView(R.id.nok_container)
	protected View mNokContainer;
	@InjectView(R.id.nok_imageview)
	protected ImageView mNokImageview;
	@InjectView(R.id.nok_textview)
	protected ObraviaTextView mNokTextview;

	/*
	 * CONSTRUCTORS
	 */

	public DashboardEditText(@NonNull Context context)
	{
		super(context);

		init(context, null);
	}

	public DashboardEditText(@NonNull Context context, @NonNull AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs);
	}

	/*
	 * PRIVATE METHODS
	 */

	private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
		previousText = "";

		// inflate layout
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dashboard_edittext,null);
		// Because the layout is inflated with no parent, its root is added as an ordinary child of
		// this frame.
		addView(view);
	}

	/*
	 * PUBLIC METHODS
	 */

	public void bindMessage(@NonNull String message)
	{
		editText.setText(message);
	}

	public void bindLocation(@Nullable String location)
	{
		locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_location, 0, 0, 0);
		// The location icon is shown either way. A null location shows the localized unknown text
		// instead.
		if (location != null)
		{
			locationText.setText(location);
		}
		else
		{
			locationText.setText(getContext().getString(R.string.dashboard_location_unknown));
		}
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Injection must come first, because selectOkButton and setEditMode use the bound views.
		ButterKnife.inject(this);

		selectOkButton();

		// Setting editMode to true forces the leave branch of setEditMode. Since confirm is false,
		// the text is reset to previousText, which is still empty here. So the default message
		// that selectOkButton just wrote is replaced by an empty field.
		editMode = true;
		setEditMode(false, false);

		//Show suggestions and toggle the hint on focus changes
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus changes that arrive while the view is detached are ignored.
				if (isAttachedToWindow()) {
					if (hasFocus) {
						editText.showDropDown();
					}
					// The default message is the hint only while unfocused, so it does not sit
					// behind typed text.
					String hint = hasFocus ? "" : getContext().getString(R.string.config_default_message);
					editText.setHint(hint);
				}
			}
		});

		// The only suggestion is the default message, which the focus listener opens as a
		// dropdown.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_dropdown_item_1line, new String[]{getContext().getString(R.string.config_default_message)});
		editText.setAdapter(adapter);

	}

	/*
	 * LIFECYCLE
	 */

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		mIsAttached = true;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean isAttachedToWindow()
	{
		return mIsAttached;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		mIsAttached = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/*
	 * PUBLIC METHODS
	 */

	public void setEditMode(boolean editMode, boolean confirm)
	{
		// Each branch runs only on a real change, so calling with the current state does nothing.
		if (editMode && editMode != this.editMode)
		{
			this.editMode = true;
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setClickable(true);
			// Puts the cursor at the end of the existing text.
			editText.setSelection(editText.getText().length());

			// Saves the text and the tab so a cancel can restore both.
			previousText = editText.getText().toString();
			//Saving previous selection
			mPreviousSelectedState = mIsOkSelected;

			editText.requestFocus();
		}
		else if (!editMode && editMode != this.editMode)
		{
			this.editMode = false;
			editText.clearFocus();

			if(!confirm){
				//Do not confirm, restore previous
				//Do nothing if no change was made
				if(mPreviousSelectedState != mIsOkSelected){
					//Restoring previous selection
					if(mPreviousSelectedState){
						selectOkButton();
					} else {
						selectNokButton();
					}

				}
				// This runs after the tab is restored because selecting a tab overwrites the text.
				// Example: text "Fine" with OK selected, then the user taps not-OK and cancels.
				// selectOkButton writes the default OK text, and this line then restores "Fine".
				editText.setText(previousText);
			}

			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(false);
			editText.setSelection(0);

			// isInEditMode is the layout-preview check, not the editMode field. The keyboard is
			// hidden only at real runtime.
			if (!isInEditMode())
			{
				InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public String getText()
	{
		return editText.getText().toString();
	}

	@OnClick({R.id.ok_container, R.id.nok_container} )
	protected void onContainerClicked(View view)
	{
		// Any id other than nok_container selects OK.
		switch(view.getId()){
			case R.id.nok_container:
				selectNokButton();
				break;
			default:
				selectOkButton();
				break;
		}
	}

	private void selectOkButton(){
		mIsOkSelected = true;
		mOkContainer.setBackgroundResource(R.drawable.bg_tab_iamok);
		mNokContainer.setBackgroundResource(R.drawable.bg_tab_inactive);
		mOkImageview.setVisibility(View.VISIBLE);
		mNokImageview.setVisibility(View.GONE);
		mOkTextview.setTextColor(Color.WHITE);
		mNokTextview.setTextColor(getResources().getColor(R.color.tab_inactive));
		// Choosing a tab discards whatever the user had typed.
		editText.setText(R.string.config_default_message);
	}

	private void selectNokButton(){
		mIsOkSelected = false;
		mNokContainer.setBackgroundResource(R.drawable.bg_tab_iamnotok);
		mOkContainer.setBackgroundResource(R.drawable.bg_tab_inactive);
		mNokImageview.setVisibility(View.VISIBLE);
		mOkImageview.setVisibility(View.GONE);
		mNokTextview.setTextColor(Color.WHITE);
		mOkTextview.setTextColor(getResources().getColor(R.color.tab_inactive));
		editText.setText(R.string.config_default_message_not_ok);
	}
}
