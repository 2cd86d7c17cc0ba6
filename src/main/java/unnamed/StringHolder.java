/*
 * Holds three strings, name, value and extra, each starting empty; the setters store whatever they
 * are given, null included, without checks.
 */
package unnamed;

public class StringHolder {
    private String name;
    private String value;
    private String extra;

    public StringHolder() {
        this.name = "";
        this.value = "";
        this.extra = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
