/*
 * Shows a popup explaining why SMS and contacts access are needed. Its main button closes the
 * popup and asks for both permissions through the activity, passing on the caller's request code
 * and callback. The close icon and the dimmed background only close it. newInstance builds the
 * popup and adds it to the activity's root view.
 */
package be.obnonia.imok.core.view;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.obnonia.imok.R;
import be.obnonia.imok.core.model.PermissionCallback;

/**
 * Popup that says why contacts and SMS are needed; its button asks for both.
 */
public class PermissionPopup extends PopupView {

    private final View centerView;

    private PermissionPopup(@NonNull final CoreActivity activity, final int requestCode, @NonNull final PermissionCallback callback) {
        super(activity);
        // Reuses the social popup layout, which is why its icon is hidden below.
        centerView = LayoutInflater.from(activity).inflate(R.layout.social_popup, null);
        ((TextView) centerView.findViewById(R.id.popup_text)).setText(R.string.permission_rationale_body);
        centerView.findViewById(R.id.popup_icon).setVisibility(GONE);
        Button button = (Button) centerView.findViewById(R.id.main_button);
        button.setText(R.string.permission_rationale_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // The callback then receives the grant results for both permissions.
                activity.requestPermissions(requestCode, callback, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
            }
        });
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        centerView.findViewById(R.id.popup_close).setOnClickListener(closeListener);
        background.setOnClickListener(closeListener);
        // Must come last: the base class adds getChildMainView, and that only returns a view once
        // centerView has been assigned above.
        onChildInit();
    }

    /**
     * Show the popup over the activity.
     */
    public static PermissionPopup newInstance(@NonNull CoreActivity activity, int requestCode, @NonNull PermissionCallback callback) {
        PermissionPopup popup = new PermissionPopup(activity, requestCode, callback);
        activity.getRootView().addView(popup);
        return popup;
    }

    @Override
    protected View getChildMainView() {
        return centerView;
    }
}
