/*
 * Binds four views of a contact tile into a ContactImageView: the contact picture, the add-more
 * image, the delete image and the name label. inject fills the fields and reset empties them.
 */
package be.obnonia.imok.setup.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.obnonia.imok.R;

import butterknife.ButterKnife;

public class ContactImageView$$ViewInjector<T extends ContactImageView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails, naming the quoted field, if the id is missing from the source, so the
        // layout must contain all four ids. castView then converts the view to the field's
        // declared type.
        view = finder.findRequiredView(source, R.id.contact_image, "field 'contactImage'");
        target.contactImage = finder.castView(view, R.id.contact_image, "field 'contactImage'");
        view = finder.findRequiredView(source, R.id.addmore_image, "field 'addMoreImage'");
        target.addMoreImage = finder.castView(view, R.id.addmore_image, "field 'addMoreImage'");
        view = finder.findRequiredView(source, R.id.contact_delete_image, "field 'deleteImage'");
        target.deleteImage = finder.castView(view, R.id.contact_delete_image, "field 'deleteImage'");
        view = finder.findRequiredView(source, R.id.contact_name, "field 'contactName'");
        target.contactName = finder.castView(view, R.id.contact_name, "field 'contactName'");
    }

    @Override
    public void reset(T target) {
        // Clearing the fields drops the references to the views. The fields stay null after reset
        // until inject runs again.
        target.contactImage = null;
        target.addMoreImage = null;
        target.deleteImage = null;
        target.contactName = null;
    }
}
