/*
 * Copies the views of a ServiceFragment's layout into its fields and later clears them. The
 * constructor looks up each of the thirteen views by resource id inside the given root view and
 * casts it to the field's type. findRequiredViewAsType throws an IllegalStateException when a view
 * is missing or has another type, so a layout lacking any of these ids fails at bind time. unbind
 * nulls the same fields and must follow construction, once.
 */
package com.melrolix.gxmobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.view.PreferentialViewPager;
import com.melrolix.gxmobile.view.ServiceTabLayout;

public class ServiceFragment_ViewBinding<T extends ServiceFragment> implements Unbinder {
  /**
   * Fragment whose fields get filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  @UiThread
  public ServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only names the field in the exception message if this lookup fails.
    target.ivLoginLogo = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'ivLoginLogo'", ImageView.class);
    target.tvSreachTitle = Utils.findRequiredViewAsType(source, R.id.tv_sreach_title, "field 'tvSreachTitle'", TextView.class);
    target.llHomeBarName = Utils.findRequiredViewAsType(source, R.id.ll_homeBarName, "field 'llHomeBarName'", RelativeLayout.class);
    target.headerRight = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'headerRight'", SmartImageView.class);
    target.homeTopUserinfoDotnum = Utils.findRequiredViewAsType(source, R.id.home_top_userinfo_dotnum, "field 'homeTopUserinfoDotnum'", TextView.class);
    target.ivSreach = Utils.findRequiredViewAsType(source, R.id.iv_sreach, "field 'ivSreach'", ImageView.class);
    target.rllTitleLayout = Utils.findRequiredViewAsType(source, R.id.rll_title_layout, "field 'rllTitleLayout'", RelativeLayout.class);
    target.root_llyout = Utils.findRequiredViewAsType(source, R.id.root_llyout, "field 'root_llyout'", LinearLayout.class);
    target.root_service_menu = Utils.findRequiredViewAsType(source, R.id.root_service_menu, "field 'root_service_menu'", LinearLayout.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", ServiceTabLayout.class);
    target.sivBanner = Utils.findRequiredViewAsType(source, R.id.siv_banner, "field 'sivBanner'", SmartImageView.class);
    target.lv_service_list = Utils.findRequiredViewAsType(source, R.id.lv_service_list, "field 'lv_service_list'", ListView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", PreferentialViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.ivLoginLogo = null;
    target.tvSreachTitle = null;
    target.llHomeBarName = null;
    target.headerRight = null;
    target.homeTopUserinfoDotnum = null;
    target.ivSreach = null;
    target.rllTitleLayout = null;
    target.root_llyout = null;
    target.root_service_menu = null;
    target.tablayout = null;
    target.sivBanner = null;
    target.lv_service_list = null;
    target.viewpager = null;

    // Dropping the reference releases the fragment and makes the check above reject later calls.
    this.target = null;
  }
}
