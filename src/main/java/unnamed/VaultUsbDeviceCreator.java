/*
 * Parcelable.Creator that rebuilds each VaultUsbDevice through its Parcel constructor; newArray
 * returns an array of size empty (null) slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradalia.camerafi.VaultUsbDevice;

/**
 * Rebuilds VaultUsbDevice objects from a Parcel (VaultUsbDevice.CREATOR).
 */
public class VaultUsbDeviceCreator implements Parcelable.Creator<VaultUsbDevice> {
	@Override
	public VaultUsbDevice createFromParcel(Parcel in) {
		return new VaultUsbDevice(in);
	}

	@Override
	public VaultUsbDevice[] newArray(int size) {
		return new VaultUsbDevice[size];
	}
}
