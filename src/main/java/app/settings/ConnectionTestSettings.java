package app.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Video and page-load connection test values; sent by the server inside Settings2 or built there
 * from its flat connectionTest* fields.
 */
public class ConnectionTestSettings implements Serializable {

    @Expose
    @SerializedName("videoUrl")
    public String videoUrl;
    /**
     * These are boxed Integers so that a value the server leaves out stays null rather than
     * becoming 0.
     */
    @Expose
    @SerializedName("videoTimeout")
    public Integer videoTimeout;
    @Expose
    @SerializedName("videoScore")
    public Integer videoScore;
    @Expose
    @SerializedName("pageLoadUrl")
    public String pageLoadUrl;
    @Expose
    @SerializedName("pageLoadTimeout")
    public Integer pageLoadTimeout;
    @Expose
    @SerializedName("pageLoadScore")
    public Integer pageLoadScore;

    /**
     * The setters fill the object when it is built from the flat fields, and they store null as
     * given.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoTimeout(Integer videoTimeout) {
        this.videoTimeout = videoTimeout;
    }

    public void setVideoScore(Integer videoScore) {
        this.videoScore = videoScore;
    }

    public void setPageLoadUrl(String pageLoadUrl) {
        this.pageLoadUrl = pageLoadUrl;
    }

    public void setPageLoadTimeout(Integer pageLoadTimeout) {
        this.pageLoadTimeout = pageLoadTimeout;
    }

    public void setPageLoadScore(Integer pageLoadScore) {
        this.pageLoadScore = pageLoadScore;
    }
}
