/*
 * Holds update information (app name, force flag, download URL, notes, version id and orNot) and
 * passes it between components as a Parcelable. The Integer fields go through writeValue and
 * readValue so that a null survives the round trip, while strings use writeString and readString.
 * The Parcel constructor must read in the same order writeToParcel writes.
 */
package com.obvenix.credit.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVersion implements Parcelable {

	private String appName;// 应用名称
	private Integer lastForce;// 强制更新
	private String updateUrl;// 下载地址
	private String updateInfo;// 更新信息
	private String versionID;
	private Integer orNot;

	protected UpdateVersion(Parcel in) {
		appName = in.readString();
		// readValue returns Object, hence the cast, and a null written by writeValue comes back as
		// null.
		lastForce = (Integer) in.readValue(Integer.class.getClassLoader());
		updateUrl = in.readString();
		updateInfo = in.readString();
		versionID = in.readString();
		orNot = (Integer) in.readValue(Integer.class.getClassLoader());
	}


	public Integer getLastForce() {
		return lastForce;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public UpdateVersion() {
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getVersionID() {
		return versionID;
	}

	public static final Creator<UpdateVersion> CREATOR = new Creator<UpdateVersion>() {
		@Override
		public UpdateVersion createFromParcel(Parcel in) {
			return new UpdateVersion(in);
		}

		@Override
		public UpdateVersion[] newArray(int size) {
			return new UpdateVersion[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeValue(lastForce);
		dest.writeString(updateUrl);
		dest.writeString(updateInfo);
		dest.writeString(versionID);
		dest.writeValue(orNot);
	}
}
