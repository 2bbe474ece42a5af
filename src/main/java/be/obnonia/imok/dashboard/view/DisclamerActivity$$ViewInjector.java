/*
 * Binds the disclaimer screen's toolbar and text container into a DisclamerActivity. inject looks
 * up each id in the source, fails if the id is absent, casts the view to the field's type and
 * stores it. reset clears both fields.
 */
package be.obnonia.imok.dashboard.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import be.obnonia.imok.R;

import butterknife.ButterKnife;

public class DisclamerActivity$$ViewInjector<T extends DisclamerActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.text_container, "field 'textContainer'");
        target.textContainer = finder.castView(view, R.id.text_container, "field 'textContainer'");
    }

    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.textContainer = null;
    }
}
