/*
 * Binds the dashboard activity's views and send action: inject finds each required view by id in
 * the source, casts it into the matching field of the target, and puts a click listener on the
 * send view; reset later clears the fields again.
 */
package be.obnonia.imok.dashboard.view;

import android.view.View;

import be.obnonia.imok.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class DashboardActivity$$ViewInjector<T extends DashboardActivity> implements ButterKnife.Injector<T> {
    // Each description string names the bound field or method, for the message raised when its
    // view is missing.
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.dashboard_message, "field 'editText'");
        target.editText = finder.castView(view, R.id.dashboard_message, "field 'editText'");
        view = finder.findRequiredView(source, R.id.dashboard_facebook, "field 'facebookItem'");
        target.facebookItem = finder.castView(view, R.id.dashboard_facebook, "field 'facebookItem'");
        view = finder.findRequiredView(source, R.id.dashboard_twitter, "field 'twitterItem'");
        target.twitterItem = finder.castView(view, R.id.dashboard_twitter, "field 'twitterItem'");
        view = finder.findRequiredView(source, R.id.dashboard_sms, "field 'smsItem'");
        target.smsItem = finder.castView(view, R.id.dashboard_sms, "field 'smsItem'");
        // The send view is only looked up to carry the listener, so no field keeps it and reset
        // leaves it alone.
        view = finder.findRequiredView(source, R.id.dashboard_send, "method 'sendClicked'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.sendClicked();
                }
            });
    }

    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.editText = null;
        target.facebookItem = null;
        target.twitterItem = null;
        target.smsItem = null;
    }
}
