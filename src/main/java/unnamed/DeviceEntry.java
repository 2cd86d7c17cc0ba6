/*
 * Pairs a model name with a channel count; it is the row type that DeviceChannelTable searches by
 * model.
 */
package unnamed;

class DeviceEntry {
    private String model;
    private int channels;

    public DeviceEntry(String _model, int _channels){
        setModel(_model);
        setChannels(_channels);
    }

    public String getModel() {
        return this.model;
    }
    public void setModel(String _model) {this.model = _model;}
    public int getChannels() {
        return this.channels;
    }
    public void setChannels(int _channels) {this.channels = _channels;}
}
