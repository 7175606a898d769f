/*
 * Holds one stored recommendation in six public strings set by the constructor; the
 * recommendations test expects the id to be the package name with the title appended, with no
 * separator.
 */
package com.calrolin.daywise.repository.recommendation;

/**
 * One row of the Recommendation table.
 */
public final class Recommendation {
    public String id;
    public String packageName;
    public String title;
    public String type;
    public String state;
    public String userAction;

    public Recommendation(String id, String packageName, String title, String type, String state,
                          String userAction) {
        this.id = id;
        this.packageName = packageName;
        this.title = title;
        this.type = type;
        this.state = state;
        this.userAction = userAction;
    }
}
