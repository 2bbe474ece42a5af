/*
 * Connects a DashboardItem to the eight child views it needs, and later releases them. inject
 * looks up each child by resource id in source, casts it to the type of the matching field and
 * stores it on target, while reset sets all eight fields back to null. DashboardItem reaches
 * inject through ButterKnife.inject(this) in its onFinishInflate, so every field is filled before
 * any bind method uses it.
 */
package be.obnonia.imok.dashboard.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import be.obnonia.imok.R;

import butterknife.ButterKnife;

public class DashboardItem$$ViewInjector<T extends be.obnonia.imok.dashboard.view.DashboardItem> implements ButterKnife.Injector<T> {

  /**
   * Each lookup is required. The quoted field description names the field when a child with that
   * id is missing or has the wrong type, so a layout that drops or retypes one of these ids fails
   * here rather than later.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_item_image, "field 'leftImage'");
    target.leftImage = finder.castView(view, R.id.dashboard_item_image, "field 'leftImage'");
    view = finder.findRequiredView(source, R.id.dashboard_item_right, "field 'rightImage'");
    target.rightImage = finder.castView(view, R.id.dashboard_item_right, "field 'rightImage'");
    view = finder.findRequiredView(source, R.id.dashboard_item_right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.dashboard_item_right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.dashboard_checkbox_right, "field 'rightCheckbox'");
    target.rightCheckbox = finder.castView(view, R.id.dashboard_checkbox_right, "field 'rightCheckbox'");
    view = finder.findRequiredView(source, R.id.dashboard_item_separator, "field 'separator'");
    // separator is declared as a plain View, so the found view is stored without a cast.
    target.separator = view;
    view = finder.findRequiredView(source, R.id.dashboard_item_text, "field 'text'");
    target.text = finder.castView(view, R.id.dashboard_item_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.dashboard_item_subtext, "field 'subtext'");
    target.subtext = finder.castView(view, R.id.dashboard_item_subtext, "field 'subtext'");
    view = finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
    target.rightLayout = finder.castView(view, R.id.right_layout, "field 'rightLayout'");
  }

  /**
   * Nulls the same eight fields that inject fills, so the target holds no child references
   * afterwards.
   */
  public void reset(T target) {
    target.leftImage = null;
    target.rightImage = null;
    target.rightText = null;
    target.rightCheckbox = null;
    target.separator = null;
    target.text = null;
    target.subtext = null;
    target.rightLayout = null;
  }
}
