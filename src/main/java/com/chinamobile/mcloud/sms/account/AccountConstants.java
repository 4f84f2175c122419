/*
 * Declares an empty public class with no fields, methods or constants.
 */
package com.chinamobile.mcloud.sms.account;

public class AccountConstants {
}
