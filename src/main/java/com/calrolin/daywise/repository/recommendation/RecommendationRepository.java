/*
 * Declares the recommendation store that callers use in place of the DAO;
 * RecommendationRepositoryImpl backs it with RecommendationDao, adding a duplicate check to add, a
 * title-based clean-up to remove and a package filter to one lookup.
 */
package com.calrolin.daywise.repository.recommendation;

import java.util.List;

public interface RecommendationRepository {

    void add(Recommendation recommendation);

    void update(Recommendation recommendation);

    int countByUserActionAndType(String triggerProgressType, String taskRecommendationBatch);

    List<Recommendation> getAll();

    List<Recommendation> getByUserActionAndType(String triggerProgressType, String recommendationType);

    Recommendation getById(String id);

    List<Recommendation> getByState(String active);

    void updateUserAction(Recommendation recommendation);

    void updateState(String state);

    List<Recommendation> getByUserAction(String recommendationEnd);

    void remove(Recommendation recommendation);
}
