/*
 * Mutable holder for one service's integration settings, set and read through plain accessors.
 * Only getAUTH_URL computes a value: it fills the stored template with CLIENT_ID and then
 * CALLBACK_URL. All three must therefore be set before the authorization address is read.
 */
package com.lorrera.lorrera.Utils.Integration;

public class AppParms {
    private String CLIENT_ID;
    private String CLIENT_SECRET;
    private String CALLBACK_URL;
    private String CALLBACK_CODE;
    private String API_URL;
    private String AUTH_URL;
    private String GRANT_TYPE;
    private int APP_NAME;

	public String getCLIENT_ID() {
		return CLIENT_ID;
	}
	public void setCLIENT_ID(String cLIENT_ID) {
		CLIENT_ID = cLIENT_ID;
	}
	public String getCLIENT_SECRET() {
		return CLIENT_SECRET;
	}
	public void setCLIENT_SECRET(String CLIENT_SECRET) {
		this.CLIENT_SECRET = CLIENT_SECRET;
	}
	public String getCALLBACK_URL() {
		return CALLBACK_URL;
	}
	public void setCALLBACK_URL(String CALLBACK_URL) {
		this.CALLBACK_URL = CALLBACK_URL;
	}
	public String getAPI_URL() {
		return API_URL;
	}
	public void setAPI_URL(String API_URL) {
		this.API_URL = API_URL;
	}
	public String getGRANT_TYPE() {
		return GRANT_TYPE;
	}
	public void setGRANT_TYPE(String GRANT_TYPE) {
		this.GRANT_TYPE = GRANT_TYPE;
	}
	/**
	 * For example, a template ending in client_id=%s&redirect_uri=%s, with id abc and callback cb,
	 * gives client_id=abc&redirect_uri=cb. Values are inserted without URL encoding, an unset id
	 * appears as null, and an unset template throws NullPointerException.
	 */
	public String getAUTH_URL() {
		return String.format(AUTH_URL, CLIENT_ID, CALLBACK_URL);
	}
	public void setAUTH_URL(String AUTH_URL) {
		this.AUTH_URL = AUTH_URL;
	}
	public String getCALLBACK_CODE() {
		return CALLBACK_CODE;
	}
	public void setCALLBACK_CODE(String CALLBACK_CODE) {
		this.CALLBACK_CODE = CALLBACK_CODE;
	}
	public int getAPP_NAME() {
		return APP_NAME;
	}
	public void setAPP_NAME(int aPP_NAME) {
		APP_NAME = aPP_NAME;
	}
}
