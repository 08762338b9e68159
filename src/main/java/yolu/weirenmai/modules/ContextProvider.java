/*
 * Hands the Context it was built with to the graph under the ApplicationContext qualifier.
 */
package yolu.weirenmai.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import yolu.weirenmai.qualifiers.ApplicationContext;

/**
 * Provides the application context to the application graph.
 */
@Module(
        library = true
)
public class ContextProvider {

    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Singleton
    @Provides
    @ApplicationContext
    Context provideApplicationContext() {
        return context;
    }
}
