/*
 * Serializable data holder for one business or menu entry. It carries an id, display texts, icon
 * references, a target url, a login-required flag and navigation settings, all set and read
 * through paired accessors with no checks and no defaults beyond Java's null and false.
 */
package com.melrolix.gxmobile.entity;

import java.io.Serializable;

public class BusinessEntity implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class,
	 * such as added fields.
	 */
	private static final long serialVersionUID = -5800491666557907908L;
	private String id;
	private String title;
	private String slogan;
	private String iconInCollection;
	private String iconUrl;
	/**
	 * Read through isNeedLogin and written through setNeedLogin; it is false until set.
	 */
	private boolean isNeedLogin;
	private String url;
    private String menuInstruction;
    private String backMode;
    private String navBarType;//控制navigation类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getIconInCollection() {
		return iconInCollection;
	}

	public void setIconInCollection(String iconInCollection) {
		this.iconInCollection = iconInCollection;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isNeedLogin() {
		return isNeedLogin;
	}

	public void setNeedLogin(boolean isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public String getMenuInstruction() {
        return menuInstruction;
    }

    public void setMenuInstruction(String menuInstruction) {
        this.menuInstruction = menuInstruction;
    }

    public String getNavBarType() {
        return navBarType;
    }

    public void setNavBarType(String navBarType) {
        this.navBarType = navBarType;
    }

    public String getBackMode() {
        return backMode;
    }

    public void setBackMode(String backMode) {
        this.backMode = backMode;
    }
}
