package com.garsanix.directionhelpers;

/** Implemented by the screen that starts FetchURL: receives the route (values[0], a PolylineOptions). */
public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
