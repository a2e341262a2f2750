/*
 * Holds the data for one row of the Wi-Fi setup step list: int resource ids for the step label,
 * image, title and subtitle, a network name and icon, and two flags that the fragment's adapter
 * turns into VISIBLE or GONE.
 */
package com.lanmerix.soft.slivercrest.wifiSetting.model;

public class SetModel {
	/**
	 * Unlike netName, these ints are resource ids that the adapter passes straight to setText and
	 * setImageResource.
	 */
	private int stepName;
	private int setImgId;
	private int title;
	private int subTitle;
	private String netName;
	private int netId;
	private boolean isShowLine;
	private boolean isShowNet;

	public boolean isShowNet() {
		return isShowNet;
	}

	public void setShowNet(boolean showNet) {
		isShowNet = showNet;
	}

	public int getStepName() {
		return stepName;
	}

	public void setStepName(int stepName) {
		this.stepName = stepName;
	}

	public int getSetImgId() {
		return setImgId;
	}

	public void setSetImgId(int setImgId) {
		this.setImgId = setImgId;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(int subTitle) {
		this.subTitle = subTitle;
	}

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public int getNetId() {
		return netId;
	}

	public void setNetId(int netId) {
		this.netId = netId;
	}

	public boolean isShowLine() {
		return isShowLine;
	}

	public void setShowLine(boolean showLine) {
		isShowLine = showLine;
	}
}
