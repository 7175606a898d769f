/*
 * Factory that returns the RecommendationDao from the module's database; the component caches it
 * and passes it to the RecommendationRepository factory, and checkNotNull throws on null.
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.recommendation.RecommendationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecommendationDaoProvider implements Factory<RecommendationDao> {
    private final DatabaseModule databaseModule;

    public RecommendationDaoProvider(DatabaseModule databaseModule) {
        this.databaseModule = databaseModule;
    }

    @Override
    public RecommendationDao get() {
        return Preconditions.checkNotNull(databaseModule.database.getRecommendationDao(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
