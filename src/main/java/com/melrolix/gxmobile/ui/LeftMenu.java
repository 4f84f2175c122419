/*
 * Holds a context and inflates the slidingmenu_layout view; initData sets the tv field's text and
 * logs it.
 */
package com.melrolix.gxmobile.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class LeftMenu {

	
    private   TextView tv ; 
    private Context context;
   
    
	public LeftMenu(Context context) {
		super();
		this.context = context;
		initView();
	}
   
	
	/**
	 * Each call inflates a new view with no parent.
	 */
	public  View initView() {
		View view = View.inflate(context, R.layout.slidingmenu_layout, null);
        return view;
	}
   public void initData(){
	   tv.setText("hdheduhu");
	   Log.i("TAG4444", "66:"+tv.getText().toString());
   }
   
}
