/*
 * A navigation step queued on FragmentNavigator.taskQueue; type 3 is a back press.
 */
package app.ui.base.nav.task;

public abstract class NavTask {

    public final int type;

    public NavTask(int type) {
        this.type = type;
    }

    public abstract void execute();
}
