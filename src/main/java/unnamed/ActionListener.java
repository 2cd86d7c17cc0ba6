/*
 * Defines a callback that receives an action code plus free-form extra information; the constants
 * are the failure codes an implementation may be handed.
 */
package unnamed;

/**
 * action listener
 */
public interface ActionListener {
	/**
	 * Each constant's value is the same as its own name, so a logged action string matches the
	 * constant.
	 */
	String ACTION_FAIL_REQUEST_PERMISSION = "ACTION_FAIL_REQUEST_PERMISSION";
	String ACTION_FAIL_GET_USB_DEVICE = "ACTION_FAIL_GET_USB_DEVICE";
	String ACTION_VAULT_DEVICE_INFO_IS_NULL = "ACTION_VAULT_DEVICE_INFO_IS_NULL";
	String ACTION_FAIL_START_PREVIEW = "ACTION_FAIL_START_PREVIEW";
	String ACTION_FAIL_GET_PREVIEW_DISPLAY = "ACTION_FAIL_GET_PREVIEW_DISPLAY";
	String ACTION_FAIL_GET_SURFACE_TEXTURE = "ACTION_FAIL_GET_SURFACE_TEXTURE";

	/**
	 * action broadcast method
	 * @param action action
	 * @param addInfo additional info
	 */
	public void broadcastAction(String action, String addInfo);

}
