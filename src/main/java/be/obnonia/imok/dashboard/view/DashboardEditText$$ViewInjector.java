/*
 * Binds the views of a DashboardEditText to its fields by resource id and routes clicks on the OK
 * and not-OK containers to its onContainerClicked method. Each lookup is required, so a missing
 * view makes inject fail. reset clears the same eight fields.
 */
package be.obnonia.imok.dashboard.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import be.obnonia.imok.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obravia.android.widget.ObraviaTextView;

public class DashboardEditText$$ViewInjector<T extends be.obnonia.imok.dashboard.view.DashboardEditText> implements ButterKnife.Injector<T> {

  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view has this id, and the description string is placed in
    // that error message so the failing field can be identified.
    view = finder.findRequiredView(source, R.id.dashboard_edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.dashboard_edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.dashboard_location_text, "field 'locationText'");
    target.locationText = finder.castView(view, R.id.dashboard_location_text, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.ok_container, "field 'mOkContainer' and method 'onContainerClicked'");
    // The field is a plain View, so no cast is needed here, unlike the other fields.
    target.mOkContainer = view;
    // The debouncing listener turns rapid repeated taps into a single call, so the selection code
    // does not run several times for one gesture.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContainerClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ok_imageview, "field 'mOkImageview'");
    target.mOkImageview = finder.castView(view, R.id.ok_imageview, "field 'mOkImageview'");
    view = finder.findRequiredView(source, R.id.ok_textview, "field 'mOkTextview'");
    target.mOkTextview = finder.castView(view, R.id.ok_textview, "field 'mOkTextview'");
    // Both containers call the same target method, which tells them apart by the clicked view's
    // id.
    view = finder.findRequiredView(source, R.id.nok_container, "field 'mNokContainer' and method 'onContainerClicked'");
    target.mNokContainer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContainerClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nok_imageview, "field 'mNokImageview'");
    target.mNokImageview = finder.castView(view, R.id.nok_imageview, "field 'mNokImageview'");
    view = finder.findRequiredView(source, R.id.nok_textview, "field 'mNokTextview'");
    target.mNokTextview = finder.castView(view, R.id.nok_textview, "field 'mNokTextview'");
  }

  public void reset(T target) {
    // Clearing the references means the target no longer holds the views once it is unbound.
    target.editText = null;
    target.locationText = null;
    target.mOkContainer = null;
    target.mOkImageview = null;
    target.mOkTextview = null;
    target.mNokContainer = null;
    target.mNokImageview = null;
    target.mNokTextview = null;
  }
}
