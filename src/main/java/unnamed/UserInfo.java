/*
 * Plain holder of display strings and a selection flag, defaulting to empty and false.
 */
package unnamed;

public class UserInfo {

    public String label = "";
    public String summary= "";
    public Boolean selected = false;
    public String detail = "";
    public String note= "";
    public UserInfo() {
    }

}
