/*
 * Binds the setup screen's view pager and progress layout into a SetupActivity. Each required id
 * is found in the source and cast to the field's type, and reset sets both fields back to null.
 */
package be.obnonia.imok.setup.view;

import android.view.View;
import android.widget.LinearLayout;

import be.obnonia.imok.R;

import butterknife.ButterKnife;

import com.obravia.android.widget.viewpager.ObraviaViewPager;

public class SetupActivity$$ViewInjector<T extends SetupActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Lookups run in field order, so a missing view pager fails before the progress layout is
        // searched.
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
        target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'progressLayout'");
    }

    @Override
    public void reset(T target) {
        target.viewPager = null;
        target.progressLayout = null;
    }
}
