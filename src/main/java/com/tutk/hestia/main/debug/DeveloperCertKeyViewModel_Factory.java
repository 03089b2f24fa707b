/*
 * Builds DeveloperCertKeyViewModel instances from providers of Context, CloudRepository and
 * AppDatabase. create stores the three providers, get draws one value from each for every request,
 * and newInstance performs the construction.
 */
package com.tutk.hestia.main.debug;

import android.content.Context;

import com.tutk.hestia.dao.AppDatabase;
import com.tutk.hestia.main.CloudRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeveloperCertKeyViewModel_Factory implements Factory<DeveloperCertKeyViewModel> {
    private final Provider<Context> contextProvider;

    private final Provider<CloudRepository> cloudRepositoryProvider;

    private final Provider<AppDatabase> appDatabaseProvider;

    public DeveloperCertKeyViewModel_Factory(Provider<Context> contextProvider,
            Provider<CloudRepository> cloudRepositoryProvider,
            Provider<AppDatabase> appDatabaseProvider) {
        this.contextProvider = contextProvider;
        this.cloudRepositoryProvider = cloudRepositoryProvider;
        this.appDatabaseProvider = appDatabaseProvider;
    }

    @Override
    public DeveloperCertKeyViewModel get() {
        // All three providers are queried on every call, so each get yields a new view model.
        // Arguments are passed in the constructor's order: context, repository, then database.
        return newInstance(contextProvider.get(), cloudRepositoryProvider.get(), appDatabaseProvider.get());
    }

    public static DeveloperCertKeyViewModel_Factory create(Provider<Context> contextProvider,
            Provider<CloudRepository> cloudRepositoryProvider,
            Provider<AppDatabase> appDatabaseProvider) {
        return new DeveloperCertKeyViewModel_Factory(contextProvider, cloudRepositoryProvider, appDatabaseProvider);
    }

    /**
     * Static, so code that already holds the three dependencies can build the view model without a
     * factory instance.
     */
    public static DeveloperCertKeyViewModel newInstance(Context context,
            CloudRepository cloudRepository, AppDatabase appDatabase) {
        return new DeveloperCertKeyViewModel(context, cloudRepository, appDatabase);
    }
}
