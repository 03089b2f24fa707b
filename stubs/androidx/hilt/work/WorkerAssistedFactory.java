/*
 * Stand-in for androidx.hilt:hilt-work (androidx.hilt.work.WorkerAssistedFactory), which no
 * registry here serves: builds one worker from the context and parameters WorkManager hands over.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {
    @NonNull
    T create(@NonNull Context context, @NonNull WorkerParameters parameters);
}
