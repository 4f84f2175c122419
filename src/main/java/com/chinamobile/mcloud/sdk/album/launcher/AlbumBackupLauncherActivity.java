/*
 * Launcher album backup screen. It inflates its launcher layout as the root, then fills the
 * launcher container with a user info view followed by the presenter's view in FILL tab style.
 * Only after that are the title bar and add panel set up.
 */
package com.chinamobile.mcloud.sdk.album.launcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.mcloud.common.widget.userinfo.UserInfoPresenter;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.base.AlbumBackupBaseActivity;
import com.chinamobile.mcloud.sdk.album.main.AlbumBackupPresenter;
import com.chinamobile.mcloud.sdk.album.main.view.TabStyle;

public class AlbumBackupLauncherActivity extends AlbumBackupBaseActivity {

    private LinearLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which sets the content view that launcher_container is
        // looked up in; it also assigns presenter.
        rotateAddButton();
        initTitleBar(R.id.title_bar, getString(R.string.mcloud_sdk_albumBackup_title));
        initAddPanel(R.id.iv_center_add);

    }

    @Override
    protected View createContentView() {
        // Also stores the root in rootLayout, which initAddPanel attaches the panel to.
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mcloud_sdk_album_launcher_activity,null);

        return rootLayout;
    }

    private void rotateAddButton(){
        container = (LinearLayout)findViewById(R.id.launcher_container);
        UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this);
        container.addView(userInfoPresenter.getView());

        presenter = new AlbumBackupPresenter(this, TabStyle.FILL);
        container.addView(presenter.getView());
    }
}
