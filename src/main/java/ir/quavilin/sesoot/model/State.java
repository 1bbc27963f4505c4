/*
 * Serves both as a parsed state entry with an id and a name, and as a holder of the full list. The
 * Context constructor parses the states string resource as a JSON array, and getInstance lazily
 * keeps one such holder for the app.
 */
package ir.quavilin.sesoot.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.res.AppResources;

public class State implements Serializable {
    private static State instance;

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    private ArrayList<State> states;
    private String[] names;

    /**
     * Gives Gson a no-argument constructor for the entries it parses.
     */
    private State() {
    }

    public State(Context context) {
        String statesJson = context.getString(AppResources.StringRes.states);
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<State>>() {
        }.getType();

        states = gson.fromJson(statesJson, collectionType);

        // names is filled in list order, so names[i] is the name of states.get(i).
        names = new String[states.size()];
        for (int i = 0; i < states.size(); i++)
            names[i] = states.get(i).getName();
    }

    public static State getInstance() {
        if (instance == null)
            instance = new State(BaseApplication.getAppContext());
        return instance;
    }

    public ArrayList<State> getStates() {
        return states;
    }

    public String[] getNames() {
        return names;
    }

    /**
     * index is a list position, not a state id; a value outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getNameAt(int index) {
        return names[index];
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
