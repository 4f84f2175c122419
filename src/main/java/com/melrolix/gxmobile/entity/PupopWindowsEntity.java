/*
 * Carries a popup's content as twelve String fields: show and clickable settings, display texts
 * and images, and a left and a right button, each given as a url and a caption. No value is parsed
 * here, so even the yes/no settings reach callers as raw text that they must compare themselves.
 */
package com.melrolix.gxmobile.entity;

public class PupopWindowsEntity {

	private String checkPupop;//是否提示弹窗
	private String flag;//是否可以点击应用
	private String pupopTitle;//弹窗标题
	private String popupPictrue;//弹窗图片
	private String pupopNane;//弹窗内容
	private String pupopReason;//不可点击原因
	private String pupopColor;//文字颜色
	private String PictruerClose;//提示弹窗关闭图标的url
	
	
	/**
	 * The left button is a url and a caption. The constructor sets both together, and they are
	 * read back separately, as are the right button's two fields below.
	 */
	private String leftUrl;
	private String leftWords;
	
	private String rightUrl;
	private String rightWords;
	
	/**
	 * All twelve parameters are Strings, so passing two of them in swapped order still compiles.
	 * The order is checkPupop, flag, title, picture, text, reason, colour, close icon, left url,
	 * left words, right url, right words.
	 */
	public PupopWindowsEntity(String checkPupop, String flag, String pupopTitle,
            String popupPictrue, String pupopNane, String pupopReason,
            String pupopColor, String pictruerClose, String leftUrl,
            String leftWords, String rightUrl, String rightWords) {
        super();
        this.checkPupop = checkPupop;
        this.flag = flag;
        this.pupopTitle = pupopTitle;
        this.popupPictrue = popupPictrue;
        this.pupopNane = pupopNane;
        this.pupopReason = pupopReason;
        this.pupopColor = pupopColor;
        // Assigned without this because the field name starts with a capital letter and so differs
        // from the parameter pictruerClose.
        PictruerClose = pictruerClose;
        this.leftUrl = leftUrl;
        this.leftWords = leftWords;
        this.rightUrl = rightUrl;
        this.rightWords = rightWords;
    }
	
	
	
	
	public String getCheckPupop() {
		return checkPupop;
	}




	public void setCheckPupop(String checkPupop) {
		this.checkPupop = checkPupop;
	}




	public String getFlag() {
		return flag;
	}




	public void setFlag(String flag) {
		this.flag = flag;
	}




	public String getPupopTitle() {
		return pupopTitle;
	}




	public void setPupopTitle(String pupopTitle) {
		this.pupopTitle = pupopTitle;
	}




	public String getPopupPictrue() {
		return popupPictrue;
	}




	public void setPopupPictrue(String popupPictrue) {
		this.popupPictrue = popupPictrue;
	}




	public String getPupopNane() {
		return pupopNane;
	}




	public void setPupopNane(String pupopNane) {
		this.pupopNane = pupopNane;
	}




	public String getPupopReason() {
		return pupopReason;
	}




	public void setPupopReason(String pupopReason) {
		this.pupopReason = pupopReason;
	}




	public String getPupopColor() {
		return pupopColor;
	}




	public void setPupopColor(String pupopColor) {
		this.pupopColor = pupopColor;
	}




	public String getPictruerClose() {
		return PictruerClose;
	}




	public void setPictruerClose(String pictruerClose) {
		PictruerClose = pictruerClose;
	}




	public String getLeftUrl() {
		return leftUrl;
	}




	public void setLeftUrl(String leftUrl) {
		this.leftUrl = leftUrl;
	}




	public String getLeftWords() {
		return leftWords;
	}




	public void setLeftWords(String leftWords) {
		this.leftWords = leftWords;
	}




	public String getRightUrl() {
		return rightUrl;
	}




	public void setRightUrl(String rightUrl) {
		this.rightUrl = rightUrl;
	}




	public String getRightWords() {
		return rightWords;
	}




	public void setRightWords(String rightWords) {
		this.rightWords = rightWords;
	}
	

	
}
