package unnamed;

/**
 * The stored licence (the values AuthPreferences keeps: serialkey, email, isKeyAuth, expiryDate)
 * and the device it runs on, as CouponActivationTask.loadDeviceInfo fills them.
 */
public class DeviceInfo {
	public String serialKey = "";
	public String email = "";
	public boolean regular = false;
	public String expiryDate = "";

	public String model = "";
	public String serial = "";
	public String id = "";
	public int code;
}
