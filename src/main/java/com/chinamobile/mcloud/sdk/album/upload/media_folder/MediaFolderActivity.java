/*
 * Lets the user choose local pictures or videos to upload, using one ListView in two modes. Opened
 * through start() with a type, it first lists folders from LocalMediaManager with their counts. A
 * tap on a folder lists its items with check boxes and shows the upload button. The button turns
 * the checked items into FileBase objects, hands them to the transfer module as upload tasks and
 * closes the screen; back from the item list returns to the folders.
 */
package com.chinamobile.mcloud.sdk.album.upload.media_folder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.mcloud.common.base.Constants;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.sdk.album.image.LocalMediaManager;
import com.chinamobile.mcloud.sdk.album.upload.model.LocalMediaFolder;
import com.chinamobile.mcloud.sdk.album.upload.model.LocalMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (type 1) or videos (type 2) of the phone to upload: first the folder, then the
 * items in it; the chosen items become upload tasks of the transfer list.
 */
public class MediaFolderActivity extends Activity {

    private static final String EXTRA_TYPE = "media_type";

    /**
     * 1 selects pictures and any other value selects videos; a missing extra counts as 1.
     */
    private int type;
    private ListView listView;
    private Button uploadButton;
    private List<LocalMediaFolder> folders;
    /**
     * Null while the folder list shows and set while a folder's items show; onBackPressed uses
     * this to tell the two modes apart.
     */
    private List<LocalMediaItem> items;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, MediaFolderActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        uploadButton = new Button(this);
        uploadButton.setText("上传");
        uploadButton.setVisibility(View.GONE);
        root.addView(uploadButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        showFolders();
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadChecked();
            }
        });
    }

    private void showFolders() {
        LocalMediaManager manager = LocalMediaManager.getInstance(this);
        folders = type == 1 ? manager.listImageFolders(LocalMediaManager.DEFAULT_LIMIT)
                : manager.listVideoFolders(LocalMediaManager.DEFAULT_LIMIT);
        List<String> names = new ArrayList<>();
        for (LocalMediaFolder folder : folders) {
            names.add(folder.getName() + " (" + folder.getCount() + ")");
        }
        // Restores the plain mode after showItems set multiple choice, so folder rows act as
        // simple taps again.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // folders is read at tap time, so the position matches the list set in this call.
                showItems(folders.get(position));
            }
        });
    }

    private void showItems(LocalMediaFolder folder) {
        LocalMediaManager manager = LocalMediaManager.getInstance(this);
        items = type == 1 ? manager.listImagesInFolder(folder.getBucketId())
                : manager.listVideosInFolder(folder.getBucketId());
        List<String> names = new ArrayList<>();
        for (LocalMediaItem item : items) {
            names.add(item.getName());
        }
        // In item mode a tap only toggles the row's check; the folder listener is removed so that
        // the same position cannot open a folder.
        listView.setOnItemClickListener(null);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        uploadButton.setVisibility(View.VISIBLE);
    }

    private void uploadChecked() {
        List<FileBase> files = new ArrayList<>();
        // Positions never checked read as false from the SparseBooleanArray, so only the checked
        // rows of the current folder become files.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                LocalMediaItem item = items.get(i);
                FileBase file = new FileBase();
                file.setName(item.getName());
                file.setPath(item.getPath());
                // Both path and localPath get the item's device path.
                file.setLocalPath(item.getPath());
                file.setSize(item.getSize());
                // The item's time is multiplied by 1000 before it is stored; for example, 5
                // becomes 5000.
                file.setUpdateTime(item.getDateModified() * 1000);
                // Type 1 maps to file type "1" and anything else to "3", the codes the album tabs
                // use for pictures and videos.
                file.setFileType(type == 1 ? "1" : "3");
                files.add(file);
            }
        }
        // With nothing checked, a toast asks for a choice and the screen stays open.
        if (files.isEmpty()) {
            ToastUtil.showDefaultToast(this, "请选择要上传的文件");
            return;
        }
        ModuleDispatcher.requestTransferContact().addUploadTasks(this, files,
                type == 1 ? Constants.FileTypeConstants.TYPE_IMAGE : Constants.FileTypeConstants.TYPE_VIDEO);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the item list, back returns to the folder list, which is read again from
        // LocalMediaManager; from the folder list, back leaves the activity.
        if (items != null) {
            items = null;
            uploadButton.setVisibility(View.GONE);
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
