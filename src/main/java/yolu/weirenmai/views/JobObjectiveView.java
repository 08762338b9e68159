/*
 * Shows a job objective with a String-to-Integer work status map, whose LinkedHashMap type keeps
 * insertion order, and returns the objective.
 */
package yolu.weirenmai.views;

import java.util.LinkedHashMap;

import yolu.weirenmai.core.WrmView;
import yolu.weirenmai.model.JobObjective;

public interface JobObjectiveView extends WrmView {
    void showJobObjective(JobObjective jobObjective, LinkedHashMap<String, Integer> workStatus);

    JobObjective getJobObjective();
}
