package ir.quavilin.webservice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contains information related to the application version
 */
public class VersionInfo implements Serializable {

    /**
     * version code as provided with the current
     * version
     */
    @SerializedName(value = "version_code", alternate = "i_vc")
    public int versionCode;

    /**
     * version này آیا force هست یا نه
     */
    @SerializedName(value = "force", alternate = "i_f")
    public boolean force;

    /**
     * اگر تو response باشه، از این آدرس برای دانلود خواهد شد
     */
    @SerializedName(value = "url", alternate = "i_u")
    public String url;
}
