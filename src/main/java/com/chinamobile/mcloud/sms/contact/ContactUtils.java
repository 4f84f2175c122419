/*
 * Looks up contact data in the Android contacts provider for SMS addresses: a photo bitmap, a
 * display name, or a map from every stored number to its name. Name lookup uses a SQL selection
 * from buildPhoneQuery that compares numbers stripped of '-' and spaces, so differences in
 * formatting do not block a match. Photo lookup takes two queries: the phone filter URI yields a
 * raw contact id, then loadContactPhoto reads the photo blob for that id. The public methods catch
 * failures and return null, the input address or the map built so far.
 */
package com.chinamobile.mcloud.sms.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.chinamobile.mcloud.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class ContactUtils
{
	private ContactUtils(){}
	
    /**
	 * 通过指定联系人的raw_contact_id获取该联系人的头像
	 * 
	 * @param context
	 * @param contactID
	 */
	private static Bitmap loadContactPhoto(Context context, long contactID) {
		// Reads the photo blob from column data15 of the first data row that has this
		// raw_contact_id and the photo mimetype. data starts as an empty array, so no row, a null
		// blob and an empty blob all skip decoding and return null.
		Bitmap pic = null;
		byte[] data = new byte[0];

		Uri uri = Uri.parse("content://com.android.contacts/data");
		Cursor cursor = context.getContentResolver().query(uri, null, "raw_contact_id = " + contactID
				+ " AND " + "mimetype ='vnd.android.cursor.item/photo'", null, null);
		if (cursor != null && cursor.moveToFirst()) {
			data = cursor.getBlob(cursor.getColumnIndex("data15"));
		}
		if(cursor != null){
		    cursor.close();
		}
		
		if (data != null && data.length != 0) {
			pic = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
		
		return pic;
	}
	/**
	 * 获取联系人的头像
	 * 
	 * @param context
	 * @param address
	 */
	public static Bitmap getContactPhoto(Context context, String address) {
		// Queries the phone filter URI for the address and takes raw_contact_id from the first
		// matching row, then loads that raw contact's photo. This cursor stays open during the
		// nested query and is closed in finally. Any exception returns null.
		Bitmap bm = null;
		Cursor cursor = null;

		try {
			Uri uri = Uri.parse(CONTACT_PHOTO_URI_PREFIX + address);
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Long contactId = cursor.getLong(cursor.getColumnIndex("raw_contact_id"));
				if (contactId != null) {
					bm = loadContactPhoto(context, contactId);
				}
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * The address is appended to this path as given, without encoding.
	 */
	private static final String CONTACT_PHOTO_URI_PREFIX = "content://com.android.contacts/data/phones/filter/";

	/**
	 * 去掉 '-' 和空格后的 data1 列，用于号码比对
	 */
	private static final String PHONE_NUMBER_FILTER = "replace(replace(data1, '-', ''), ' ', '')";

	/**
	 * 获取相关联系人的名字，如果联系人不存在，那么直接返回address这个值
	 * @param context
	 * @param address
	 */
	public static String getContactName( Context context , String address)
    {
    	// A null selection from buildPhoneQuery (empty address) returns the address unchanged.
    	// Otherwise the first phone row matching the selection supplies the display name, and no
    	// match or a failed query leaves the address as the result. Only an exception outside the
    	// inner try returns null.
    	try {
    		
    		final String key = buildPhoneQuery(address);  // 按号码匹配的查询条件
    		
    		if (com.chinamobile.mcloud.common.util.StringUtils.isEmpty(key)) {
    		    return address;
	        }
    		
    		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;//联系人URI；
    		Cursor cursor = null;
    		String column = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    		
    		// 搜索联系人数据库，取匹配号码的联系人名字
    		try {
    			cursor = context.getContentResolver().query(
    					uri,    // 联系人Uri；
    					null,          // 要取得的数据列
    					key ,           // 指定条件
    					null,          // 用于替换第三个参数（selection）中的?部分
    					null           // 指定排序
    					);
    			
    			if( cursor !=null){
    				if(cursor.moveToFirst()){
    					// No sort order is passed, so when several contacts match, the provider's
    					// row order decides which name is used.
    					address = cursor.getString(cursor.getColumnIndexOrThrow(column));
    				}
    			}
    			
    		} catch (Exception e) {
    			Log.e("ContactUtils", "exception occurs", e);
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    			}
    		}
    		
    	} catch (Exception e) {
    		return null;
    	}
    	
        return address;
    }
	
	/**
	 * Reads display_name and data1 of all phones;
	 * @return Map from phone number (also with "+86" and "12520" prefixes) to display name;
	 */
	public static Map<String,String> getContactPhoneMap(Context context )
    {
        // Reads the name and number of every phone row in one query and normalizes each number, so
        // callers can resolve many addresses with plain map lookups.
        String[] projection =  {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Map<String,String> resMap = new HashMap<String, String>();

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null
            );

            // A null cursor makes getCount throw, and the catch below then returns an empty map.
            for( int i=0;i<cursor.getCount();i++){
                cursor.moveToPosition(i);
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String num =  cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (num == null) {
                    continue;
                }
                num = num.replaceAll("-","");
                num = num.replaceAll(" ","");
                // Example: '+86 138-0013-8000' becomes '+8613800138000' after stripping, then
                // '13800138000'. Any number that contains '+86' at any position loses its first
                // three characters.
                if(num.length() > 3 && num.indexOf("+86") != -1){
                    num = num.substring(3);
                }
                // A leading '86' is then dropped, so '8613800138000' also ends as '13800138000'.
                if(num.length() > 2 && num.substring(0,2).equals("86")){
                    num = num.substring(2);
                }

                // The first contact seen for a normalized number keeps all three keys, and later
                // duplicates are skipped. The '+86' and '12520' variants let addresses in those
                // forms find the same name.
                if(!resMap.containsKey(num)){
                	resMap.put(num,name);
                	resMap.put("+86"+num,name);
    				resMap.put("12520"+num,name);                	
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resMap;
    }
	
	/**
	 * Build query for phone number search on the table of phones;
	 * data1 (without '-' and ' ') is matched against address and "+86" + address,
	 * and, if address contains '+', also against address without its first three chars.
	 *
	 * @param address
	 * @return Query String value for phones, null if address is empty;
	 */
	private static String buildPhoneQuery(String address)
	{
		// Example: '138 0013-8000' gives a selection where the stripped data1 equals '13800138000'
		// or '+8613800138000'. For '+8613800138000' a third clause also compares against
		// '13800138000'.
		String checkStr = null;

		if (!com.chinamobile.mcloud.common.util.StringUtils.isEmpty(address)) {
			address = address.replaceAll("-", "");
			address = address.replaceAll(" ", "");
			// 转义单引号，避免号码内容破坏查询条件
			address = address.replace("'", "''");
			StringBuilder qs = new StringBuilder();

			qs.append(PHONE_NUMBER_FILTER)
					.append("='").append(address).append("'")
					.append(" or ")
					.append(PHONE_NUMBER_FILTER)
					.append("='").append("+86" + address).append("'");

			// Any address that contains '+' loses exactly three leading characters here, whatever
			// its prefix length.
			if( address.indexOf('+') != -1 && address.length() > 3) {
				qs.append(" or ")
						.append(PHONE_NUMBER_FILTER)
						.append("='").append(address.substring(3)).append("'");
			}

			checkStr = qs.toString();
		}

		return checkStr;
	}

}
