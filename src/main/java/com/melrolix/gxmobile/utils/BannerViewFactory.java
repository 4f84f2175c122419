/*
 * Builds banner views from an ItemInfo. Each method inflates a layout and loads the image from the
 * item's getDate() value, showing a default placeholder meanwhile, then returns the view without
 * attaching it to a parent.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.R;

public class BannerViewFactory {


    /**
     * 生成广告条
     */
    public static View createImageBanner(Context context, ItemInfo banner) {
        View view = null;
        SmartImageView imageView = null;

        // Inflating with a null root leaves the layout params unset until the caller adds the view
        // to a container.
        view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        imageView = (SmartImageView) view.findViewById(R.id.image_banner);
        imageView.setImageUrl(banner.getDate(), R.drawable.icon_default_long);
        return view;
    }

    public static View createBigDataBanner(Context context, ItemInfo banner) {
        View view = null;
        SmartImageView imageView_bigdata = null;
        TextView bigdata_txt_view = null;

        view = LayoutInflater.from(context).inflate(R.layout.bigdata_view_banner, null);
        imageView_bigdata = (SmartImageView) view.findViewById(R.id.image_banner);
        bigdata_txt_view = (TextView) view.findViewById(R.id.text_banner);

        String content=banner.getContent();
        StringBuilder strb=new StringBuilder(content);

        // Content must not be null. Text of up to 8 characters is shown as is, and 9 to 16
        // characters get a line break after the 8th, so 12 characters show as 8, a newline, then
        // 4.
        if (content.length()<=8){
            bigdata_txt_view.setText(content);
        }else if(content.length()>8&&content.length()<=16){
            // 在第8个字符后插入换行符
            strb.insert(8, "\n");
            bigdata_txt_view.setText(strb.toString());
        } else if (content.length()>16){
            // Longer text breaks after the 9th character and keeps 17 characters (9, the newline
            // and 7) plus "...", so a 20-character text shows its first 16 characters on two
            // lines.
            strb.insert(9, "\n");
            content = strb.toString() ;
            content=content.substring(0,17);// 取前17个字符
            bigdata_txt_view.setText(content+"...");
        }
        bigdata_txt_view.setPadding(5,5,10,5);
        bigdata_txt_view.setGravity(Gravity.CENTER);
        bigdata_txt_view.setTextColor(0xff666666);
        bigdata_txt_view.setSingleLine(false);
        imageView_bigdata.setImageUrl(banner.getDate(),R.drawable.icon_default_long);
        return view;
    }

}
