/*
 * Binds the views of a SetupFragment's layout into the fragment's fields and attaches click
 * handlers, then lets them be cleared again. inject looks up each required view by id from the
 * source through the Finder and casts it to the field's type. For the main and skip buttons it
 * also attaches debounced listeners that call back into the fragment. reset nulls every field that
 * inject filled.
 */
package be.obnonia.imok.setup.view;

import android.view.View;

import be.obnonia.imok.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class SetupFragment$$ViewInjector<T extends SetupFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent from the source, and the quoted
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.setup_main_button, "field 'mainButton'");
    target.mainButton = finder.castView(view, R.id.setup_main_button, "field 'mainButton'");
    // The listener goes on the same view just stored in mainButton; debouncing drops a second
    // click that arrives before the first one is handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buttonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.setup_skip_button, "field 'skipButton' and method 'skipCliked'");
    // The skip button is stored as the plain View, with no castView step.
    target.skipButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.skipCliked();
        }
      });
    view = finder.findRequiredView(source, R.id.image_background, "field 'backgroundImageView'");
    target.backgroundImageView = finder.castView(view, R.id.image_background, "field 'backgroundImageView'");
    view = finder.findRequiredView(source, R.id.setup_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.setup_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.setup_main_text, "field 'bodyTextView'");
    target.bodyTextView = finder.castView(view, R.id.setup_main_text, "field 'bodyTextView'");
    view = finder.findRequiredView(source, R.id.textview_continue, "field 'textviewContinue'");
    target.textviewContinue = finder.castView(view, R.id.textview_continue, "field 'textviewContinue'");
    view = finder.findRequiredView(source, R.id.setup_contact_layout, "field 'contactLayout'");
    target.contactLayout = finder.castView(view, R.id.setup_contact_layout, "field 'contactLayout'");
  }

  // Clears the seven fields that inject set; the click listeners stay on the views themselves.
  @Override public void reset(T target) {
    target.mainButton = null;
    target.skipButton = null;
    target.backgroundImageView = null;
    target.titleTextView = null;
    target.bodyTextView = null;
    target.textviewContinue = null;
    target.contactLayout = null;
  }
}
