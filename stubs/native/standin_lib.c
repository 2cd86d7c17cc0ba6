/*
 * Stand-in for the USB camera hardware and its vendor library: the small companion libraries
 * that CameraFi_Native.Init_CameraFi loads before libVaultUVC (libusb, libuvc, libvuac,
 * libVaultLicense on SDK 24 and above). The simulated camera (vaultuvc.c) needs none of them, so
 * each is a real, loadable library that only names itself; built once per name with
 * -DSTANDIN_NAME="...". libVaultLicense checks no licence: it holds no key and decodes nothing.
 */
#ifndef STANDIN_NAME
#define STANDIN_NAME "standin"
#endif

const char *standin_library_name(void)
{
	return STANDIN_NAME " (stand-in for the USB camera vendor library)";
}
