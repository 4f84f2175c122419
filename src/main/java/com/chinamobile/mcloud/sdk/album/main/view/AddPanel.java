/*
 * Custom panel with picture, video and center add buttons that shows or hides itself on toggle.
 * Showing it plays a short rotation on the add button. Hiding it tells the callback through
 * onClose. Each button tap is turned into an AddPanelAction and passed to the same callback, so
 * setAddPanelCallBack should be called before the panel can be tapped.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.mcloud.sdk.album.R;

public class AddPanel extends LinearLayout implements View.OnClickListener{

    public AddPanel(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated straight into this LinearLayout, because inflate with a root attaches
     * it, so the findViewById calls below search the panel itself. The panel then registers itself
     * as the click handler for all three buttons.
     */
    public AddPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.mcloud_sdk_album_add_panel, this);
        pictureButton = (LinearLayout) findViewById(R.id.ll_picture);
        videoButton = (LinearLayout) findViewById(R.id.ll_video);
        addButton = (ImageView) findViewById(R.id.iv_center_add);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public void setAddPanelCallBack(AddPanelCallback callback) {
        this.callback = callback;
    }

    private Context context;

    private ImageView addButton;
    private LinearLayout pictureButton;
    private LinearLayout videoButton;
    private AddPanelCallback callback;

    private final String logTag = "AddPanel";

    /**
     * Decides by the current visibility only: VISIBLE hides the panel, and both GONE and INVISIBLE
     * show it.
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The callback is optional here, and onClose fires before the panel is hidden.
     */
    private void hide() {
        if (callback != null) {
            callback.onClose();
        }
        setVisibility(GONE);

    }

    /**
     * Every show replays the rotation, so the add button animates each time the panel opens.
     */
    private void show(){
        setVisibility(VISIBLE);
        startRotation();
    }



    /**
     * Duration in milliseconds, as RotateAnimation.setDuration expects.
     */
    private final long animationDuration = 250;

    private RotateAnimation rotateAnimation;
    public void startRotation() {
        // The animation is built lazily once and reused. It turns from -45 to 0 degrees around the
        // button's centre, slows down sharply because of the interpolator factor 3, and keeps its
        // end angle because fillAfter is set.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(-45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(animationDuration);
            rotateAnimation.setInterpolator(new DecelerateInterpolator(3));
            rotateAnimation.setFillAfter(true);
        }
        // Clearing first makes a repeated show restart the turn from -45 degrees instead of
        // continuing a running one.
        addButton.clearAnimation();
        addButton.startAnimation(rotateAnimation);
    }

    /**
     * Buttons are matched by identity, and callback is used without a null check, unlike hide.
     */
    @Override
    public void onClick(View v) {
        if (v == addButton) {
            callback.onAction(AddPanelAction.EXIT);
        } else if (v == pictureButton) {
            callback.onAction(AddPanelAction.PICTURE);
        } else if (v == videoButton) {
            callback.onAction(AddPanelAction.VIDEO);
        }
    }

    public enum AddPanelAction {
        PICTURE,
        VIDEO,
        EXIT
    }

    public interface AddPanelCallback {
        void onClose();

        void onAction(AddPanelAction action);

    }


}
