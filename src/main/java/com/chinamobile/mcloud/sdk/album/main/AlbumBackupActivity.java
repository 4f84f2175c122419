/*
 * Album backup screen that fills its container with the presenter's view in SIMPLE tab style,
 * sized to match the container, then sets up the title bar and add panel.
 */
package com.chinamobile.mcloud.sdk.album.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.base.AlbumBackupBaseActivity;
import com.chinamobile.mcloud.sdk.album.main.view.TabStyle;

public class AlbumBackupActivity extends AlbumBackupBaseActivity {

    private LinearLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so ll_container can be found; it assigns presenter, which
        // onDestroy uses.
        rotateAddButton();
        initTitleBar(R.id.title_bar, getString(R.string.mcloud_sdk_albumBackup_title));
        initAddPanel(R.id.iv_center_add);

    }

    @Override
    protected View createContentView() {
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mcloud_sdk_album_album_backup_main,null);
        return rootLayout;
    }

    private void rotateAddButton(){
        container = (LinearLayout)findViewById(R.id.ll_container);
        presenter = new AlbumBackupPresenter(this, TabStyle.SIMPLE);
        container.addView(presenter.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * After the base class empties the shared file lists, tells the presenter its view is gone,
     * which passes onDestroy on to the view controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onViewDestroyed();
    }
}
