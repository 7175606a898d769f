/*
 * Declares the reads and writes on the Recommendation table that RecommendationDaoImpl carries out
 * on a Room database and that RecommendationRepositoryImpl calls.
 */
package com.calrolin.daywise.repository.recommendation;

import java.util.List;

public interface RecommendationDao {

    List<Recommendation> getAll();

    int countByUserActionAndType(String triggerProgressType, String triggerTaskPackage);

    List<Recommendation> getByUserActionAndType(String recommendationNotChecked, String followUpAction);

    Recommendation getById(String id);

    List<Recommendation> getByState(String active);

    List<Recommendation> getByUserAction(String recommendationEnd);

    /**
     * RecommendationDaoImpl runs this with INSERT OR IGNORE, so a row that clashes with a table
     * constraint is skipped without an error.
     */
    void insert(Recommendation recommendation);

    void update(Recommendation recommendation);

    void updateUserAction(String id, String userAction);

    /**
     * In RecommendationDaoImpl this sets recommendation_state on every row, not on one.
     */
    void updateState(String state);

    void replace(Recommendation recommendation);

    void delete(Recommendation toDelete);

    List<Recommendation> getByTitleExcludingPackage(String title, String packageName);

}
