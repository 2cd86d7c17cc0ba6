/*
 * List adapter over a raw list of USB devices that draws each row as a blue CheckedTextView with
 * the name the shared camera object gives that device. A null list becomes an empty one, and an
 * out-of-range position gives a null device rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;

import java.util.ArrayList;
import java.util.List;

public final class UsbDeviceListAdapter extends BaseAdapter {
    private final List mDeviceList;
    private final LayoutInflater mLayoutInflater;
    public UsbDeviceListAdapter(final Context context, final List devices) {
        mLayoutInflater = LayoutInflater.from(context);
        mDeviceList = devices != null ? devices : new ArrayList();
    }
    @Override
    public int getCount() {
        return mDeviceList.size();
    }
    @Override
    public Object getItem(final int position) {
        return getDevice(position);
    }
    public UsbDevice getDevice(final int position) {
        // With this bounds check, both getItem(-1) and getItem(getCount()) return null.
        return (0 <= position) && (position < mDeviceList.size()) ? (UsbDevice)mDeviceList.get(position) : null;
    }
    @Override
    public long getItemId(final int position) {
        return position;
    }
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; a new row is inflated from listitem_device only when
        // none is supplied.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.listitem_device, parent, false);
        }
        // A row whose root is not a CheckedTextView is returned without text.
        if (view instanceof CheckedTextView) {
            final UsbDevice device = getDevice(position);
            ((CheckedTextView)view).setText(MainActivity.cameraFi.getCameraName(device));
            ((CheckedTextView)view).setTextColor(Color.BLUE);
        }
        return view;
    }
}
