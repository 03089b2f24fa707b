/*
 * Stand-in for androidx.hilt:hilt-work (androidx.hilt.work.HiltWrapper_WorkerFactoryModule), which
 * no registry here serves. The module list of the checked-in HestiaApplication_HiltComponents names
 * it; the checked-in Dagger component does its work (WorkerFactoryModule_ProvideFactoryFactory).
 */
package androidx.hilt.work;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public interface HiltWrapper_WorkerFactoryModule {
}
