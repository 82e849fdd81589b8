/*
 * Records the end of playback as a "playend" entry. It holds the video id, the number of
 * orientation changes, the total time played, whether the video finished, and a series of time/x/y
 * orientation samples. The samples are kept in one list stored under the key "orientation_data"
 * inside a map, so the JSON nests that key twice: {"orientation_data": {"orientation_data": [ ...
 * ]}}. lastData is set by the first sample added and updated again by
 * incrementOrientationChangeCount.
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class LSPlayEnd extends LSEndpoint {

    @SerializedName("video_id")
    private Integer videoId;

    @SerializedName("orientation_changed")
    private Integer orientationChanged;

    @SerializedName("total_time_played")
    private Integer timePlayed;

    @SerializedName("finished_video")
    private boolean finishedVideo = false;

    /**
     * The only key ever used is "orientation_data".
     */
    @SerializedName("orientation_data")
    private HashMap<String, ArrayList<Data>> orientationData;

    /**
     * The field is not transient, so Gson writes it as "lastData" next to the other fields.
     */
    private Data lastData;

    public LSPlayEnd() {
        type = "playend";
        setUuid(ZenleriaApplication.getInstance().getUuid());
        orientationData = new HashMap<>();
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getOrientationChanged() {
        return orientationChanged;
    }

    public void setOrientationChanged(int orientationChanged) {
        this.orientationChanged = orientationChanged;
    }

    /**
     * Requires orientationChanged to be set first, since incrementing a null Integer throws, and
     * requires at least one sample. Sets lastData to the newest sample: after samples at times 0,
     * 1 and 2, it is the one at time 2.
     */
    public void incrementOrientationChangeCount() {
        orientationChanged++;
        lastData = orientationData.get("orientation_data").get(orientationData.get("orientation_data").size() - 1);
    }

    public Data getLastData() {
        return lastData;
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(int timePlayed) {
        this.timePlayed = timePlayed;
    }

    public boolean getFinishedVideo() {
        return finishedVideo;
    }

    public void setFinishedVideo(boolean finishedVideo) {
        this.finishedVideo = finishedVideo;
    }

    public HashMap<String, ArrayList<Data>> getOrientationData() {
        return orientationData;
    }

    public void setOrientationData(HashMap<String, ArrayList<Data>> orientationData) {
        this.orientationData = orientationData;
    }

    /**
     * Copies the values into a new Data instead of storing the caller's object.
     */
    public void addOrientationData(Data data) {
        addOrientationData(data.getTime(), data.getX(), data.getY());
    }

    /**
     * The first sample creates the list and becomes lastData. Later samples are only appended and
     * do not update lastData.
     */
    public void addOrientationData(double time, double x, double y) {
        Data data = new Data(time,x,y);
        if (orientationData.containsKey("orientation_data")) {
            orientationData.get("orientation_data").add(data);
        } else {
            ArrayList<Data> list = new ArrayList<>();
            list.add(data);
            lastData = data;
            orientationData.put("orientation_data", list);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to its enclosing LSPlayEnd.
     */
    public class Data {
        private double time;
        private double x;
        private double y;

        public Data (double time, double x, double y) {
            this.time = time;
            this.x = x;
            this.y = y;
        }

        public double getTime() {
            return time;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
