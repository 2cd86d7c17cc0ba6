/*
 * Maps a device model string to a channel count by exact, case-sensitive match against a fixed
 * table, returning 2 when nothing matches.
 */
package unnamed;

import java.util.ArrayList;

class DeviceChannelTable {
    public static int getChannelCount(String _model){
        // The table is rebuilt on every call and the first match wins: "Nexus 6" gives 4, while
        // "nexus 6", an unknown model or null gives the default 2.
        ArrayList<DeviceEntry> deviceList = new ArrayList<>();
        deviceList.add(new DeviceEntry("HTC_M8x", 2));
        deviceList.add(new DeviceEntry("Nexus 5", 2));
        deviceList.add(new DeviceEntry("Nexus 6", 4));
        deviceList.add(new DeviceEntry("Nexus 7", 2));
        deviceList.add(new DeviceEntry("Nexus 9", 3));
        deviceList.add(new DeviceEntry("SHV-E210K", 3));
        deviceList.add(new DeviceEntry("SM-G900H", 3));
        deviceList.add(new DeviceEntry("SM-T805", 4));
        deviceList.add(new DeviceEntry("SHV-E160S", 1));
        deviceList.add(new DeviceEntry("IM-A870S", 2));
        deviceList.add(new DeviceEntry("LG-D855", 2));
        deviceList.add(new DeviceEntry("SGP312", 1));
        deviceList.add(new DeviceEntry("HUAWEI MT7-L09", 2));

        int channels = 2;
        for(int i=0; i<deviceList.size(); i++){
            DeviceEntry deviceEntry = deviceList.get(i);
            if(deviceEntry.getModel().equals(_model)){
                channels = deviceEntry.getChannels();
                break;
            }
        }

        return channels;
    }
}
