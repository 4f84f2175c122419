package com.zentezo.paygateway.payment;

import android.Manifest;
import android.app.Activity;

import com.zentezo.paygateway.d.StringLookup;
import com.zentezo.paygateway.permission.PermissionHelper;

/**
 * Channel texts and the permission check before a pay.
 * The masked-string entries return the string as given: every call site passes a blanked literal
 * and no key is in the code.
 */
public class ChannelKeys {
  private static final ChannelKeys INSTANCE = new ChannelKeys();

  public static ChannelKeys getInstance() {
    return INSTANCE;
  }

  public static String decode(String str) {
    return str;
  }

  public static String decodeString(String str) {
    return str;
  }

  public static String unmaskString(String str) {
    return str;
  }

  /**
   * Text of an error code
   */
  public static String getErrorMessage(String code) {
    return StringLookup.getEntry(code);
  }

  /**
   * Whether the pay runs authorised: the phone-state permission the SDK needs is granted
   */
  public boolean authorize(Activity activity) throws PayException {
    if (activity == null) {
      throw new PayException("");
    }
    return !new PermissionHelper(activity).anyPermissionDenied(Manifest.permission.READ_PHONE_STATE);
  }
}
