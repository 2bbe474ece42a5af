package be.obnonia.imok.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen popup over the screen: a dimmed background with the subclass's view in its centre.
 */
public abstract class PopupView extends FrameLayout {

    protected View background;

    public PopupView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PopupView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context) {
        setClickable(true);
        background = new View(context);
        background.setBackgroundColor(0x99000000);
    }

    /**
     * @return the view shown in the centre of the popup.
     */
    protected abstract View getChildMainView();

    /**
     * Add the background and the subclass's view; called by the subclass once its view is ready.
     */
    protected void onChildInit() {
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(getChildMainView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Remove the popup from the screen.
     *
     * @return whether it was open.
     */
    public boolean close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return false;
        parent.removeView(this);
        return true;
    }
}
