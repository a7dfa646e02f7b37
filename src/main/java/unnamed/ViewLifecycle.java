/*
 * Same two methods as ViewCallback, create and show, with no arguments and no result.
 */
package unnamed;

public interface ViewLifecycle {
    void create();

    void show();
}
