/*
 * Gson model of a titled group of tariff items.
 */
package ir.quavilin.sesoot.g.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TariffGroup {
    @SerializedName("title")
    private String title;
    @SerializedName("tariffs")
    private ArrayList<TariffItem> tariffs;

    /**
     * Collects titles in list order and keeps nulls and duplicates; an empty list gives an empty
     * result, and a null list throws NullPointerException.
     */
    public static List<String> extractTitles(List<TariffGroup> tariffGroups) {
        List<String> titles = new ArrayList<>();
        for (TariffGroup tariffGroup : tariffGroups) {
            titles.add(tariffGroup.getTitle());
        }
        return titles;
    }

    public ArrayList<TariffItem> getTariffs() {
        return tariffs;
    }

    public String getTitle() {
        return title;
    }
}
