package app.ui.kefu;

public class KefuOption {
    public int type;
    public String label;
    public boolean selected = false;
    public boolean visible = false;
}
