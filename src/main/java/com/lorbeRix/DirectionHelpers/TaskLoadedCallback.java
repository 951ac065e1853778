/*
 * Callback whose single method receives a finished task's results as untyped varargs.
 */
package com.lorbeRix.DirectionHelpers;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
