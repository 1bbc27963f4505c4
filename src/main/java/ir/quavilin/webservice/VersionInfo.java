package ir.quavilin.webservice;

import java.io.Serializable;

/**
 * Contains information related to the application version
 */
public class VersionInfo implements Serializable {

    /**
     * version code as provided with the current
     * version
     */
    @com.google.gson.a.c_2(a = "version_code", b = "i_vc")
    public int versionCode;

    /**
     * version này آیا force هست یا نه
     */
    @com.google.gson.a.c_2(a = "force", b = "i_f")
    public boolean force;

    /**
     * اگر تو response باشه، از این آدرس برای دانلود خواهد شد
     */
    @com.google.gson.a.c_2(a = "url", b = "i_u")
    public String url;
}
