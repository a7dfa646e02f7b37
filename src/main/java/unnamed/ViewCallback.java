/*
 * Two callbacks, create and show, with no arguments and no result.
 */
package unnamed;

public interface ViewCallback {
    void create();

    void show();
}
