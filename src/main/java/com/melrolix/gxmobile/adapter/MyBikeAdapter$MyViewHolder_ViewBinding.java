/*
 * Binds MyBikeAdapter.MyViewHolder's four TextView fields to views inside a row. The constructor
 * looks up each required view in the source view and assigns it. unbind clears those fields and
 * drops the target reference.
 */
package com.melrolix.gxmobile.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chinamobile.mcloud.sms.R;

public class MyBikeAdapter$MyViewHolder_ViewBinding<T extends MyBikeAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyBikeAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is absent or of another type. The quoted string
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, com.melrolix.gxmobile.ui.R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, com.melrolix.gxmobile.ui.R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, com.melrolix.gxmobile.ui.R.id.tv_distance, "field 'tvDistance'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so any later call returns here without touching
    // fields.
    if (target == null) {
      return;
    }
    target.tvTitle = null;
    target.tvNumber = null;
    target.tvPosition = null;
    target.tvDistance = null;
    this.target = null;
  }
}
