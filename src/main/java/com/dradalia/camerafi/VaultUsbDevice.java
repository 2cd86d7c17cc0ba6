package com.dradalia.camerafi;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.VaultUsbDeviceCreator;

/**
 * Holds the text details of a USB device and moves them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same eight strings in the same
 * order, and CREATOR is the static factory Android requires for unparceling.
 */
public class VaultUsbDevice implements Parcelable {
	/**
	 * The "0000" defaults apply only to the no-argument constructor; the Parcel constructor
	 * overwrites them with whatever was written, including null.
	 */
	private String productId = "0000";
	private String vendorId = "0000";
	private String manufacturer; //제조업체명
	private String serialNumber;//S/N
	private String productName;//모델명
	private String firmwareVersion; //펌웨어 버전
	private String devicePath;
	private String deviceName;

	public VaultUsbDevice() {

	}
	
	/**
	 * The read order must match writeToParcel exactly: vendor, product ID, manufacturer, product
	 * name, serial number, firmware, path, name. Note that product name comes before serial
	 * number, unlike the field order.
	 */
	public VaultUsbDevice(Parcel in) {
		vendorId = in.readString();
		productId = in.readString();
		manufacturer = in.readString();
		productName = in.readString();
		serialNumber = in.readString();
		firmwareVersion = in.readString();
		devicePath = in.readString();
		deviceName = in.readString();
	}
	
	@Override
	public int describeContents() {
		// Zero because the parcel carries only strings and no file descriptors.
		return 0;
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public void setDevicePath(String path) {
		this.devicePath = path;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order must be made to the Parcel constructor too, or the fields will
		// be read back into the wrong slots.
		dest.writeString(vendorId);
		dest.writeString(productId);
		dest.writeString(manufacturer);
		dest.writeString(productName);
		dest.writeString(serialNumber);
		dest.writeString(firmwareVersion);
		dest.writeString(devicePath);
		dest.writeString(deviceName);
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new VaultUsbDeviceCreator();
}
