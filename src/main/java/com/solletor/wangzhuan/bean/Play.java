/*
 * Data model of the ad config as a list of DataBean entries, each carrying an id, an ad id, an ad
 * code, a frequency and flags for priority, playing and shielding. Only frequency and priorityPlay
 * have setters, and isFlag and priorityPlay are also public fields, so callers can change those in
 * place while the other values stay as they were read.
 */
package com.solletor.wangzhuan.bean;

import java.util.List;

/**
 * The ad config: one entry a network, with its daily frequency and play rules.
 */
public class Play {

    /**
     * Null when the config gave no data list, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private int adId;
        private String adCode;
        private int frequency;
        private boolean priority;
        private boolean isPlay;
        private boolean shield;
        /**
         * Public with no accessor, so other code reads and writes it directly.
         */
        public boolean isFlag;
        public boolean priorityPlay;

        public int getId() {
            return id;
        }

        public int getAdId() {
            return adId;
        }

        public String getAdCode() {
            return adCode;
        }

        public int getFrequency() {
            return frequency;
        }

        /**
         * Apart from setPriorityPlay, the only setter, so frequency can change at run time while
         * the other rule fields keep the values they were read with.
         */
        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public boolean isPriority() {
            return priority;
        }

        public boolean isIsPlay() {
            return isPlay;
        }

        public boolean isShield() {
            return shield;
        }

        public boolean isPriorityPlay() {
            return priorityPlay;
        }

        public void setPriorityPlay(boolean priorityPlay) {
            this.priorityPlay = priorityPlay;
        }
    }
}
