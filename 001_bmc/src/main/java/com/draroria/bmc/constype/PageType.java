/*
 * Lists the pages and request paths the application refers to, each constant holding one relative
 * path returned by getPage; VERIRY_CODE matches the verify-code mapping in AppCtrllor.
 */
package com.draroria.bmc.constype;

public enum PageType {
	
	KEY_WILLINVALID_PAGE("static/willbeinvalid.jsp"),/*即将过期提示页面*/
	KEY_INVALID_PAGE("static/invalid.jsp"),/*已过期提示页面*/
	INIT_PAGE("static/setup/setup.html"),/*系统没有初始化 设置页面*/
	LOGIN_PAGE("static/login.jsp"),/*登陆页面*/
	INDEX_PAGE("index.jsp"),/*系统主页面*/
	VERIRY_CODE("bmc-core/app/geVerifyCode"),/*验证码获取 */
	QR_CODE("static/qrcode.html")
	;

	private String page = "";
	PageType(String pg) {
		page = pg;
	}
	public String getPage() {
		return page;
	}
	
}
