/*
 * Serializable tree of the ad server's answer. The result holds a return code, a message and a
 * list of ads. Each ad has creatives, and a creative carries event tracking URLs grouped by event
 * type, the video with its URL and an info card, an interaction type and an interaction URL. All
 * fields are private with getters only, so the tree can only be filled through reflection, such as
 * a JSON parser, and other code can only read it. Every nested class also implements Serializable,
 * which the whole tree needs to be serialized, since any member that is not serializable would
 * make it fail.
 */
package com.solletor.wangzhuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ad server's answer to a video request.
 */
public class WmInfo implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int retcode;
        private String msg;
        /**
         * Like every list here, null when the answer left the field out, so callers must check it
         * before iterating.
         */
        private List<AdsBean> ads;

        public int getRetcode() {
            return retcode;
        }

        public String getMsg() {
            return msg;
        }

        public List<AdsBean> getAds() {
            return ads;
        }

        public static class AdsBean implements Serializable {
            private List<CreativeBean> creative;

            public List<CreativeBean> getCreative() {
                return creative;
            }

            public static class CreativeBean implements Serializable {
                /**
                 * Each entry pairs an event_type number with its own list of notify URLs, so one
                 * event can notify several URLs.
                 */
                private List<EventtrackBean> eventtrack;
                private AdmBean adm;
                /**
                 * A plain int, so a missing value reads as 0.
                 */
                private int interaction_type;
                private InteractionBean interaction;

                public List<EventtrackBean> getEventtrack() {
                    return eventtrack;
                }

                public AdmBean getAdm() {
                    return adm;
                }

                public int getInteraction_type() {
                    return interaction_type;
                }

                public InteractionBean getInteraction() {
                    return interaction;
                }

                public static class EventtrackBean implements Serializable {
                    private int event_type;
                    private List<String> notify_url;

                    public int getEvent_type() {
                        return event_type;
                    }

                    public List<String> getNotify_url() {
                        return notify_url;
                    }
                }

                public static class AdmBean implements Serializable {
                    private VideoBean video;

                    public VideoBean getVideo() {
                        return video;
                    }

                    public static class VideoBean implements Serializable {
                        private String url;
                        /**
                         * The card has its own url, separate from the video's url above and from
                         * the creative's interaction url.
                         */
                        private VcardBean vcard;

                        public String getUrl() {
                            return url;
                        }

                        public VcardBean getVcard() {
                            return vcard;
                        }

                        public static class VcardBean implements Serializable {
                            private int type;
                            private String title;
                            private String content;
                            private String html;
                            private String url;
                            private String icon;

                            public int getType() {
                                return type;
                            }

                            public String getTitle() {
                                return title;
                            }

                            public String getContent() {
                                return content;
                            }

                            public String getHtml() {
                                return html;
                            }

                            public String getUrl() {
                                return url;
                            }

                            public String getIcon() {
                                return icon;
                            }
                        }
                    }
                }

                /**
                 * Holds the only field of the interaction, its URL.
                 */
                public static class InteractionBean implements Serializable {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
