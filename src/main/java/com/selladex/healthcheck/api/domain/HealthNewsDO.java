package com.selladex.healthcheck.api.domain;

public class HealthNewsDO {

    public static class News {
        public String topic;
        public String url;
        /**
         * A JSON array of MiniImage, held as a string.
         */
        public String miniimg;
    }

    public static class MiniImage {
        public String src;
        public int imgwidth;
        public int imgheight;
    }
}
