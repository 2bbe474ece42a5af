/*
 * Shows the disclaimer layout under a toolbar whose menu has a close item that ends the activity.
 */
package be.obnonia.imok.dashboard.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.core.view.CoreActivity;
import be.obnonia.imok.dashboard.presenter.DashboardActivityPresenter;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class DisclamerActivity extends CoreActivity {

    private static final String TAG = "DashboardActivity";

    private static DashboardActivityPresenter mPresenter;

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.text_container)
    protected TextView textContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclamer);
        // Injection must come after setContentView, because the views are looked up in the
        // inflated layout. setSupportActionBar must come after injection, because mToolbar is null
        // until then.
        ButterKnife.inject(this);
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_home_disclamer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the close item is handled here. Every other id goes to the superclass, and its
        // result becomes the return value.
        switch (item.getItemId()) {
            case R.id.item_close:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
