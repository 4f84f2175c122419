package com.melrolix.gxmobile.interfaces;

/**
 * 承载各Tab页面的宿主界面（MainActivity）；页面持有它作为宿主的引用。
 */
public interface HostCallback {
}
