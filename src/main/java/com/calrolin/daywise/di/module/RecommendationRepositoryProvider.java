/*
 * Factory for the RecommendationRepository, built by
 * DatabaseModule.provideRecommendationRepository around the RecommendationDao from the supplied
 * provider; the component exposes it through groupDao().
 */
package com.calrolin.daywise.di.module;

import com.calrolin.daywise.repository.recommendation.RecommendationDao;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecommendationRepositoryProvider implements Factory<RecommendationRepository> {
    private final DatabaseModule databaseModule;

    private final Provider<RecommendationDao> recommendationDaoProvider;

    public RecommendationRepositoryProvider(DatabaseModule databaseModule,
                                    Provider<RecommendationDao> recommendationDaoProvider) {
        this.databaseModule = databaseModule;
        this.recommendationDaoProvider = recommendationDaoProvider;
    }

    @Override
    public RecommendationRepository get() {
        // Creates a new repository on each call and throws if the static factory returned null;
        // the component's DoubleCheck wrapper keeps the first one.
        return Preconditions.checkNotNull(DatabaseModule.provideRecommendationRepository(recommendationDaoProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
