/*
 * Describes one image waiting to be uploaded: its local file name, upload name and extension,
 * kind, and creation time. toJson and fromJSON convert it to and from JSON. Equality and hashing
 * use only FileName, so two records for the same local file count as one in sets and lookups.
 */
package com.norrador.taxidispatch.info;

import com.norrador.taxidispatch.Common;

import org.json.JSONObject;

public class UploadImageInfo {
	public enum UploadImageType {
		Unknown,
		DriverSig,
		PaxSig,
		Voucher
	}

	public String FileName;
	public String UploadFileName;
	public String UploadFileExt;
	public UploadImageType ImageType;
	/**
	 * Milliseconds since the epoch, taken at construction; fromJSON replaces it with the stored
	 * value, or 0 when the key is absent.
	 */
	long Timestamp;
	public UploadImageInfo() {
		FileName = "";
		UploadFileName = "";
		UploadFileExt = "";
		ImageType = UploadImageType.Unknown;
		Timestamp = System.currentTimeMillis();
	}
	private static final String JSON_FILE_NAME = "fileName";
	private static final String JSON_UPLOAD_FILE_NAME = "uploadFileName";
	private static final String JSON_UPLOAD_FILE_EXT = "uploadFileExt";
	private static final String JSON_UPLOAD_TYPE = "uploadType";
	private static final String JSON_TIMESTAMP = "timestamp";

	@Override
	public boolean equals(Object o) { // Equal when the file names match

		// Skip if same object.
		if (this == o) return true;

		// Not same type, so don't allow.
		if(o instanceof UploadImageInfo ) {
			return  (this.FileName).equals(((UploadImageInfo) o).FileName);
		}
		else {
			return false;
		}
	}
	@Override
	public int hashCode() {
		return this.FileName.hashCode();
	}

	/**
	 * Missing string keys become empty strings; the type is read back by enum name through
	 * valueOf, so a missing or unrecognised name throws instead of giving Unknown.
	 */
	static UploadImageInfo fromJSON(JSONObject json) {
		UploadImageInfo uii = new UploadImageInfo();
		uii.FileName = json.optString(JSON_FILE_NAME);
		uii.UploadFileName = json.optString(JSON_UPLOAD_FILE_NAME);
		uii.UploadFileExt = json.optString(JSON_UPLOAD_FILE_EXT);
		uii.ImageType = UploadImageType.valueOf(json.optString(JSON_UPLOAD_TYPE));
		uii.Timestamp = json.optLong(JSON_TIMESTAMP);
		return uii;
	}

	JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_FILE_NAME, FileName);
			json.put(JSON_UPLOAD_FILE_NAME, UploadFileName);
			json.put(JSON_UPLOAD_FILE_EXT, UploadFileExt);
			json.put(JSON_UPLOAD_TYPE, ImageType.name());
			json.put(JSON_TIMESTAMP, Timestamp);
		} catch (Exception e) {
			Common.logError(e, "UploadImageInfo.toJson");
		}
		return json;
	}
}
