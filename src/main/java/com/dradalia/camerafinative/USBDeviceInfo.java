package com.dradalia.camerafinative;

/**
 * USBDeviceの情報保持用
 *
 */
public class USBDeviceInfo {
	private int fd;
	private int vid;
	private int pid;
	private String devPath;
	private byte mBytes[];
	private String newHashCode = "";

	/**
	 * Each byte becomes two uppercase hex digits, a space and "*". For example, {0x01, 0xAB} gives
	 * "01 *AB *", and null gives an empty string.
	 */
	private String ByteToString(final byte[] data) {
		final StringBuffer sb = new StringBuffer();

		final int len = (data == null) ? 0 : data.length;
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X ", data[i]));
			sb.append("*");
		}
		return sb.toString();
	}

	/**
	 * @return the fd
	 */
	public int getFd() {
		return fd;
	}

	/**
	 * @param fd the fd to set
	 */
	public void setFd(final int fd) {
		this.fd = fd;
	}

	/**
	 * @return the vid
	 */
	public int getVid() {
		return vid;
	}

	/**
	 * @param vid the vid to set
	 */
	public void setVid(final int vid) {
		this.vid = vid;
	}

	/**
	 * @return the pid
	 */
	public int getPid() {
		return pid;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(final int pid) {
		this.pid = pid;
	}

	/**
	 * @return the devPath
	 */
	public String getDevPath() {
		return devPath;
	}

	/**
	 * @param devPath the devPath to set
	 */
	public void setDevPath(final String devPath) {
		this.devPath = devPath;
	}

	/**
	 * Returns the stored array itself, so changes made through it do not update the hash.
	 */
	public byte[] getUsbRawDescriptor() {
		return this.mBytes;
	}

	public void setUsbRawDescriptor(byte[] data) {
		try {
			// A copy is kept so that later edits to the caller's array do not change it. A null
			// argument throws here, is caught, and leaves both fields unchanged.
			this.mBytes = data.clone();
			// The hash is printed as hex of a 32-bit int, so -1 becomes "ffffffff".
			this.setNewHashCode(String.format("%x", ByteToString(this.mBytes).hashCode()));
		} catch (final Throwable t) {
			t.printStackTrace();

		}
	}

	public String getNewHashCode() {
		return newHashCode;
	}

	private void setNewHashCode(String newHashCode) {
		this.newHashCode = newHashCode;
	}

}
