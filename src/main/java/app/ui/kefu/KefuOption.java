/*
 * Holds one entry's int icon, label and two badge flags, both false by default.
 */
package app.ui.kefu;

public class KefuOption {
    public int icon;
    public String label;
    public boolean showDot = false;
    public boolean showNew = false;
}
