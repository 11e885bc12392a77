/*
 * Read-only view of a stored POI record: each getter returns one string column of this AVObject,
 * looked up by its key, and the class keeps no state of its own.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 地点, known by its map uid.
 */
@AVClassName("POI")
public class AVPOI extends AVObject {

	/**
	 * These keys must match the stored column names letter for letter, since every getter looks
	 * its value up by them; renaming one breaks reads of existing records.
	 */
	private static final String UID = "uid";

	private static final String POINAME = "poiName";

	private static final String POIADDRESS = "poiAddress";

	private static final String POIAGE = "poiAge";

	private static final String POIINFO = "poiInfo";

	private static final String POIOPENTIME = "poiOpenTime";

	private static final String POIURL = "poiUrl";

	public String getUID() {
		return this.getString(UID);
	}

	public String getPOIName() {
		return this.getString(POINAME);
	}

	public String getPOIAddress() {
		return this.getString(POIADDRESS);
	}

	public String getPOIAge() {
		return this.getString(POIAGE);
	}

	public String getPOIInfo() {
		return this.getString(POIINFO);
	}

	public String getPOIOpenTime() {
		return this.getString(POIOPENTIME);
	}

	public String getPOIUrl() {
		return this.getString(POIURL);
	}
}
