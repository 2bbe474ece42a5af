/*
 * Shows a popup with a message styled as success or failure, closed by its close button or by a
 * tap on the background. On failure it shows a retry button, tinted and given an icon according to
 * the fragment id, that reports which service was chosen to a SocialPopupPresenter and then
 * closes. init inflates the center layout and wires the close handlers before calling onChildInit,
 * and getChildMainView hands that center view to the PopupView base.
 */
package be.obnonia.imok.setup.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.core.view.PopupView;

import butterknife.ButterKnife;

public class SocialPopupView extends PopupView {
    private View centerView;

    public SocialPopupView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SocialPopupView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        //Load the child view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the inflater applies no layout params from the root
        // of social_popup.
        centerView = inflater.inflate(
                R.layout.social_popup,
                null);

        centerView.findViewById(R.id.popup_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // background is inherited from PopupView, so a tap outside the center content also closes
        // the popup.
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Runs only after centerView is inflated, so a getChildMainView call made during it gets a
        // non-null view.
        onChildInit();
    }

    @Override
    protected View getChildMainView() {
        // A resource id of 0 removes any background from the center view each time it is
        // requested.
        centerView.setBackgroundResource(0);

        return centerView;
    }

    public void setText(String text) {
        // Looked up through this view's own hierarchy rather than directly on centerView.
        TextView popupText = (TextView) findViewById(R.id.popup_text);
        popupText.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }


    public void setSuccess(boolean success, final int fragmentID, @NonNull final SocialPopupPresenter presenter) {
        TextView popupText = (TextView) findViewById(R.id.popup_text);
        ImageView popupIcon = (ImageView) findViewById(R.id.popup_icon);
        int textColor = getResources().getColor(success ? R.color.green : R.color.red);
        popupText.setTextColor(textColor);
        popupIcon.setImageResource(success ? R.drawable.ico_check : R.drawable.icon_intro_fail);

        // The button row is hidden on success and shown on failure.
        centerView.findViewById(R.id.button_layout).setVisibility(success ?
                        View.GONE : View.VISIBLE
        );
        if (!success) {
            Button mainButton = (Button) centerView.findViewById(R.id.main_button);
            String mainButtonText = getResources().getString(R.string.tutorial_retry);
            Drawable mainButtonDrawable = null;

            // For any fragment id other than FACEBOOK or TWITTER, the color stays 0 and the icon
            // stays null, so the button gets no left icon.
            int mainButtonColor = 0;
            switch (fragmentID) {
                case SetupFragment.FACEBOOK:
                    mainButtonColor = getResources().getColor(R.color.facebook_blue);

                    mainButtonDrawable = getResources().getDrawable(R.drawable.ico_facebook);
                    break;
                case SetupFragment.TWITTER:
                    mainButtonColor = getResources().getColor(R.color.twitter_blue);
                    mainButtonDrawable = getResources().getDrawable(R.drawable.ico_facebook_copy);
                    break;
            }

            Drawable drawable = getResources().getDrawable(R.drawable.setup_button_shape);
            // SRC_ATOP keeps the shape's own alpha and paints the chosen color over its opaque
            // parts.
            drawable.setColorFilter(new PorterDuffColorFilter(mainButtonColor, PorterDuff.Mode.SRC_ATOP));
            mainButton.setBackgroundDrawable(drawable);
            mainButton.setText(mainButtonText);
            mainButton.setCompoundDrawablesWithIntrinsicBounds(mainButtonDrawable, null, null, null);
            mainButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true only for FACEBOOK; TWITTER and any other id give false. The
                    // popup then closes.
                    presenter.onMainClicked(fragmentID == SetupFragment.FACEBOOK);
                    close();
                }
            });
        }

    }

    /**
     * Callback for the retry button, told which of the two services the failed step belonged to.
     */
    public interface SocialPopupPresenter {

        void onMainClicked(boolean isFacebook);
    }
}
