/*
 * Supplies one logo cell for each share platform name in the list. Each getView call inflates a
 * new share_item layout, hides its text label, and shows the bitmap decoded from the drawable
 * named "logo_" plus the platform name, found through ResHelper.getBitmapRes. getItem returns null
 * and getItemId returns 0 at every position, so callers must map a position back to shareNames
 * themselves.
 */
package com.melrolix.gxmobile.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {

  private Activity activity;

  /**
   * Each name selects the logo drawable for its cell, and the list size sets the count.
   */
  private List<String> shareNames;

  public SharePlatformAdapter(Activity activity, List<String> shareNames) {
    this.activity = activity;
    this.shareNames = shareNames;
  }

  @Override
  public int getCount() {
    return shareNames.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so every call inflates a new layout and no views are recycled.
    LayoutInflater inflater = activity.getLayoutInflater();
    LinearLayout convertView1 = (LinearLayout) inflater.inflate(
        R.layout.share_item, null);
    TextView textView = (TextView) convertView1
        .findViewById(R.id.share_gridview_item_textview);
    ImageView imageView = (ImageView) convertView1
        .findViewById(R.id.share_gridview_item_imageView);
    // The text view is hidden, so only the logo is visible.
    textView.setVisibility(View.GONE);
    String shareName = shareNames.get(position);
    com.mob.tools.utils.ResHelper.getStringRes(activity, shareName);
    // look up the platform logo drawable by name
    int logoId = com.mob.tools.utils.ResHelper.getBitmapRes(activity, "logo_" + shareName);
    // For a name such as "Email", the id is that of the drawable "logo_Email", which is decoded
    // into a bitmap from the activity's resources.
    imageView.setImageBitmap(BitmapFactory.decodeResource(activity
        .getResources(), logoId));
    return convertView1;
  }

}
