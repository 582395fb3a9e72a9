/*
 * Nests the page as rs.content, a list of Entry objects whose fields are all strings, counts and
 * prices included. Both rs and content are created empty, so getRs().getContent() gives an empty
 * list rather than null unless a value replaces them.
 */
package com.star.livecloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_log_by_liveroom / get_log_by_videoroom: one page of a room's chat log in rs.content.
 */
public class LiveChatBean {

    /**
     * Starts as an empty Log, so getRs() is not null before any data fills it.
     */
    private Log rs = new Log();

    public Log getRs() {
        return rs;
    }

    /** The page of log entries. */
    public static class Log {

        /**
         * Starts empty, so a page without entries can be looped over with no null check.
         */
        private List<Entry> content = new ArrayList<>();

        public List<Entry> getContent() {
            return content;
        }
    }

    /** One log entry. content_type: "1" text, "2" like, "3" reward, "7" red packet, "44" entered. */
    public static class Entry {

        private String content;
        private String headimgurl;
        private String meaning;
        private String name;
        private String multiple;
        private String content_type;
        private String saying_id;
        private String createtime;
        private String res_id;
        private String comment_index;
        private String saying_ptype;
        /**
         * Kept as text, like every other field of the entry.
         */
        private String unit_price;

        public String getContent() {
            return content;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getName() {
            return name;
        }

        public String getMultiple() {
            return multiple;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getSaying_id() {
            return saying_id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getRes_id() {
            return res_id;
        }

        public String getComment_index() {
            return comment_index;
        }

        public String getSaying_ptype() {
            return saying_ptype;
        }

        public String getUnit_price() {
            return unit_price;
        }
    }
}
