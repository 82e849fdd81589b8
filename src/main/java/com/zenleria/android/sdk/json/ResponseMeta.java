/*
 * Reads the "meta" and "pagination" blocks of a JSON response into two optional holders, meta and
 * pagination, each left null when its block or the whole object is absent. The JSON constructor
 * runs parseJSON and logs a JSONException instead of throwing it. The no-argument constructor
 * leaves both fields null until parseJSON is called. Parsing reads each value with optInt,
 * optBoolean or the string helper, so a missing key becomes a default, not an error.
 */
package com.zenleria.android.sdk.json;

import android.util.Log;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.content.JSONObjectSerializable;
import fi.solnotec.content.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMeta implements JSONObjectSerializable {
    /**
     * The anonymous subclass's enclosing class is ResponseMeta, so the tag is that simple name.
     */
    private static final String TAG = new Object() {
    }.getClass().getEnclosingClass().getSimpleName();

    public Pagination pagination;
    public Meta meta;

    public ResponseMeta() {
    }

    /**
     * Construction never fails on a JSONException: it is logged, and the fields keep whatever
     * parseJSON had set before the exception was thrown.
     */
    public ResponseMeta(JSONObject object) {
        try {
            parseJSON(object);
        } catch (JSONException e) {
            Logger.logE(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Parses response metadata
     *
     * @param object JSON format
     * @throws JSONException
     */
    @Override
    public void parseJSON(JSONObject object) throws JSONException {
        // Resetting first means a reused instance never keeps a block from an earlier response
        // that the new one lacks.
        pagination = null;
        meta = null;

        if (null != object) {
            JSONObject meta_object = object.optJSONObject(JSON_TAG_META);
            if (null != meta_object) {
                meta = new Meta();
                // optInt yields 0 for a missing or non-numeric key, so {"meta":{"code":200}} gives
                // code 200 with errors and dataCount both 0.
                meta.code = meta_object.optInt(JSON_TAG_META_HTTP_RESPONSE_CODE);
                meta.errors = meta_object.optInt(JSON_TAG_META_ERRORS);
                meta.message = JSONUtil.parseString(meta_object, JSON_TAG_META_MESSAGE, "");
                meta.dataCount = meta_object.optInt(JSON_TAG_META_DATA_COUNT);
            }

            JSONObject pagination_object = object.optJSONObject(JSON_TAG_PAGINATION);
            if (null != pagination_object) {
                // Although these fields are boxed, each is assigned from an opt call, so none is
                // null after parsing; a missing "last_page" reads as false and a missing
                // "next_page" as 0.
                pagination = new Pagination();
                pagination.totalPages = pagination_object.optInt(JSON_TAG_PAGINATION_TOTAL_PAGES);
                pagination.firstPages = pagination_object.optBoolean(JSON_TAG_PAGINATION_FIRST_PAGE);
                pagination.lastPage = pagination_object.optBoolean(JSON_TAG_PAGINATION_LAST_PAGE);
                pagination.outOfRange = pagination_object.optBoolean(JSON_TAG_PAGINATION_OUT_OF_RANGE);
                pagination.previousPage = pagination_object.optInt(JSON_TAG_PAGINATION_PREVIOUS_PAGE);
                pagination.currentPage = pagination_object.optInt(JSON_TAG_PAGINATION_CURRENT_PAGE);
                pagination.nextPage = pagination_object.optInt(JSON_TAG_PAGINATION_NEXT_PAGE);
            }
        }
    }

    @Override
    public JSONObject serializeJSON() throws JSONException {
        JSONObject jsonobj = new JSONObject();
        return jsonobj;
    }

    public enum ResponseType {
        META_ONLY,
        CONTENT,
        CONTENT_LIST,
        DISCOVER,
        CATEGORY,
        CATEGORY_LIST,
        CHANNEL,
        CHANNEL_LIST,
        NOTIFICATION_LIST,
        VIDEO,
        VIDEO_LIST,
        PHOTO,
        PHOTO_LIST,
        USER,
        USER_LIST,
        FOLLOWER,
        FOLLOWER_LIST,
        FOLLOWING,
        FOLLOWING_LIST,
        FOLLOW,
    }

    public static class Meta {
        public int errors;
        public String message;
        public int code;
        public int dataCount;
    }

    public static class Pagination {
        /**
         * A Pagination made with new holds nulls until assigned; parseJSON fills every field.
         */
        public Integer totalPages;
        public Boolean firstPages;
        public Boolean lastPage;
        public Boolean outOfRange;
        public Integer previousPage;
        public Integer currentPage;
        public Integer nextPage;
    }

    /**
     * Keys used by parseJSON: the meta keys are looked up inside the "meta" object and the
     * pagination keys inside the "pagination" object, not at the top level.
     */
    protected static final String JSON_TAG_META_ERRORS = "errors";
    protected static final String JSON_TAG_META_MESSAGE = "message";
    protected static final String JSON_TAG_META_HTTP_RESPONSE_CODE = "code";
    protected static final String JSON_TAG_META_DATA_COUNT = "data_count";
    protected static final String JSON_TAG_META = "meta";
    protected static final String JSON_TAG_PAGINATION = "pagination";
    protected static final String JSON_TAG_PAGINATION_TOTAL_PAGES = "total_pages";
    protected static final String JSON_TAG_PAGINATION_FIRST_PAGE = "first_page";
    protected static final String JSON_TAG_PAGINATION_LAST_PAGE = "last_page";
    protected static final String JSON_TAG_PAGINATION_OUT_OF_RANGE = "out_of_range";
    protected static final String JSON_TAG_PAGINATION_PREVIOUS_PAGE = "previous_page";
    protected static final String JSON_TAG_PAGINATION_CURRENT_PAGE = "current_page";
    protected static final String JSON_TAG_PAGINATION_NEXT_PAGE = "next_page";
}
