/*
 * A compound view that shows one favourite contact or, when no contact is set, an "add more" tile.
 * It inflates its own layout, binds the child views with ButterKnife and redraws them in updateUI
 * whenever setContact stores a new contact. Binding happens in onFinishInflate when the view comes
 * from XML, or on the first updateUI call when it is built in code.
 */
package be.obnonia.imok.setup.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.contact.model.Contact;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ContactImageView extends RelativeLayout {

    private Contact contact;

    @InjectView(R.id.contact_image)
    protected ImageView contactImage;

    @InjectView(R.id.addmore_image)
    protected ImageView addMoreImage;

    @InjectView(R.id.contact_delete_image)
    protected ImageView deleteImage;

    @InjectView(R.id.contact_name)
    protected TextView contactName;

    public ContactImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ContactImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater inf = LayoutInflater.from(context);
        // The layout is inflated without a parent, so it is added here with explicit wrap-content
        // width and height.
        addView(inf.inflate(R.layout.contact_image_view, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation has finished, so binding happens here; the following
        // updateUI draws the add-more state, because no contact has been set yet.
        ButterKnife.inject(this);
        updateUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setContact(Contact contact) {
        this.contact = contact;
        updateUI();
    }


    public void updateUI() {
        // onFinishInflate does not run for a view built with the constructors in code, so the
        // fields are bound on first use instead.
        if (contactImage == null) ButterKnife.inject(this);
        if (contact != null) {
            addMoreImage.setVisibility(GONE);
            contactImage.setVisibility(VISIBLE);
            // With no photo, the placeholder background is set and the image is cleared, so a
            // photo from a contact set earlier does not stay visible.
            if (contact.getPhotoUri() == null) {
                contactImage.setBackgroundResource(R.drawable.ico_contact_empty);
                contactImage.setImageDrawable(null);
            } else {
                contactImage.setImageURI(contact.getPhotoUri());
            }
            contactName.setText(contact.getName());
            deleteImage.setVisibility(VISIBLE);
        } else {
            addMoreImage.setVisibility(VISIBLE);
            contactImage.setVisibility(GONE);
            addMoreImage.setImageResource(R.drawable.btn_add_contact);
            contactName.setText(getResources().getString(R.string.tutorial_contacts_addmore_button));
            deleteImage.setVisibility(GONE);
        }
    }
}
