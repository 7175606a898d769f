/*
 * Passes most calls straight through to RecommendationDao, holding no state besides it. add wraps
 * a lookup and an insert so that a stored id is not written again and no exception reaches the
 * caller. remove pairs several deletes with one replace, and getByUserActionAndType trims the
 * DAO's list by asking BatchEngine.isGroupNameKnown about each row's package name.
 */
package com.calrolin.daywise.repository.recommendation;

import com.crashlytics.android.Crashlytics;

import com.calrolin.daywise.BatchEngine;

import java.util.ArrayList;
import java.util.List;

public final class RecommendationRepositoryImpl implements RecommendationRepository {

    private final RecommendationDao recommendationDao;

    public RecommendationRepositoryImpl(RecommendationDao recommendationDao) {
        this.recommendationDao = recommendationDao;
    }

    @Override
    public void add(Recommendation recommendation) {
        // Inserts only when getById returns null for this id. Any exception, including a
        // NullPointerException from a null argument, goes to Crashlytics.logException and is not
        // rethrown, so callers get no sign that the write failed.
        try {
            if (recommendationDao.getById(recommendation.id) == null) {
                recommendationDao.insert(recommendation);
            } else {
                timber.log.Timber.d("Recommendation already exists", new Object[0]);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void update(Recommendation recommendation) {
        recommendationDao.update(recommendation);
    }

    @Override
    public void updateUserAction(Recommendation recommendation) {
        recommendationDao.updateUserAction(recommendation.id, recommendation.userAction);
    }

    @Override
    public int countByUserActionAndType(String triggerProgressType, String taskRecommendationBatch) {
        return recommendationDao.countByUserActionAndType(triggerProgressType, taskRecommendationBatch);
    }

    @Override
    public void remove(Recommendation recommendation) {
        // Deletes other recommendations with the same title outside "all_apps", then stores this one
        List<Recommendation> toRemove = recommendationDao.getByTitleExcludingPackage(recommendation.title, "all_apps");
        // Each delete and the replace run in separate transactions, so an exception part-way
        // leaves the earlier deletes in place. A stored copy of the argument itself is deleted too
        // when its package is not "all_apps", then the replace writes it again.
        if (toRemove.size() > 0) {
            for (Recommendation r : toRemove) {
                recommendationDao.delete(r);
            }
        }
        recommendationDao.replace(recommendation);
    }

    @Override
    public List<Recommendation> getByUserAction(String recommendationEnd) {
        return recommendationDao.getByUserAction(recommendationEnd);
    }

    @Override
    public List<Recommendation> getAll() {
        return recommendationDao.getAll();
    }

    @Override
    public List<Recommendation> getByUserActionAndType(String triggerProgressType, String recommendationType) {
        List<Recommendation> ret = recommendationDao.getByUserActionAndType(triggerProgressType, recommendationType);
        // Rows to drop are collected first and removed after the loop, because removing from ret
        // while the for-each loop walks it would throw ConcurrentModificationException.
        List<Recommendation> discard = new ArrayList<>();
        for (Recommendation r: ret) {
            timber.log.Timber.d("%s:%s", r.packageName, BatchEngine.isGroupNameKnown(r.packageName));
            // A row is kept when its package name is "all_apps", or when isGroupNameKnown returns
            // neither "batch" nor "mixed_inverse" for it.
            if (!r.packageName.equals("all_apps") &&
                    ("batch".equals(BatchEngine.isGroupNameKnown(r.packageName)) ||
                            "mixed_inverse".equals(BatchEngine.isGroupNameKnown(r.packageName)))) {
                discard.add(r);
            }
        }
        ret.removeAll(discard);
        return ret;
    }

    @Override
    public Recommendation getById(String id) {
        return recommendationDao.getById(id);
    }

    @Override
    public List<Recommendation> getByState(String active) {
        return recommendationDao.getByState(active);
    }

    @Override
    public void updateState(String state) {
        recommendationDao.updateState(state);
    }
}
