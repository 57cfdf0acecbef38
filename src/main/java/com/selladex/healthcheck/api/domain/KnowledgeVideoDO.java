/*
 * The shape of knowledge.json: four lists, matched to keys by field name, of videos that each hold
 * video, cover and title strings.
 */
package com.selladex.healthcheck.api.domain;

import java.util.List;

public class KnowledgeVideoDO {
    public List<KnowledgeVideo> bloodPressure;
    public List<KnowledgeVideo> O2;
    public List<KnowledgeVideo> heartRate;
    public List<KnowledgeVideo> respiration;

    public static class KnowledgeVideo {
        public String video;
        public String cover;
        public String title;
    }
}
