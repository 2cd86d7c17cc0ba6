/*
 * Plain holder for one effect's range, current and default value, filled by
 * CameraEffects.loadEffectValues; the fields are public, so code can change them without going
 * through the setters.
 */
package unnamed;

public class EffectValue {
    public int min;
    public int max;
    public int current;
    public int defaultValue;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
