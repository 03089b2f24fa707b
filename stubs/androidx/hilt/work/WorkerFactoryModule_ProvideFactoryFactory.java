/*
 * Stand-in for androidx.hilt:hilt-work (the generated
 * androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory), which no registry here serves.
 * The Dagger component calls provideFactory with its map of worker factories.
 */
package androidx.hilt.work;

import androidx.work.ListenableWorker;

import java.util.Map;

import javax.inject.Provider;

public final class WorkerFactoryModule_ProvideFactoryFactory {
    private WorkerFactoryModule_ProvideFactoryFactory() {
    }

    public static HiltWorkerFactory provideFactory(
            Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
        return new HiltWorkerFactory(workerFactories);
    }
}
