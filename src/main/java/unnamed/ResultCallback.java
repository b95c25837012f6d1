package unnamed;

import androidx.activity.result.ActivityResultCallback;

/** Receives an activity result (androidx ActivityResultCallback); ActionAdapter implements it. */
public interface ResultCallback extends ActivityResultCallback<Object> {
}
