package com.selladex.healthcheck.api.domain;

public class HealthVideoDO {

    public static class Video {
        /**
         * The address of the video's own JSON.
         */
        public String url;
    }
}
